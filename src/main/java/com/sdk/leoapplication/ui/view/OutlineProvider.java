/*
 * Gives a CircleImageView a circular outline derived from its mBorderRect.
 */
package com.sdk.leoapplication.ui.view;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

class OutlineProvider extends ViewOutlineProvider {
    final CircleImageView circleImageView;

    OutlineProvider(CircleImageView circleImageView) {
        this.circleImageView = circleImageView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect bounds = new Rect();
        // roundOut widens to whole pixels, e.g. 0.5..99.5 becomes 0..100; radius 50 then makes a
        // circle.
        circleImageView.mBorderRect.roundOut(bounds);
        outline.setRoundRect(bounds, bounds.width() / 2.0f);
    }
}
