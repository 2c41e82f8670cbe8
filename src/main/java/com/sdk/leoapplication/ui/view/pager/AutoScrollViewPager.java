package com.sdk.leoapplication.ui.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sdk.leoapplication.ui.view.dialog.ShowGroupPagerDialog;
import com.sdk.leoapplication.util.DisplayUtil;

/**
 * Carousel: an AutoViewPager filling the view with a row of page dots along the bottom.
 */
public class AutoScrollViewPager extends RelativeLayout {

    private final AutoViewPager mViewPager;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new AutoViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = DisplayUtil.dp2px(context, 8);
        addView(pointLayout, lp);
        mViewPager.setPointLayout(pointLayout);
    }

    public void initPointView(int count) {
        mViewPager.updatePointView(count);
    }

    /**
     * Replaces the adapter. The previous adapter's page listener and the running auto-scroll are
     * dropped first; the adapter's init binds itself and starts scrolling when it has pages.
     */
    public void setAdapter(ShowGroupPagerDialog.BaseViewPagerAdapter adapter) {
        mViewPager.stop();
        mViewPager.clearOnPageChangeListeners();
        adapter.init(mViewPager, adapter);
    }

    public void onDestroy() {
        mViewPager.stop();
    }
}
