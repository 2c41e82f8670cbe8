package com.sdk.leoapplication.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.ui.view.dialog.ShowJumpTipDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * UI helpers: resource ids, double-click guard, jumps to other apps and QQ, image encoding and saving.
 */
public class JJUtils {

    private static final long FAST_CLICK_DELAY_TIME = 1500;
    private static long lastClickTime;

    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(RetrofitClient.serverOverride)
            .build();

    public static int getIDResId(Context context, String name) {
        return ResourcesUtil.getViewId(context, name);
    }

    public static int getDrawableResId(Context context, String name) {
        return ResourcesUtil.getDrawableId(context, name);
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when called again within 1.5 s of the previous call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }

    /**
     * Opens the app behind the deep link scheme. When no app takes it: with a download url as
     * tipsOrUrl, a bottom tip shows errorMsg and a tap on it opens that url; otherwise errorMsg is
     * toasted. Plain tips text is toasted when the jump succeeds.
     */
    public static void jumpToOtherApp(final Context context, final String tipsOrUrl, String scheme, String errorMsg) {
        boolean isUrl = tipsOrUrl != null && (tipsOrUrl.startsWith("http://") || tipsOrUrl.startsWith("https://"));
        Intent intent = TextUtils.isEmpty(scheme) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (!isUrl && !TextUtils.isEmpty(tipsOrUrl)) {
                Toast.makeText(context, tipsOrUrl, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String tip = TextUtils.isEmpty(errorMsg) ? "未安装对应的应用" : errorMsg;
        if (isUrl) {
            final ShowJumpTipDialog dialog = new ShowJumpTipDialog(context, tip);
            dialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openUrl(context, tipsOrUrl);
                }
            });
            dialog.show();
        } else {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes a Base64 image string; null when it is not one.
     */
    public static Bitmap stringToBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Encodes a bitmap as Base64, type 0 as PNG and anything else as JPEG; "" for no bitmap.
     */
    public static String bitmapToString(int type, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(type == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Downloads and decodes an image. Blocking: call it off the UI thread. Null on failure.
     */
    public static Bitmap getURLimage(String url) {
        byte[] bytes = download(url);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] download(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = httpClient.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    LogUtil.d("download failed: " + url + " code=" + response.code());
                    return null;
                }
                return body.bytes();
            }
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.d("download failed: " + url + " " + e);
            return null;
        }
    }

    /**
     * Opens the QQ group with the given key in mobile QQ.
     */
    public static void openQQGroup(Activity activity, String key) {
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + Uri.encode(key);
        openQQ(activity, url);
    }

    /**
     * Opens a chat with the given QQ number in mobile QQ.
     */
    public static void openQQChat(Activity activity, String qq) {
        openQQ(activity, "mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq) + "&version=1");
    }

    private static void openQQ(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装手机QQ或当前版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the image on a worker thread and inserts it into the gallery (MediaStore).
     */
    public static void saveImageToGallery(final Activity activity, final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getURLimage(imgUrl);
                String saved = null;
                if (bitmap != null) {
                    try {
                        saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                                "img_" + System.currentTimeMillis(), "");
                    } catch (Exception e) {
                        LogUtil.d("saveImageToGallery: " + e);
                    }
                }
                final String msg = saved != null ? "图片已保存到相册" : "图片保存失败";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
