/*
 * Offers string checks that accept null, built on whole-string regex matches, and appends coloured
 * clickable text to a TextView.
 */
package com.gz.lib.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * String checks and clickable text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        // Whitespace-only text counts as not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isDigit(String s) {
        // matches needs the whole string to fit, and + needs at least one char, so "" and "12a"
        // both give false. Only ASCII 0-9 count as digits.
        return s != null && s.matches("[0-9]+");
    }

    public static boolean isLetter(String s) {
        return s != null && s.matches("[A-Za-z]+");
    }

    public static boolean isLetterDigit(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    /**
     * Appends text to the TextView as a link in the given colour that calls the listener when clicked.
     */
    public static void changeText(TextView tv, String text, final int color, final View.OnClickListener listener) {
        SpannableString span = new SpannableString(text);
        // The span covers all of text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the link.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Forces the given colour and drops the default link underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the TextView's current text. The span only receives clicks if the TextView
        // has a movement method such as LinkMovementMethod, which is not set here.
        tv.append(span);
    }
}
