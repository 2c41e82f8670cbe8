/*
 * Shows an overlay with one centred icon that scales and fades in, then bounces in place until
 * hidden, while a 40-second CountDownTimer runs alongside. The constructor builds the icon and
 * starts both the timer and the AnimatorSet. hideLoadingView cancels both; cancelling the set runs
 * its cancel listener, which plays a 300 ms shrink-and-fade and then detaches the overlay from a
 * FrameLayout parent. If the timer runs out first, only the owner's OnDismissListener is called;
 * the timer itself never removes the view.
 */
package com.sdk.leoapplication.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;

/**
 * 加载遮罩框
 */
public class LoadingView extends FrameLayout {
    /**
     * Receives the timeout notice; when null, the timeout does nothing.
     */
    private OnDismissListener mDismissListener;
    /**
     * Kept so hideLoadingView can cancel it; a cancelled CountDownTimer never reaches onFinish, so
     * hiding before 40 s suppresses the timeout callback.
     */
    private CountDownTimer mLoadTimer;
    /**
     * Cancelling this set is what starts the exit animation and removal, through its cancel
     * listener.
     */
    private AnimatorSet animatorSet;

    public LoadingView(Context context, OnDismissListener dismissListener) {
        super(context);
        mDismissListener = dismissListener;
        initLoadingView();
    }

    public FrameLayout initLoadingView() {
        //总时长40秒，超时则通知关闭加载界面
        mLoadTimer = new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mDismissListener != null) {
                    mDismissListener.loadViewDismiss();
                }
            }
        };
        mLoadTimer.start();
        //图标
        ImageView loadingIcon = new ImageView(getContext());
        //设置布局参数，LayoutParams，且添加到当前容器
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingIcon.setLayoutParams(layoutParams);
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER);
        //设置图片
        loadingIcon.setImageResource(JJUtils.getDrawableResId(getContext(), "float_ball_game"));
        this.addView(loadingIcon);

        // Entrance phase: scale 0→1 on both axes and alpha 0→1, each 400 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(loadingIcon, "scaleX", 0f, 1f);
        animatorX.setDuration(400);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(loadingIcon, "scaleY", 0f, 1f);
        animatorY.setDuration(400);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingIcon, "alpha", 0, 1);
        objectAnimator.setDuration(400);

        // Looping phase: starts 100 px above its resting place and bounces down to 0 every 1000
        // ms; with INFINITE repeat the set never ends by itself, so only cancel ends it and
        // onAnimationEnd stays empty.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(loadingIcon, "translationY", -100, 0);
        translationY.setInterpolator(new BounceInterpolator());
        translationY.setRepeatCount(ObjectAnimator.INFINITE);
        translationY.setRepeatMode(ObjectAnimator.RESTART);
        translationY.setDuration(1000);

        animatorSet = new AnimatorSet();
        // The three entrance animators start together and translationY starts after them, so the
        // icon pops in for 400 ms before bouncing.
        animatorSet.play(animatorX).with(animatorY).with(objectAnimator).before(translationY);
        animatorSet.start();
        // Added after start but still in time, because the cancel only comes later from
        // hideLoadingView.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Exit animation on the same icon, shadowing the outer names: scale and alpha 1→0
                // over 300 ms.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(loadingIcon, "scaleX", 1f, 0);
                animatorX.setDuration(300);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(loadingIcon, "scaleY", 1f, 0);
                animatorY.setDuration(300);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingIcon, "alpha", 1, 0);
                objectAnimator.setDuration(300);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animatorX).with(animatorY).with(objectAnimator);
                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            // Children go first, then the overlay detaches itself only when its
                            // parent is a FrameLayout; with any other parent it stays attached,
                            // now empty.
                            removeAllViews();
                            ViewParent parent = getParent();
                            if (parent != null) {
                                if (parent instanceof FrameLayout) {
                                    ((FrameLayout) getParent()).removeView(LoadingView.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return this;
    }

    /**
     * 隐藏加载页
     **/
    public void hideLoadingView() {
        LogUtil.d("隐藏loadView");
        // A second call is harmless: the first one nulls both fields, so later calls only log.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (mLoadTimer != null) {
            mLoadTimer.cancel();
        }
        animatorSet = null;
        mLoadTimer = null;
    }

    public void removeLoading() {
        hideLoadingView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every touch, so views beneath get no input while the overlay is attached,
        // including during the exit animation.
        return true;
    }

    public interface OnDismissListener {
        void loadViewDismiss();
    }
}
