/*
 * Downloads an APK from the given URL into StorageUtil.APK_PATH and opens the system package
 * installer on it, with a non-cancelable progress dialog shown meanwhile. update() is the entry
 * point: it reuses an APK already saved under the same date-based name, or else builds an OkHttp
 * client, shows the dialog and starts ApkDownloadTask. The task streams the response body into a
 * temp file off the main thread, and its progress and completion callbacks update and then dismiss
 * the dialog. On success the temp file is renamed to the .apk name and installed. A separate
 * dialog can report a refused permission through a registered callback.
 */
package com.rennenex.diduapp.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.rennenex.diduapp.DiDuApp;
import com.rennenex.diduapp.R;
import com.rennenex.diduapp.util.DateUtil;
import com.rennenex.diduapp.util.PackageUtils;
import com.rennenex.diduapp.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_BUILD = "EXTRA_BUILD";
    private Context mContext;
    //下载链接
    private String mDownLoadUrl;

    //ProgressDialog
    private ProgressDialog mProgressDialog;

    private File mNewFile, mOldFile;

    /**
     * The prefix includes the current date string, so an APK saved earlier with the same date
     * string is found again by update().
     */
    private String APP_NAME = "didu_app_" + DateUtil.getCurDateStr(DateUtil.FORMAT_FULL_YMD);

    private OkHttpClient mOkhttpClient;

    public UpdateManager(Context context, String url) {
        this.mContext = context;
        this.mDownLoadUrl = url;
    }

    /**
     * 外部接口
     */
    public void update() {
        String path = StorageUtil.APK_PATH;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        path = file.getAbsolutePath();
        file = new File(path);
        // If the folder cannot be written, update() returns without downloading and without
        // telling the user.
        if (!file.canWrite()) {
            return;
        }

        // Final name is APP_NAME followed by "_2.apk"; the ".temp" file below uses the same stem.
        mNewFile = new File(file, String.format("%s_%d.apk", APP_NAME, 2));
        if (mNewFile.exists()) {
            successAndInstall();
        } else {
            mOldFile = new File(file, String.format("%s_%d.temp", APP_NAME, 2));
            // Registers the temp file for deletion when the VM exits, so only a completed and
            // renamed download is kept.
            mOldFile.deleteOnExit();

            // Must exist before the task runs, since doInBackground reads mOkhttpClient.
            mOkhttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10 * 1000l, TimeUnit.MILLISECONDS)
                    .build();
            showDownLoadDialog();
            new ApkDownloadTask().execute(); //启动下载
        }
    }

    /**
     * 显示下载中对话框
     */
    public void showDownLoadDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(mContext.getString(R.string.main__update_progress));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * 下载安装成功
     */
    private void successAndInstall() {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mNewFile),
                "application/vnd.android.package-archive");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.rennenex.diduapp.fileprovider", mNewFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(mNewFile),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    //外部接口监听者
    public interface onPermissionDeniedCallback {
        void onDenied();
    }

    private onPermissionDeniedCallback mOnPermissionDeniedCallback;

    /**
     * The positive button opens this app's settings page; the negative button calls the registered
     * callback, if any.
     */
    private void doDeniedPermission() {
        new AlertDialog.Builder(mContext).setMessage(mContext.getResources().getString(R.string.permission_explain)).setPositiveButton(R.string.per_setting, (dialog, which) -> PackageUtils.INSTANCE.openApplicationSettings(mContext, DiDuApp.instance.getPackageName()))
                .setNegativeButton(R.string.per_cancle, (dialog, which) -> {
                    if (mOnPermissionDeniedCallback != null)
                        mOnPermissionDeniedCallback.onDenied();
                }).show();
    }

    public void setOndeniedListener(onPermissionDeniedCallback callback) {
        mOnPermissionDeniedCallback = callback;
    }

    public class ApkDownloadTask extends AsyncTask<Void, Long, Boolean> {

        private int progress;

        @Override
        protected Boolean doInBackground(Void... params) {
            Call call = mOkhttpClient.newCall(new Request.Builder().url(mDownLoadUrl).get().build());
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Response response = call.execute();
                if (200 == response.code()) {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(mOldFile);
                    // 1024 << 2 gives a 4096-byte buffer.
                    byte[] buffer = new byte[1024 << 2];
                    int len = 0;
                    long contentLength = response.body().contentLength();
                    // Publishing 0 first makes the dialog show 0% before any bytes arrive.
                    publishProgress(0l, contentLength);
                    long downloadTotal = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                        downloadTotal += len;
                        publishProgress(downloadTotal, contentLength);
                    }

                    // A body of unknown length (-1, chunked or compressed) counts as complete once read to its end.
                    return contentLength == -1 || downloadTotal == contentLength;
                } else {
                    // Any status other than 200 is a failure, and the body is never read.
                    response.close();
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed on every path, including after an IOException, which
                // falls through to return false.
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // values[0] is bytes so far and values[1] the total, e.g. 2048 of 8192 gives 25.
            int percent = (int) ((values[0] * 100) / values[1]);
            // The dialog bar only moves forward; the progress == 0 check lets the first update
            // through.
            if (progress == 0 || percent > progress) {
                progress = percent;
                mProgressDialog.setProgress(progress);
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Runs on the main thread, so the dialog is dismissed whatever the outcome.
            mProgressDialog.dismiss();
            if (success) {
                // Installation happens only if the temp file is successfully renamed to the .apk
                // name.
                if (mOldFile.renameTo(mNewFile)) {
                    successAndInstall();
                }
            } else {
                Toast.makeText(mContext, R.string.main_update_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
