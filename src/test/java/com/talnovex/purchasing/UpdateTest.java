/*
 * Starts the test server with one of several update descriptions, launches the app, and handles
 * the update dialog that the launch screen shows for version 1.0.60. For an optional update,
 * "later" goes on to the welcome screen without starting a service, while "download" starts
 * DownloadService with the apk's URL. The test then runs that service by hand and expects the
 * welcome screen and an install intent for the downloaded file. A forced update hides the "later"
 * button and shows a progress dialog until the install intent appears. A description that points
 * to a missing file must lead to a "下载失败" toast.
 */
package com.talnovex.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.module.launch.LaunchActivity;
import com.talnovex.purchasing.module.launch.WelcomeActivity;
import com.talnovex.purchasing.module.update.DownloadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class UpdateTest extends AppTestCase {

    /**
     * The size of the apk the server hands out; a download counts as complete when the saved file
     * has the same length.
     */
    private static final long APK_SIZE = new File("stubs/server/purchasing.apk").length();

    /** FileProvider keeps the roots it read, but each test has a data dir of its own. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Each update description used here announces the same version and message, so the dialog's
     * title and text are checked once here.
     */
    private Dialog updateDialog(String data) throws Exception {
        startServer(new File(data));
        launch();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本(1.0.60)", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("修复已知问题，提升稳定性", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        return dialog;
    }

    private static File apk() {
        // The download is expected in the app's save path under "/Download", kept under the apk's
        // own file name.
        return new File(LaunchActivity.getSavePath(MyApplication.context, "/Download"), "purchasing.apk");
    }

    @Test
    public void optionalUpdateLaterGoesOn() throws Exception {
        Dialog dialog = updateDialog("stubs/server/update-optional.json");
        click(dialog.findViewById(R.id.negative_btn));
        next(WelcomeActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void optionalUpdateDownloadsInTheBackgroundAndGoesOn() throws Exception {
        Dialog dialog = updateDialog("stubs/server/update-optional.json");
        click(dialog.findViewById(R.id.positive_btn));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The URL travels in an extra whose key is the string "WClean - DownloadService" exactly
        // as written.
        assertEquals(server.getBaseUrl() + "files/purchasing.apk", service.getStringExtra("WClean - DownloadService"));

        // Robolectric records a started service but does not run it, so the test builds the
        // service from the recorded intent and delivers one start command itself (flags 0, start
        // id 1).
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        next(WelcomeActivity.class);
        installsTheApk();
    }

    /** Once the download ends, the apk in the save path is handed to the installer. */
    private void installsTheApk() {
        Intent[] install = new Intent[1];
        // A one-element array holds the intent found inside the lambda, because a lambda cannot
        // assign a local variable.
        waitFor("install", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(APK_SIZE, apk().length());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install URI has to come from the app's FileProvider authority and end with the apk's
        // name, rather than being a plain file path.
        assertEquals("com.talnovex.CleanSpirit.fileprovider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/purchasing.apk"));
    }

    @Test
    public void aFailedDownloadIsReported() throws Exception {
        // The forced description is copied to a temporary file with the apk name replaced, so the
        // download URL points to a file the server does not have.
        File data = File.createTempFile("update-missing", ".json");
        data.deleteOnExit();
        String forced = new String(Files.readAllBytes(new File("stubs/server/update-forced.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), forced.replace("purchasing.apk", "missing.apk").getBytes(StandardCharsets.UTF_8));
        click(updateDialog(data.getPath()).findViewById(R.id.positive_btn));
        waitFor("failure", () -> "下载失败".equals(toast()));
    }

    @Test
    public void forcedUpdateShowsProgressThenInstalls() throws Exception {
        Dialog dialog = updateDialog("stubs/server/update-forced.json");
        assertEquals(View.GONE, dialog.findViewById(R.id.negative_btn).getVisibility());
        click(dialog.findViewById(R.id.positive_btn));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在下载中...", ((TextView) progress.findViewById(R.id.dialog_title)).getText().toString());
        ProgressBar bar = progress.findViewById(R.id.progress);
        TextView percent = progress.findViewById(R.id.percent);

        installsTheApk();
        // The bar must have moved past 0 without going over 100, and the percentage text must
        // match it exactly (for example 100 gives "100%").
        assertTrue(bar.getProgress() > 0 && bar.getProgress() <= 100);
        assertEquals(bar.getProgress() + "%", percent.getText().toString());
    }
}
