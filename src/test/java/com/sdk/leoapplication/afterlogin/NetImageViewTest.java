package com.sdk.leoapplication.afterlogin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.NetImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/**
 * NetImageView fetches its picture from a URL and keeps it in cacheDir/imageCache under the MD5 of the URL.
 * (Its `place` placeholder cannot show here: com.ixvomex.base.R's styleable names attr id 0x7f03029b, which
 * aapt 1 cannot give an attr, so obtainStyledAttributes never finds the attribute.)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG decoding and encoding (needs --add-opens java.base/java.io)
public class NetImageViewTest extends AppTest {
    private Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void picturesAreFetchedOnceAndThenComeFromTheCache() throws Exception {
        startAndInit();
        String url = server.url() + "/static/banner_v.png";
        NetImageView first = new NetImageView(main, Robolectric.buildAttributeSet().build());
        first.setImageUrl(url);
        waitFor("picture", () -> shown(first) != null);
        assertEquals(360, shown(first).getWidth());
        assertEquals(640, shown(first).getHeight());
        assertTrue(new File(new File(main.getCacheDir(), "imageCache"), MD5Util.encode(url)).length() > 0);

        NetImageView again = new NetImageView(main, Robolectric.buildAttributeSet().build());
        again.setImageUrl(url);
        waitFor("cached picture", () -> shown(again) != null);
        assertEquals(640, shown(again).getHeight());
        assertEquals(1, count("/static/banner_v.png"));

        // a picture the server does not have leaves the view as it was
        NetImageView missing = new NetImageView(main, Robolectric.buildAttributeSet().build());
        missing.setImageUrl(server.url() + "/static/missing.jpg");
        waitFor("three tries", () -> count("/static/missing.jpg") == 3);
        run(500);
        assertNull(missing.getDrawable());

        // a reply that is no picture leaves the view as it was too, and kills no thread (on a phone: the app)
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        server.faults.put("/static/text.png", "200 not a picture");
        NetImageView text = new NetImageView(main, Robolectric.buildAttributeSet().build());
        text.setImageUrl(server.url() + "/static/text.png");
        waitFor("reply", () -> received("/static/text.png"));
        run(500);
        assertNull(text.getDrawable());
        assertEquals("[]", crashes.toString());
    }
}
