/*
 * Test base class that runs the app in Robolectric against a stub backend. Before each test it
 * starts a fresh StubServer and points the static AppConfig.BASE_URL at it. After each test it
 * tears down every activity it opened and stops that server. Tests open screens with start or
 * next, which record each ActivityController in one shared list that controllerOf, comeBackTo and
 * the teardown walk. Progress is driven by idling the main looper: waitFor polls until a condition
 * holds, settle idles a fixed amount, and click idles once after a click. The login helpers read
 * the verification code back from the log, which startServer clears so only the current test's
 * entries are seen.
 */
package com.talnovex.purchasing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.launch.LaunchActivity;
import com.talnovex.purchasing.module.login.LoginActivity;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.utils.SPUtils;
import com.talnovex.stubserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against a fresh stub backend on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Phone number that tests log in with when they expect data already in the backend, such as a
     * default address.
     */
    protected static final String SEEDED_PHONE = "13800138000";
    /**
     * Replaced whenever startServer(File) runs, so each test talks to its own backend.
     */
    protected StubServer server;
    /**
     * Every controller created by start, kept so teardown can destroy the activities and so
     * controllerOf and comeBackTo can find them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A null file means the backend uses only data.json, with no overrides.
        startServer(null);
        // Clearing the log means smsCode only sees codes sent during this test.
        ShadowLog.clear();
    }

    /** The backend seeded from data.json, with the top-level keys of data overriding it. */
    protected void startServer(File data) throws Exception {
        // Stops the earlier backend when a test restarts with its own data, so the old one stops
        // answering.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port; the app reads the static BASE_URL on each
        // request, so pointing it here reroutes all traffic.
        server = StubServer.start(0, data);
        AppConfig.BASE_URL = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Drives each activity through the rest of its lifecycle before the server goes
                // away.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
    }

    /** Requests fail from now on, as with no network: nothing listens at the address. */
    protected static void networkDown() throws java.io.IOException {
        // Binding port 0 finds a free port, and the socket closes when the try block ends, so
        // connections to that URL are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            AppConfig.BASE_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/purchasing/";
        }
    }

    /**
     * Points the app back at the current backend after networkDown.
     */
    protected void networkUp() {
        AppConfig.BASE_URL = server.getBaseUrl();
    }

    /** Idles the main looper, moving the clock, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 15-second wall-clock budget; each pass moves the looper clock 100 ms so delayed posts
        // fire, and the 5 ms sleep gives background request threads real time to finish.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws an AssertionError, so nothing after the loop runs.
        fail("timed out waiting for " + what);
    }

    /** Lets requests in flight reach the backend and their answers the screen. */
    protected static void settle() {
        // Five rounds with no condition: 500 ms of looper time and about 200 ms of real sleep, for
        // steps whose effect cannot be seen on the screen being tested.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger pulls the view down by 300 px. */
    protected static void pull(View frame) {
        // All four events share one down time. The finger goes down at y=50, moves to 150 and then
        // 350, and lifts at 350, 50 ms apart, giving the 300 px drag.
        long now = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 350, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 350, 0));
    }

    protected static void click(View view) {
        view.performClick();
        // Runs the work the click posted to the main looper; delayed posts still need waitFor or
        // settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits for the activity that the app starts next and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> expected) {
        // One-element array, so the lambda can hand the captured intent back out.
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next takes exactly
        // one started activity from the application's queue.
        waitFor(expected.getSimpleName(), () -> (intent[0] = shadowOf(MyApplication.context instanceof android.app.Application
                ? (android.app.Application) MyApplication.context : null).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        if (!intent[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        // Builds the expected activity from the very intent the app sent, so its extras reach it.
        return start(expected, intent[0]);
    }

    /** The controller that started the activity, to recreate or destroy it as Android would. */
    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        // Only activities opened through start or next are tracked.
        throw new AssertionError("not started here: " + activity);
    }

    /** The person comes back to this activity from the one above it. */
    protected void comeBackTo(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // Pausing and resuming runs onResume again, where screens reload their data on
                // return.
                controller.pause().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the app's start to its main screen, the welcome screen seen before. */
    protected MainActivity main() {
        // With welcome_tag already 1, the launch screen goes straight to MainActivity; without it,
        // it goes to WelcomeActivity.
        SPUtils.put(MyApplication.context, "welcome_tag", 1);
        launch();
        return next(MainActivity.class);
    }

    /** The fragment of the main screen's current tab. */
    protected static Fragment shown(MainActivity main) {
        // The first fragment in the manager's list that is not hidden wins; null when every
        // fragment is hidden or none are added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    protected LaunchActivity launch() {
        return start(LaunchActivity.class, null);
    }

    /** Logs in through LoginActivity with the code the SMS stand-in logged. */
    protected void login(String phone) {
        // The login screen is started directly, not reached through navigation.
        logIn(start(LoginActivity.class, null), phone);
    }

    /**
     * Order matters: the phone must be filled in before the verify button so a code is logged for
     * it, and that code must be typed in before the login button is pressed.
     */
    protected void logIn(LoginActivity login, String phone) {
        ((TextView) login.findViewById(R.id.phone_edit)).setText(phone);
        click(login.findViewById(R.id.verify_btn));
        ((TextView) login.findViewById(R.id.verify_edit)).setText(smsCode(phone));
        click(login.findViewById(R.id.login_btn));
        // The login screen finishes itself on success, so finishing is the completion signal.
        waitFor("login", login::isFinishing);
    }

    /**
     * Scans every SMSSDK log entry that mentions the phone; the last match wins and its final four
     * characters are the code.
     */
    protected static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone)) {
                code = item.msg.substring(item.msg.length() - 4);
            }
        }
        assertNotNull("no code logged for " + phone, code);
        return code;
    }

    protected static int uid() {
        // -1 when no uid is stored, that is when no one is logged in.
        return (int) SPUtils.get(MyApplication.context, "uid", -1);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
