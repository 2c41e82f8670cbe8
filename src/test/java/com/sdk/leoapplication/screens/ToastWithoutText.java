package com.sdk.leoapplication.screens;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Toast.makeText(context, null, duration) works on a phone (the text is set later with setText), but
 * Robolectric's ShadowToast calls text.toString() on it; the screens make every toast that way.
 */
@Implements(Toast.class)
public class ToastWithoutText extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
