/*
 * Drives the carousel with a main-thread Handler. start posts a repeating task that advances one
 * page each interval and wraps to the first page, and stop removes it. The dot row is a
 * LinearLayout handed in by setPointLayout; updatePointView rebuilds it and onPageSelected
 * recolours it. Both do nothing until that layout is set.
 */
package com.sdk.leoapplication.ui.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sdk.leoapplication.util.DisplayUtil;

/**
 * ViewPager that turns to the next page every few seconds once started, and keeps the dot row
 * of its AutoScrollViewPager in step with the current page.
 */
public class AutoViewPager extends ViewPager {

    /**
     * Milliseconds between automatic page turns, which is also the delay before the first turn
     * after start.
     */
    private static final long INTERVAL = 3000;
    /**
     * ARGB colours: half-transparent white for the unselected dots and opaque white for the
     * selected one.
     */
    private static final int COLOR_DOT = 0x80FFFFFF;
    private static final int COLOR_DOT_SELECTED = 0xFFFFFFFF;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout mPointLayout;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With zero or one page nothing moves, but the task still reposts itself until stop is
            // called. With 3 pages and current item 2, (2 + 1) % 3 = 0, so it goes back to the
            // first page.
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setPointLayout(LinearLayout pointLayout) {
        mPointLayout = pointLayout;
    }

    public void start() {
        // Removing any pending task first stops repeated start calls from stacking loops that
        // would turn pages faster.
        stop();
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    public void stop() {
        mHandler.removeCallbacks(mScrollTask);
    }

    /**
     * Rebuilds the dot row with count dots and highlights the current page.
     */
    public void updatePointView(int count) {
        if (mPointLayout == null) {
            return;
        }
        mPointLayout.removeAllViews();
        int size = DisplayUtil.dp2px(getContext(), 6);
        int margin = DisplayUtil.dp2px(getContext(), 3);
        // Each dot gets its own GradientDrawable, 6 dp wide with 3 dp on each side, so
        // onPageSelected can recolour the dots one by one.
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            View point = new View(getContext());
            point.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            mPointLayout.addView(point, lp);
        }
        // Colours the new dots, which have no fill until this call.
        onPageSelected(getCurrentItem());
    }

    /**
     * Highlights the dot of the given page.
     */
    public void onPageSelected(int position) {
        if (mPointLayout == null) {
            return;
        }
        for (int i = 0; i < mPointLayout.getChildCount(); i++) {
            // Relies on every child of the dot row having the GradientDrawable background that
            // updatePointView gives it. A position past the last dot leaves every dot unselected.
            GradientDrawable dot = (GradientDrawable) mPointLayout.getChildAt(i).getBackground();
            dot.setColor(i == position ? COLOR_DOT_SELECTED : COLOR_DOT);
        }
    }
}
