/*
 * Downloads one file over HttpURLConnection on the AsyncTask background thread into
 * fileSavePath/fileName and reports percentage progress as DownloadProgressEvent posts on
 * EventBus. Progress takes two paths: with isHighVersion set, downloadFile posts straight from the
 * background thread through updateProgress, otherwise it goes through publishProgress and
 * onProgressUpdate on the main thread. doInBackground returns true only when the copy and, for
 * isHighVersion, the installer launch finish without an exception, and onPostExecute shows a
 * failure toast for false. The static strings are read from MyApplication.context when the class
 * is loaded, so that context must be set before the class is first used.
 */
package com.talnovex.purchasing.module.update;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnovex.purchasing.R;
import com.talnovex.purchasing.app.MyApplication;
import com.talnovex.purchasing.module.launch.bean.DownloadProgressEvent;
import com.talnovex.purchasing.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载文件的AsyncTask，下载进度通过EventBus发送
 */
public class DownloadTask extends AsyncTask<Object, Integer, Object> {

    private static final String NOTIFICATION_DOWNLOAD_ERROR = MyApplication.context.getString(R.string.dowload_fail);
    private static final String NOTIFICATION_DOWNLOADING = MyApplication.context.getString(R.string.dowloading);
    private static final String NOTIFICATION_DOWENLOAD_SPEED_UNITS = " KB/S";
    private static final String NOTIFICATION_DOWENLOAD_FILESIZE_UNITS = " MB";
    private static final long UPDATE_INTERVAL = 1000;
    private static final String NOTIFICATION_DOWNLOAD_DONE = MyApplication.context.getString(R.string.dowload_over);
    private static final String NOTIFICATION_UNKOWN_ERROR = MyApplication.context.getString(R.string.dowload_fail);
    /**
     * Flags that choose the text in getBuildNotificationContent; any other value yields an empty
     * string.
     */
    private static final int NOTIFICATION_STATUS_FLAG_ERROR = -1;
    private static final int NOTIFICATION_STATUS_FLAG_NORMAL = 1;
    private static final int NOTIFICATION_STATUS_FLAG_DONE = 2;
    private static final int NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR = 3;

    private String fileUrl;// 要下载文件的url
    private String fileSavePath;// 文件保存路径
    private String fileName; // 文件名称
    /**
     * Byte length reported by the server, read in doInBackground before copying starts.
     */
    private int fileSize;
    private boolean isHighVersion; // 为true时下载完成后安装APK

    public DownloadTask(String fileUrl, String fileSavePath, String fileName, boolean isHighVersion, int notifyId) {
        this.fileUrl = fileUrl;
        this.fileSavePath = fileSavePath;
        this.fileName = fileName;
        this.isHighVersion = isHighVersion;

    }

    public DownloadTask(String fileUrl, String fileSavePath, String fileName, boolean isGreatVersion, int notifyId, Notification mNotification) {
        this(fileUrl, fileSavePath, fileName, isGreatVersion, notifyId);
    }

    /**
     * Runs on the background thread; params are not read, the constructor fields drive everything.
     * Any exception, including one from the install step, is printed and ends in false, and the
     * finally block closes both streams whichever way the copy ends.
     */
    @Override
    protected Object doInBackground(Object... params) {
        disableConnectionReuseIfNecessary();
        BufferedInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // An empty name is replaced with the file name taken from the URL before the target
            // File is built.
            if (TextUtils.isEmpty(fileName)) {
                fileName = StringUtils.getUrlFileName(fileUrl);
            }
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // getContentLength returns -1 when the length is unknown, and downloadFile then sends
            // no progress reports.
            fileSize = urlConnection.getContentLength();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            File file = new File(fileSavePath, fileName);
            outputStream = new FileOutputStream(file);
            downloadFile(inputStream, outputStream,isHighVersion);

            // The installer is launched from the background thread, and only once every byte has
            // been written.
            if (isHighVersion) {
                // 升级
                installNewAPK(file.getPath());
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Copies in 2048-byte chunks, flushing after each write, and reports progress at most about
     * once per second.
     */
    public void downloadFile(InputStream inputStream, OutputStream outputStream, boolean isGreatVersion) throws IOException {
        byte data[] = new byte[2048];
        long total = 0;
        int count = 0;
        long totalKBCount = 0;
        long timeCount = 0;
        long startTime = System.currentTimeMillis();
        while ((count = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, count);
            outputStream.flush();
            total += count;
            totalKBCount += count;

            // without a content length there is no percentage to show
            if (timeCount > UPDATE_INTERVAL && fileSize > 0) {
                // total × 100 is computed as a long, e.g. 3,000,000 of 6,000,000 bytes gives 50;
                // timeCount is in milliseconds, so speed is bytes per millisecond, about KB per
                // second: 1,500,000 bytes over 1,200 ms gives 1250.
                final int percent = (int) (total * 100 / fileSize);
                //最终速率
                final long speed = totalKBCount / timeCount;
                if (isGreatVersion) {
                    updateProgress((int)total, percent, speed);
                } else {
                    //发布进度
                    publishProgress((int) total, percent, (int) speed);
                }
                // Resetting the start time and byte count opens a fresh window, so each speed
                // covers only the last interval.
                startTime = System.currentTimeMillis();
                totalKBCount = 0;
            }
            // timeCount is taken after the check, so a report fires on the first chunk read after
            // the window has passed 1000 ms.
            timeCount = System.currentTimeMillis() - startTime;
        }
    }

    /**
     * Called directly from the background thread, so this event is posted from there rather than
     * from the main thread.
     */
    private void updateProgress(int total, int percent, long speed) {
        EventBus.getDefault().post(new DownloadProgressEvent(percent));

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // 更新进度
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[1] is the percent argument given to publishProgress in downloadFile.
        EventBus.getDefault().post(new DownloadProgressEvent(values[1]));
    }

    @Override
    protected void onPostExecute(Object aBoolean) {
        super.onPostExecute(aBoolean);
        // Only an explicit false shows the toast; a true result stays silent.
        if (Boolean.FALSE.equals(aBoolean)) {
            Toast.makeText(MyApplication.context, NOTIFICATION_DOWNLOAD_ERROR, Toast.LENGTH_SHORT).show();
        }
    }

    public static void disableConnectionReuseIfNecessary() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Builds the text for a status flag; e.g. flag 1 with speed 1250, percent 50 and size "12"
     * yields the downloading string, "1250 KB/S", twelve spaces, then "50%  12 MB". Both error
     * flags use the same dowload_fail string.
     */
    public static String getBuildNotificationContent(Serializable speed, Serializable percent, String fileSize, int flag) {
        StringBuilder contentText = new StringBuilder();
        switch (flag) {
            case NOTIFICATION_STATUS_FLAG_ERROR:
                contentText.append(NOTIFICATION_DOWNLOAD_ERROR);
                break;
            case NOTIFICATION_STATUS_FLAG_DONE:
                contentText.append(NOTIFICATION_DOWNLOAD_DONE);
                break;
            case NOTIFICATION_STATUS_FLAG_NORMAL:
                contentText.append(NOTIFICATION_DOWNLOADING).
                        append(speed).append(NOTIFICATION_DOWENLOAD_SPEED_UNITS);
                contentText.append("            ").append(percent).append("%").
                        append("  ").append(fileSize).append(NOTIFICATION_DOWENLOAD_FILESIZE_UNITS);
                break;
            case NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR:
                contentText.append(NOTIFICATION_UNKOWN_ERROR);
                break;
        }

        return contentText.toString();
    }

    private void notifyHighVersionNotification(Serializable downTotal, Serializable speed, int totalMb, int flag) {
        // do nothing.
    }


    private void installNewAPK(String fileName) {
        Uri uri = Uri.parse("file://" + fileName);
        File appFile = new File(fileName);

        Intent intent = new Intent(Intent.ACTION_VIEW);// 执行动作
        // NEW_TASK is needed whenever startActivity is called from a context other than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行的数据类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(MyApplication.context, "com.talnovex.CleanSpirit.fileprovider", appFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        MyApplication.context.startActivity(intent);
    }
}
