/*
 * Streams an update APK from a URL into app storage while a dialog shows progress in MB, then
 * opens the file in the package installer through a FileProvider URI. The download runs on
 * OkHttp's threads. save posts progress only when the whole percent changes. Completion and
 * failure return to the UI thread through runOnUiThread. Errors before install dismiss the dialog,
 * show a toast and call onFail. A missing installer calls onFail after the dialog has already
 * closed.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * In-app update: downloads the APK with a progress dialog, then hands it to the package installer
 * (result comes back with installApkCode). Cancelling (allowed unless force_update_switch is "1")
 * or a failed download calls callback.onFail() so that login goes on.
 */
public class DownloadDialog {

    public static final int installApkCode = 10086;

    /**
     * Bytes per mebibyte as a float, so sizes show with decimals; 5,242,880 bytes display as
     * "5.00".
     */
    private static final float MB = 1024f * 1024f;

    private Activity mActivity;
    private SdkCallback mCallback;
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mTvUpdate;
    private TextView mTvTotal;
    /**
     * Held so the cancel listener can stop the running download.
     */
    private Call mCall;

    public void showDialog(Activity activity, String url, SdkCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // Only the exact string "1" makes the dialog non-cancellable; any other value lets the
        // back key cancel it.
        boolean force = "1".equals(SdkManager.readSdkConfig("force_update_switch"));

        mDialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        mDialog.setContentView(ResourcesUtil.getLayoutId(activity, "dialog_download"));
        mDialog.setCancelable(!force);
        // Outside taps never cancel, even when cancelling is allowed, so only the back key reaches
        // the cancel listener.
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        mProgressBar = mDialog.findViewById(ResourcesUtil.getViewId(activity, "pb_load"));
        mTvUpdate = mDialog.findViewById(ResourcesUtil.getViewId(activity, "apk_update"));
        mTvTotal = mDialog.findViewById(ResourcesUtil.getViewId(activity, "apk_total"));
        TextView tvUpdateUnit = mDialog.findViewById(ResourcesUtil.getViewId(activity, "tv_update_danwei"));
        TextView tvTotalUnit = mDialog.findViewById(ResourcesUtil.getViewId(activity, "tv_total_danwei"));
        // The labels are fixed to MB because showProgress always divides by MB.
        tvUpdateUnit.setText("MB");
        tvTotalUnit.setText("MB");
        mProgressBar.setMax(100);
        // Shows 0% and "0.00" for both sizes before any bytes arrive.
        showProgress(0, 0);

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // After cancel, OkHttp reports the call as canceled. onFailure and the catch below
                // check this, so fail does not call onFail a second time.
                mCall.cancel();
                mCallback.onFail();
            }
        });
        mDialog.show();

        // getExternalFilesDir returns null when external storage is unavailable, and the app's
        // internal cache directory is used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // A fixed name, so each download overwrites the previous update.apk.
        final File apk = new File(dir, "update.apk");

        // A separate client whose only interceptor is RetrofitClient.serverOverride.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(RetrofitClient.serverOverride)
                .build();
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for a malformed or non-HTTP URL.
            // fail reports that before any call starts.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail("bad update url: " + url);
            return;
        }
        mCall = client.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    fail("download failed: " + e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body counts as a failure; the finally block
                    // still closes the response.
                    if (!response.isSuccessful() || body == null) {
                        fail("download failed: http " + response.code());
                        return;
                    }
                    save(body, apk);
                    // Install runs only after save returns, by which point its try-with-resources
                    // has closed the file.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    // An IOException after a user cancel is expected and dropped, because the
                    // cancel listener already called onFail.
                    if (!call.isCanceled()) {
                        fail("download failed: " + e);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private void save(ResponseBody body, File apk) throws IOException {
        // contentLength is -1 when the server sends no length. In that case the percent stays 0
        // and the total shows 0.00.
        final long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Example: total 10,000,000 and done 2,500,000 give 25. With a known length there
                // are at most 101 UI posts, one per whole percent from 0 to 100. With an unknown
                // length there is only one post.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // Copied into a final local because the Runnable runs later, while done keeps
                    // growing.
                    final long current = done;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(current, total);
                        }
                    });
                }
            }
        }
    }

    private void showProgress(long done, long total) {
        mProgressBar.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
        mTvUpdate.setText(String.format(Locale.US, "%.2f", done / MB));
        // Math.max turns the -1 unknown length into 0, so the total never shows a negative size.
        mTvTotal.setText(String.format(Locale.US, "%.2f", Math.max(total, 0) / MB));
    }

    private void install(File apk) {
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException unless a provider with that authority covers the APK's
        // directory.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Started for a result, so the installer's outcome returns to the activity with
            // installApkCode.
            mActivity.startActivityForResult(intent, installApkCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.d("no installer for " + apk);
            // With no installer, onFail lets the flow continue; the dialog was already dismissed
            // before install.
            mCallback.onFail();
        }
    }

    /**
     * Called from OkHttp threads and from the URL check, so it switches to the UI thread before
     * touching the dialog and the toast.
     */
    private void fail(final String reason) {
        LogUtil.d("DownloadDialog " + reason);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
                Toast.makeText(mActivity, "更新包下载失败", Toast.LENGTH_SHORT).show();
                mCallback.onFail();
            }
        });
    }
}
