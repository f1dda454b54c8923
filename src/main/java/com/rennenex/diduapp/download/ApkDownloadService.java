/*
 * Downloads an APK from the URL in each incoming intent, stores it under a name built from a
 * prefix, the date and the build number, and opens the package installer on success. onCreate
 * prepares one notification builder and channel, which progress, success and failed all reuse
 * under the same notification id. Bytes go to a .temp file first and are renamed to .apk only
 * after a complete read, so an existing .apk is treated as finished and installed without
 * downloading. The failure notification sends the same intent back to this service.
 */
package com.rennenex.diduapp.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.rennenex.diduapp.R;
import com.rennenex.diduapp.util.DateUtil;
import com.rennenex.diduapp.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApkDownloadService extends IntentService {
    private static final String TAG = "ApkDownloadService";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_BUILD = "EXTRA_BUILD";

    /**
     * Evaluated once per service instance; on a later day the name changes, so an .apk saved
     * earlier is no longer found and the file is downloaded again.
     */
    private String APP_NAME = "sudar_app_" + DateUtil.getCurDateStr(DateUtil.FORMAT_FULL_YMD);

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Every notify call uses this id, so progress, success and failure replace one another in a
     * single notification.
     */
    private int mNotificationId;
    // The intent being handled: the failure notification starts it again to retry.
    private Intent mIntent;

    // 通知栏ID
    public static final String NOTIFICATION_CHANNEL_ID = "10004";
    public static final String NOTIFICATION_CHANNEL_NAME = "sudar-download";

    public ApkDownloadService() {
        super("ApkDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onHandleIntent stops when this id is 0. An IntentService always runs onCreate before
        // handling intents, so the id is set before any download starts.
        this.mNotificationId = -1996972096;
        // setAutoCancel(false) keeps the notification while progress is shown; success and failed
        // switch it to true so that a tap dismisses it.
        mBuilder = new NotificationCompat.Builder(this.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("速达物流")
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis());
        this.mNotificationManager =
                (NotificationManager) this.getApplicationContext().getSystemService(this.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent");
        if (null == intent) {
            return;
        }

        mIntent = intent;
        final String downloadUrl = intent.getStringExtra(EXTRA_URL);
        int build = intent.getIntExtra(EXTRA_BUILD, 2);

        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (0 == mNotificationId) {
            return;
        }

        File dir = new File(StorageUtil.APK_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // 已经下载过则直接安装
        File apkFile = new File(dir, String.format("%s_%d.apk", APP_NAME, build));
        if (apkFile.exists()) {
            startActivity(getInstallIntent(apkFile));
            return;
        }
        // The partial download target. For build 7 the names end in _7.temp and _7.apk, and only a
        // complete read renames one to the other.
        File oldFile = new File(dir, String.format("%s_%d.temp", APP_NAME, build));
        oldFile.deleteOnExit();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // These 3-second limits make a stalled connection or read throw an IOException, which ends
        // in failed.
        httpClientBuilder
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS);

        Request request = new Request.Builder().url(downloadUrl).build();
        OkHttpClient client = httpClientBuilder.build();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Response response = client.newCall(request).execute();
            // Only status 200 counts as success; any other code, including other 2xx codes, closes
            // the response and fails.
            if (200 == response.code()) {
                inputStream = response.body().byteStream();
                fileOutputStream = new FileOutputStream(oldFile);
                byte[] buffer = new byte[4096];
                int len;
                long downLoadLength = 0L;
                long contentLength = response.body().contentLength();
                int progress = 0;
                progress(progress);
                while (-1 != (len = inputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, len);
                    fileOutputStream.flush();
                    long curProgress = downLoadLength + len;
                    // Integer division compares whole-percent steps. With contentLength 1000,
                    // going from 95 to 104 bytes moves from 9% to 10% and enters this branch,
                    // while 90 to 99 stays at 9%. With an unknown length of -1 the left side is
                    // always smaller, so nothing beyond 0% is posted.
                    if (curProgress * 100 / contentLength > downLoadLength * 100 / contentLength) {
                        int curPercent = (int) (curProgress * 100 / contentLength);
                        // 进度增长超过10%才刷新通知
                        if (curPercent - progress > 10) {
                            // The test is strict, so with one-percent steps the posted values run
                            // 0, 11, 22 and so on to 99.
                            progress(curPercent);
                            progress = curPercent;
                        }
                    }
                    downLoadLength = curProgress;
                }
                // A body of unknown length (-1, chunked or compressed) is complete once read to its end.
                if (contentLength == -1 || downLoadLength == contentLength) {
                    // When renameTo returns false, no further notification is posted and the temp
                    // file stays in place.
                    boolean renameSuccess = oldFile.renameTo(apkFile);
                    if (renameSuccess) {
                        Log.e(TAG, "oldFile : " + oldFile.getName());
                        success(apkFile);
                    }
                } else {
                    // Reached for a short body, for example when the stream ends after 900 of 1000
                    // bytes.
                    failed(oldFile);
                }
            } else {
                response.close();
                failed(oldFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            failed(oldFile);
        } finally {
            // Output is closed before input, and each close has its own try block, so one failure
            // does not skip the other.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void progress(int progress) {
        Log.e(TAG, "progress : " + progress + "/100");
        mBuilder.setContentText(this.getString(R.string.download_apk_progress))
                .setContentInfo(String.format("%d%%", progress))
                .setProgress(100, progress, false)
                .setAutoCancel(false);
        notification();
    }

    /**
     * The install intent is both attached to the notification and started at once, so the
     * installer opens without a tap.
     */
    private void success(File file) {
        Intent installIntent = getInstallIntent(file);
        mBuilder.setContentText(this.getString(R.string.download_apk_success))
                .setContentInfo("")
                .setProgress(0, 0, false)
                .setContentIntent(PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        notification();
        startActivity(installIntent);
    }

    private void failed(File file) {
        file.deleteOnExit();
        // A copy of the handled intent, with the same URL and build extras, so tapping the
        // notification runs the download again through getService.
        Intent failedIntent = new Intent(mIntent);
        mBuilder.setContentText(this.getString(R.string.download_apk_failed))
                .setContentInfo("")
                .setProgress(0, 0, false)
                .setContentIntent(PendingIntent.getService(this, 0, failedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        notification();
    }


    private Intent getInstallIntent(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            Uri fileUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.rennenex.diduapp.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        return intent;
    }

    /*
     * 系統通知
     */
    private void notification() {
        if (mNotificationManager == null) return;
        Notification mNotification = mBuilder.build();
        // FLAG_ONLY_ALERT_ONCE means that once progress is showing, later posts under the same id,
        // including success and failure, replace it without a new sound or vibration.
        mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        mNotificationManager.notify(this.mNotificationId, mNotification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }
}
