/*
 * Splash screen that checks for an app upgrade, then loads remote configuration and routes to the
 * welcome or main screen. On create it clears the stored uid if the saved token expiry has passed,
 * registers with EventBus and asks LaunchPresenter for update info. onUpdateInfo either shows the
 * upgrade dialog or goes straight to getConfig, and onConfig stores the config and finishes this
 * activity. A forced upgrade instead downloads in place behind a blocking progress dialog, which
 * DownloadProgressEvent posts keep updated.
 */
package com.talnovex.purchasing.module.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.talnovex.purchasing.R;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.config.AppConfig;
import com.talnovex.purchasing.module.launch.bean.ConfigBean;
import com.talnovex.purchasing.module.launch.bean.DownloadProgressEvent;
import com.talnovex.purchasing.module.launch.bean.UpdateInfo;
import com.talnovex.purchasing.module.launch.presenter.LaunchPresenter;
import com.talnovex.purchasing.module.launch.view.LaunchView;
import com.talnovex.purchasing.module.main.MainActivity;
import com.talnovex.purchasing.module.update.DownloadService;
import com.talnovex.purchasing.module.update.DownloadTask;
import com.talnovex.purchasing.utils.MyDatabaseUtils;
import com.talnovex.purchasing.utils.PLog;
import com.talnovex.purchasing.utils.SDCardUtils;
import com.talnovex.purchasing.utils.SPUtils;
import com.talnovex.purchasing.widget.CustomDialog;
import com.talnovex.purchasing.widget.CustomProgressDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪屏页面
 */
public class LaunchActivity extends AppCompatActivity implements LaunchView {

    /**
     * Kept as fields so onEvent can push download progress into the dialog; both stay null unless
     * a forced upgrade was started.
     */
    private CustomProgressDialog.Builder progressBuilder;
    private CustomProgressDialog customProgressDialog;//正在下载的进度条dialog
    private LaunchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in effect when the window and views are
        // created.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_launch);
        checkToken();
        // Registered before the first request so progress events can be received; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        presenter = new LaunchPresenter(LaunchActivity.this);
        presenter.getUpdateInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void checkToken() {
        //判断token是否过期（正常情况下，重新登录时需要将登录时候的过期时间保存进去）
        Long tokenTime = (Long) SPUtils.get(this, "tokenExpireTime", (long) 0);
        // A stored expiry of 0, the default when none was saved, skips the check; e.g. an expiry
        // of 1000 with the clock at 2000 writes uid -1.
        if (tokenTime > 0 && System.currentTimeMillis() > tokenTime) {
            SPUtils.put(this, "uid", -1);//修改存储在本地文件中的uid
        }
    }

    private void showUpdateTip(final String url, String description, String versionCode, final boolean isForce) {
        CustomDialog.Builder builder = new CustomDialog.Builder(LaunchActivity.this);
        builder.setMessage(description);
        builder.setTitle("发现新版本(" + versionCode + ")");
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The forced path never calls getConfig, so start-up stops here, and the only way
                // out of the progress dialog is Cancel, which ends the process.
                if (isForce) {
                    //弹出进度条来更新
                    progressBuilder = new CustomProgressDialog.Builder(LaunchActivity.this);
                    progressBuilder.setTitle("正在下载中...");
                    progressBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });
                    customProgressDialog = progressBuilder.create();
                    customProgressDialog.setCancelable(false);
                    customProgressDialog.show();
                    // The progress scale runs 0 to 100; onEvent sets the current value from each
                    // DownloadProgressEvent.
                    progressBuilder.setMax(100);
                    String savePath = getSavePath(MyApplication.context, "/Download");

                    new DownloadTask(url, savePath, null, true, 100).execute();
                } else {
                    Intent downLoadIntent = new Intent(LaunchActivity.this, DownloadService.class);
                    // The APK url reaches DownloadService under this extra key, so the service has
                    // to read the same key.
                    downLoadIntent.putExtra("WClean - DownloadService", url);// 启动下载服务
                    startService(downLoadIntent);
                    // An optional upgrade downloads in the service while start-up goes on with the
                    // config request.
                    presenter.getConfig();
                }
            }
        });
        //强制升级没法取消
        if (!isForce) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    presenter.getConfig();
                }
            });
        }
        CustomDialog dialog = builder.create();
        // Not cancellable, so the user has to press one of the buttons, each of which continues
        // start-up or starts the download.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUpdateInfo(UpdateInfo updateInfo) {
        if (null != updateInfo) {
            if (updateInfo.getData() != null) {
                //是否出现强制升级弹窗
                boolean isForce = updateInfo.getData().getIsForce() > 0;
                showUpdateTip(updateInfo.getData().getApkUrl(), updateInfo.getData().getDescription(), updateInfo.getData().getVersionName(), isForce);
            } else {
                // With no update data, or no response object at all, the dialog is skipped and
                // start-up goes straight to the config request.
                presenter.getConfig();
            }
        } else {
            presenter.getConfig();
            PLog.d(LaunchActivity.class.toString(), "updateInfo != null");
        }
    }

    @Override
    public void onConfig(ConfigBean configBean) {
        //在每次需要更新配置时,清空之前版本的数据
        MyDatabaseUtils.getLiteOrm().delete(ConfigBean.DataBean.ClassifyListBean.class);
        MyDatabaseUtils.getLiteOrm().save(configBean.getData().getClassifyList());
        String qq_key = (String) SPUtils.get(LaunchActivity.this, "qq_key", "");
        // The QQ key is written only once: an already saved non-empty key is kept even if the
        // server sends a different one.
        if (configBean.getData().getQqkey() != null && qq_key.isEmpty()) {
            //存入SharedPreferences
            SPUtils.put(LaunchActivity.this, "qq_key", configBean.getData().getQqkey());
        }

        // These static fields are overwritten on every config result that reaches this method.
        AppConfig.IMAGE_DOMAIN = configBean.getData().getImageDomain();
        AppConfig.POST_FREE = configBean.getData().getPostfree();
        AppConfig.POST = configBean.getData().getPost();

        int welcomeTag = (int) SPUtils.get(LaunchActivity.this, "welcome_tag", -1);
        // welcome_tag defaults to -1 when never saved, so a first launch opens WelcomeActivity;
        // any saved value of 0 or more opens MainActivity.
        if (welcomeTag < 0) {
            Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
            startActivity(welcomeIntent);
            // finish removes the splash screen from the back stack, so Back does not return to it.
            finish();
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadProgressEvent downloadProgressEvent) {
        // Null until the forced-upgrade dialog is built, so events that arrive earlier are
        // ignored.
        if (progressBuilder != null) {
            progressBuilder.setCurrent(downloadProgressEvent.getProgress());
        }
    }

    /**
     * 拼接下载地址
     *
     * @param download 拼接的下载地址
     */
    public static String getSavePath(Context context, String download) {
        boolean sdCardExist = SDCardUtils.isSDCardEnable();
        // Uses external storage when SDCardUtils reports it available, otherwise the app's
        // internal files directory; e.g. a root of /x with "/Download" gives /x/Download.
        return sdCardExist ? getPath(Environment.getExternalStorageDirectory(), download) : getPath(context.getFilesDir(), download);
    }

    private static String getPath(File file, String download) {
        // The suffix is appended to the path string as is, so it needs its own leading separator.
        File savePathFile = new File(file.getAbsolutePath() + download);
        if (!savePathFile.exists()) {
            // The mkdirs result is only printed; the path is returned whether or not the directory
            // was created.
            boolean isSuccess = savePathFile.mkdirs();
            System.out.println(isSuccess);
        }
        return savePathFile.getAbsolutePath();
    }
}
