/*
 * Launches the app's start screen against the test server and checks where it leads. On first
 * launch the fetched config ends up in the local database, AppConfig and shared preferences, and
 * the welcome screen opens; with the welcome tag already set, main opens instead. The other tests
 * close the launch screen during its wait and check that nothing starts, or seed an expired token
 * and check that the stored user id falls back to -1.
 */
package com.talnovex.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.launch.LaunchActivity;
import com.talnovex.purchasing.module.launch.WelcomeActivity;
import com.talnovex.purchasing.module.launch.bean.ConfigBean;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.utils.MyDatabaseUtils;
import com.talnovex.purchasing.utils.SPUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTestCase {

    @Test
    public void firstLaunchStoresConfigAndOpensWelcome() {
        launch();
        next(WelcomeActivity.class);
        List<ConfigBean.DataBean.ClassifyListBean> classify =
                MyDatabaseUtils.getLiteOrm().query(ConfigBean.DataBean.ClassifyListBean.class);
        // The categories are read back from the local database rather than from the screen, so
        // this checks that the config was stored, not only shown.
        assertEquals(4, classify.size());
        assertEquals("数码", classify.get(0).getName());
        // The image domain has to equal this run's server base URL plus "images/", which ties it
        // to the config served in this test.
        assertEquals(server.getBaseUrl() + "images/", AppConfig.IMAGE_DOMAIN);
        assertEquals(20000, AppConfig.POST_FREE);
        assertEquals(1000, AppConfig.POST);
        assertEquals("STUB_QQ_GROUP_KEY", SPUtils.get(MyApplication.context, "qq_key", ""));
        // the default data offers no newer version, so no update dialog came first
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterLaunchOpensMain() {
        SPUtils.put(MyApplication.context, "welcome_tag", 1);
        launch();
        next(MainActivity.class);
    }

    @Test
    public void closingTheLaunchScreenDuringItsPauseOpensNothing() throws Exception {
        LaunchActivity launch = launch();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // the config has come: the next screen opens two seconds later
        long end = System.currentTimeMillis() + 15000;
        // Runs the main looper until its last queued task lies at least a second ahead, which is
        // taken as the delayed hand-off to the next screen being queued. The wall-clock bound
        // makes the test fail with "config" instead of hanging, and the sleep gives the network
        // thread time to deliver.
        while (looper.getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 1000) {
            assertTrue("config", System.currentTimeMillis() < end);
            looper.idle();
            Thread.sleep(10);
        }
        // Destroying the screen before that queued task runs, then idling three seconds, longer
        // than its delay, checks that the screen cancels the hand-off when it goes away.
        controllerOf(launch).pause().stop().destroy();
        looper.idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void expiredTokenLogsOut() {
        SPUtils.put(MyApplication.context, "uid", 1001);
        // An expiry one second in the past makes the seeded token expired from the start.
        SPUtils.put(MyApplication.context, "tokenExpireTime", System.currentTimeMillis() - 1000);
        launch();
        assertEquals(-1, uid());
    }
}
