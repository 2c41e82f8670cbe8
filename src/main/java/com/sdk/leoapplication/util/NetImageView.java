/*
 * Provides an ImageView that shows a placeholder from the "place" XML attribute and then loads a
 * picture from a URL. setImageUrl cancels any running DownloadTask and starts a new one. The task
 * first looks for a cached file in the imageCache folder under the app cache. On a cache miss it
 * downloads with up to three attempts, writes the result back as PNG and passes the bitmap to the
 * UI thread. The task holds the view only through a WeakReference, and detaching the view cancels
 * the task.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvomex.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetImageView extends ImageView {

    private DownloadTask mDownloadTask;

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after reading; the placeholder is applied only when the
        // attribute is set, otherwise the view keeps whatever ImageView already set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetImageView);
        Drawable iconDrawable = ta.getDrawable(R.styleable.NetImageView_place);
        ta.recycle();
        if (iconDrawable != null)
            setImageDrawable(iconDrawable);

    }

    /**
     * Looks a resource up by name in the attrs type of the app package; getIdentifier returns 0
     * when nothing matches, and an exception also yields 0.
     */
    protected int getStyleResId(Context context, String name) {
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(name, "attrs", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * 加载图片
     */
    public void setImageUrl(String iconUrl) {
        // cancel(false) lets a running download finish but keeps onPostExecute from running, so an
        // older URL cannot overwrite the newer image.
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(false);
        }


        File file = new File(getContext().getCacheDir(), "imageCache");
        mDownloadTask = new DownloadTask(file.getAbsolutePath(), this);
        mDownloadTask.execute(iconUrl);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDownloadTask != null) {
            // cancel(true) also interrupts the worker thread, so a download in progress or a retry
            // sleep may stop early.
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String mFolder;
        /**
         * A weak reference lets a detached view be garbage collected while the download is still
         * running.
         */
        private WeakReference<ImageView> weakReference;
        private static final int COMPLETED = 100;
        private Bitmap mbitmap;
        /**
         * A Handler made without a Looper argument binds to the thread that creates the task,
         * which is the thread calling setImageUrl; mbitmap carries the bitmap from onPostExecute
         * to this handler.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case COMPLETED:
                        ImageView imageView = weakReference.get();
                        imageView.setImageBitmap(mbitmap);
                        break;
                        default:
                            break;
                }
            }
        };

        DownloadTask(String mFolder, ImageView imageView) {
            this.mFolder = mFolder;
            weakReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String iconUrl = params[0];
            File folder = new File(mFolder);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    LogUtil.d("\u6587\u4ef6\u5939\u521b\u5efa\u5931\u8d25\uff1a" + mFolder);
                }
            }

            // The cache file name comes from MD5Util.encode applied to the URL, so the same URL
            // always maps to the same file.
            File file = new File(folder, MD5Util.encode(iconUrl));

            //如果图片存在
            Bitmap bitmap = decodeBitmap(file.getAbsolutePath());

            if (bitmap != null) {
                LogUtil.d("\u56fe\u7247\u5df2\u5b58\u5728\uff1a" + file.getAbsolutePath());
                return bitmap;
            }

            // A file that exists but did not decode is treated as unusable and is replaced with an
            // empty one before downloading.
            if (file.exists()) {
                if (!file.delete()) {
                    LogUtil.d("\u6587\u4ef6\u5220\u9664\u5931\u8d25\uff1a" + file.getAbsolutePath());
                }
            }

            try {
                if (!file.createNewFile()) {
                    LogUtil.d("\u6587\u4ef6\u521b\u5efa\u5931\u8d25\uff1a" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d("\u6587\u4ef6\u521b\u5efa\u5931\u8d25\uff1a" + file.getAbsolutePath());
            }

            // Allows up to three attempts. A non-200 reply uses one attempt with no wait, and an
            // IOException uses one and waits 1 second. For example, two timeouts followed by a 200
            // succeed on the third attempt after about 2 seconds of sleeping. A 200 whose body
            // does not decode ends at once without retrying.
            int retryCount = 3;
            while (retryCount > 0) {
                try {
                    URL url = new URL(iconUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        connection.disconnect();
                        if (bitmap == null) {
                            return null;
                        }

                        OutputStream os = new FileOutputStream(file);
                        // PNG is lossless, so the quality value is ignored and the cached copy
                        // decodes to the same pixels next time.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.flush();
                        os.close();
                        return bitmap;
                    } else {
                        connection.disconnect();
                        retryCount--;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    retryCount--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (retryCount == 0) {
                        LogUtil.d("\u56fe\u7247\u4e0b\u8f7d\u5931\u8d25\uff1a" + iconUrl);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            ImageView imageView = weakReference.get();
            if (imageView == null) {
                return;
            }

            mbitmap = bitmap;

            Message message = Message.obtain();
            message.what = COMPLETED;
            handler.sendMessage(message);


        }

        /**
         * inJustDecodeBounds reads only the header, so a missing or unreadable file shows up as an
         * outWidth or outHeight of -1 without any pixels being allocated; only then is the whole
         * file decoded.
         */
        private Bitmap decodeBitmap(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        }
    }
}
