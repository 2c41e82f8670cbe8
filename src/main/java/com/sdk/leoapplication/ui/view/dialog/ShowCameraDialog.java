/*
 * Lets the user pick a camera shot or an album image from a bottom sheet, turns the choice into a
 * file, uploads it and reports the outcome to the callback given to showDialog. The flow crosses
 * activity callbacks. showDialog stores the callback in static state, and the buttons start the
 * camera or the picker, asking for camera permission first when needed. The hosting activity must
 * forward its permission and activity results to the static handlers, which match them by request
 * code. The camera path writes to a file kept in a static field, while the album path copies the
 * picked content into the cache dir on a worker thread. Both paths end in upload, and its success,
 * server-error and network-failure outcomes all reach the same callback.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SDKConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet to take a photo or pick one from the album. The picture is uploaded
 * (kefu.upload.index, multipart part "file") and callback.onSuccess gets {"data": uploaded url}.
 * The activity forwards its results to the static onActivityResult / onRequestPermissionsResult.
 */
public class ShowCameraDialog {

    /**
     * The request codes differ from one another, so the static handlers can tell camera, album and
     * permission results apart and ignore results that belong to other code in the activity.
     */
    private static final int REQUEST_CAMERA = 0x2001;
    private static final int REQUEST_ALBUM = 0x2002;
    private static final int REQUEST_CAMERA_PERMISSION = 0x2003;

    /**
     * Static because results arrive through static methods after the dialog is gone. Each
     * showDialog call replaces the previous callback, so only the latest caller is notified.
     */
    private static SdkCallback sCallback;
    /**
     * Set by openCamera before the capture intent starts and read in onActivityResult, because the
     * camera app writes into this file and returns no data of its own.
     */
    private static File sCameraFile;

    public void showDialog(final Activity activity, SdkCallback callback) {
        sCallback = callback;
        final Dialog dialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        dialog.setContentView(ResourcesUtil.getLayoutId(activity, "popup_unload_image"));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(ResourcesUtil.getStyleId(activity, "jumpDialogAnimation"));

        dialog.findViewById(ResourcesUtil.getViewId(activity, "btn_camera")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button closes the sheet first, so it is not left behind the camera, the
                // picker or the permission prompt.
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera(activity);
                } else {
                    // The camera is not opened here. It opens from onRequestPermissionsResult once
                    // the activity forwards the grant.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
            }
        });
        dialog.findViewById(ResourcesUtil.getViewId(activity, "btn_photo")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openAlbum(activity);
            }
        });
        dialog.findViewById(ResourcesUtil.getViewId(activity, "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void openCamera(Activity activity) {
        // Falls back to the internal cache dir when the external pictures dir is unavailable, so
        // the capture always has a target directory.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The name is stamped with the current millisecond time, so each shot gets its own file.
        sCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider". The app manifest must declare a
        // FileProvider with that authority whose paths cover the chosen directory, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", sCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app access to the content URI so it can write the picture into
        // sCameraFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    private static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            Toast.makeText(activity, "请开启相机权限后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        // A cancelled capture or pick ends silently and the callback is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            upload(activity, sCameraFile);
            return;
        }
        // The picker returns a content URI in data. Without one there is nothing to read, and
        // again no callback fires.
        final Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        // Copying the content stream is blocking I/O, so it runs on a new thread. upload is called
        // from that thread because it only enqueues the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException | NullPointerException e) {
                    LogUtil.d("ShowCameraDialog read picture failed: " + e);
                    failOnUi(activity);
                    return;
                }
                upload(activity, file);
            }
        }).start();
    }

    private static void upload(final Activity activity, File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        // enqueue runs the request asynchronously. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, which the Toast calls here rely on.
        RetrofitClient.getInstance(SDKConstantUtil.GAME_URL).create(Apis.class)
                .uploadImage(part)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody responseBody = response.body();
                        try {
                            // A missing body, as on a non-2xx reply, becomes an empty string.
                            // JSONObject rejects that with JSONException, so the case ends in
                            // failOnUi.
                            JSONObject json = new JSONObject(responseBody == null ? "" : responseBody.string());
                            LogUtil.d("uploadImage:" + json);
                            String url = json.optString("data");
                            // Success needs state to be the string "1" and data to be non-empty.
                            // For example, state "1" with data "a.jpg" reaches onSuccess as
                            // {"data":"a.jpg"}. State "0" toasts the server message and passes the
                            // whole response JSON to onFail.
                            if ("1".equals(json.optString("state")) && !TextUtils.isEmpty(url)) {
                                JSONObject result = new JSONObject();
                                result.put("data", url);
                                sCallback.onSuccess(result);
                            } else {
                                Toast.makeText(activity, "图片上传失败：" + json.optString("message"), Toast.LENGTH_SHORT).show();
                                sCallback.onFail(json);
                            }
                        } catch (IOException | JSONException e) {
                            LogUtil.d("uploadImage: " + e);
                            failOnUi(activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("uploadImage onFailure: " + t);
                        failOnUi(activity);
                    }
                });
    }

    /**
     * Hops to the UI thread because it is reached from the album worker thread as well as from the
     * network callbacks. It calls the no-argument onFail, unlike the server-error branch, which
     * passes the response JSON.
     */
    private static void failOnUi(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                sCallback.onFail();
            }
        });
    }
}
