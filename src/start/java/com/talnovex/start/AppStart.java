/*
 * Runs one start of the app end to end, either from main or as a JUnit test. The stub server's URL
 * is placed in AppConfig.BASE_URL before any activity is built. Activities are then built one by
 * one from the intents the app starts, with the main looper advanced in 100 ms steps so that
 * posted work and timers run. State carries over between runs only through the copied preference
 * files.
 */
package com.talnovex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a person would: the stub backend on 127.0.0.1, then, in Robolectric, the
 * launcher activity the manifest declares, following each screen the app opens until one stays.
 * It prints that screen's activity and visible texts (and those of a dialog it shows) and saves
 * its picture under target/; on the welcome screen it then taps the way on. The app's preferences
 * are kept in target/app-state between runs, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Holds the preference files between runs; on the first run it doesn't exist, so nothing is
     * copied in.
     */
    private static final File STATE = new File("target/app-state");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when the test passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The base URL is read back from the server rather than fixed, because the server is
        // started with port 0; stub.data, when set, names a file passed to it.
        StubServer server = StubServer.start(0, System.getProperty("stub.data") == null ? null : new File(System.getProperty("stub.data")));
        AppConfig.BASE_URL = server.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        // Restored before the launcher activity is created, so the app reads the preferences left
        // by the previous run.
        copy(STATE, prefs);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        // Each started activity is opened in turn until one starts nothing within nextStarted's
        // wait, and activity ends up as that last one.
        while ((intent = nextStarted(app)) != null) {
            activity = open(intent);
        }
        // Thirty 100 ms steps let replies and delayed posts land before the screen is read.
        idle(3000);
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        File picture = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        View decor = activity.getWindow().getDecorView();
        // In native graphics mode, drawing produces real pixels, sized to the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + picture.getAbsolutePath());
        View enter = activity.findViewById(R.id.enter);
        if (enter != null) {
            // the welcome screen's one way on, so that the next start goes to the main screen
            enter.performClick();
            idle(100);
            System.out.println("tapped: " + ((TextView) enter).getText() + " -> " + nextStarted(app).getComponent().getClassName());
        }

        // A synchronous commit on the file SPUtils writes, made before the preference files are
        // copied back.
        app.getSharedPreferences("share_data", 0).edit().commit();
        copy(prefs, STATE);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("opened: " + type.getName());
        // setup takes the activity through its lifecycle to resumed and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        // Up to 100 rounds of 100 ms of looper time, about 10 s, each with 10 ms of real sleep so
        // background threads can deliver. The first started intent ends the wait, and null means
        // none came.
        for (int i = 0; i < 100; i++) {
            idle(100);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        // Rounds up to whole 100 ms steps, so idle(150) runs two steps, 200 ms in all.
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void printTexts(View view) {
        // isShown checks every ancestor, so hidden views and their whole subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        // EditTexts and Buttons are TextViews, so their texts print too; empty ones don't.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        // listFiles gives null when the source directory doesn't exist, so a first run copies
        // nothing. Only top-level files are copied, and existing ones are overwritten.
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
