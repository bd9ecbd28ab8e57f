/*
 * Started service that downloads a new installer in the background. onStartCommand reads the URL
 * from the EXTRA_URL extra and hands it, with a "/Download" save path from
 * LaunchActivity.getSavePath, to a DownloadTask tagged with NOTIFY_ID.
 */
package com.talnovex.purchasing.module.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnovex.purchasing.module.launch.LaunchActivity;

/**
 * 后台下载新版本安装包，下载地址在 "WClean - DownloadService" 中
 */
public class DownloadService extends Service {

    public static final String EXTRA_URL = "WClean - DownloadService";
    private static final int NOTIFY_ID = 101;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent or no URL extra, nothing is downloaded.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (url != null) {
            String savePath = LaunchActivity.getSavePath(this, "/Download");
            new DownloadTask(url, savePath, null, true, NOTIFY_ID).execute();
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted to resume the
        // download.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
