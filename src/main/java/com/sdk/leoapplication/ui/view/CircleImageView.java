/*
 * Shows a circular image on top of RedImage. Bitmap drawables are replaced by circular,
 * anti-aliased RoundedBitmapDrawables, and setting a resource or bitmap routes through
 * setImageDrawable so both get the same rounding. On each size change, the largest centered square
 * inside the padding is stored in mBorderRect and the outline is refreshed.
 */
package com.sdk.leoapplication.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.sdk.leoapplication.ui.view.floatball.RedImage;

/**
 * Round image view. The bitmap itself is drawn as a circle, so the view is not clipped and
 * RedImage's notice dot in the corner stays visible. mBorderRect is the circle's square, which
 * OutlineProvider turns into the view outline.
 */
public class CircleImageView extends RedImage {

    final RectF mBorderRect = new RectF();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new OutlineProvider(this));
    }

    @Override
    public void setImageResource(int resId) {
        // A resource id of 0 clears the image instead of being looked up.
        setImageDrawable(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap clears the image, matching the 0 resource case.
        setImageDrawable(bm == null ? null : new BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawable is made circular; vector, color or other drawables pass through
        // unchanged and are drawn uncircled.
        if (drawable instanceof BitmapDrawable) {
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(getResources(), ((BitmapDrawable) drawable).getBitmap());
            round.setCircular(true);
            round.setAntiAlias(true);
            drawable = round;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // Example: w=200, h=120 and padding 10 on every side give width 180, height 100 and size
        // 100. The rect is then (50,10)-(150,110), centered horizontally inside the padding.
        mBorderRect.set(left + (width - size) / 2f, top + (height - size) / 2f,
                left + (width + size) / 2f, top + (height + size) / 2f);
        // Makes the view query its outline provider again, so the outline follows the new square.
        invalidateOutline();
    }
}
