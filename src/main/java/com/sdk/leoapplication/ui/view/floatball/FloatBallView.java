/*
 * Shows a draggable ball in its own application-level window over the SDK activity, snaps it to
 * the nearer side edge on release, and after two seconds slides it half off screen and dims it; a
 * tap opens a menu dialog. show calls showFloat to build a fresh view and layout params, then adds
 * the view to the WindowManager. onTouch moves the window through handleMove, and handleUp tells a
 * tap from a drag, animates to the edge, then starts the hide timer. The red-dot flags, the shown
 * flag and the click lock are static and shared by all instances; redShow passes the red-dot flags
 * to the RedImage for drawing.
 */
package com.sdk.leoapplication.ui.view.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.ui.view.CircleImageView;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FloatBallView implements View.OnTouchListener, View.OnClickListener {

    //贴边动画时长
    private static final int STEP_TIME = 200;

    //默认是隐藏的
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();

    private static boolean isClick = false;
    private long lastClickTime;
    private final long FAST_CLICK_DELAY_TIME = 1500; // 快速点击间隔
    private Context mContext;

    public static Boolean getShowRedShow() {
        return mRedShow;
    }

    public static void setShowRedShow(Boolean mRedShow) {
        FloatBallView.mRedShow = mRedShow;
    }

    public static Boolean getShowRedPacket() {
        return mShowRedPacket;
    }

    public static void setShowRedPacket(Boolean mShowRedPacket) {
        FloatBallView.mShowRedPacket = mShowRedPacket;
    }

    public static Boolean getShowRedPacketFloat() {
        return mShowRedPacketIcon;
    }

    public static void setShowRedPacketFloat(Boolean mShowRedPacketIcon) {
        FloatBallView.mShowRedPacketIcon = mShowRedPacketIcon;
    }

    private int defaultResourceId;
    private int leftResourceId;
    private int rightResourceId;

    private static Boolean mRedShow = false; // 红色显示
    private static Boolean mShowRedPacket = false; // 是否显示红包
    private static Boolean isRedBan = false; // 是否禁用
    private static Boolean mShowRedPacketIcon = false; // 红包图标

    /**
     * Lazy and unsynchronized; only the context passed on the first call is kept, and later
     * contexts are ignored.
     */
    private static FloatBallView instance = null;

    public static FloatBallView getInstance(Context mContext) {
        if (instance == null) {
            instance = new FloatBallView(mContext);
        }
        return instance;
    }

    public FloatBallView(Context mContext) {
        this.mContext = mContext;
    }

    private boolean animatorIng;//动画是否正在执行

    /**
     * Rebuilds the view and window params on each call, so show runs it before addView. Config
     * value "1" selects the 50 dp red-packet ball; any other value selects the 45 dp plain ball.
     */
    public void showFloat(Context mContext) {
        String config = SdkManager.readSdkConfig("open_redpack");
        if (config.equals("1")) {
            setShowRedPacketFloat(true);
        } else {
            setShowRedPacketFloat(false);
        }

        int viewSize;
        String drawableName;
        if (getShowRedPacketFloat()) {
            if (imageView != null) imageView = null;
            imageView = new RedImage(mContext);
            viewSize = DisplayUtil.dp2px(mContext, 50);
            drawableName = "float_ball_game_red";
        } else {
            if (imageView != null) imageView = null;
            imageView = new CircleImageView(mContext);
            viewSize = DisplayUtil.dp2px(mContext, 45);
            drawableName = "float_ball_game";
        }
        // All three ids come from the same drawable name, so the edge images match the default
        // image.
        defaultResourceId = ResourcesUtil.getDrawableId(mContext, drawableName);//默认资源
        leftResourceId = ResourcesUtil.getDrawableId(mContext, drawableName);//左边图片
        rightResourceId = ResourcesUtil.getDrawableId(mContext, drawableName);//右边图片
        imageView.setOnClickListener(this);
        imageView.setOnTouchListener(this);

        //WindowManager管理浮动窗口
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        //浮动窗口的LayoutParams参数，比如window的type，尺寸等等
        layoutParams = new WindowManager.LayoutParams();

        //window 的类型，应用级别的Window
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // On API 28 and later in landscape, the window may extend into a short-edge cutout, so x =
        // 0 can reach the physical screen edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Configuration configuration = mContext.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        //设置浮动窗口不可获取焦点（不响应返回键事件）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL// 触摸事件可以传递给其它窗口
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE// 窗口不获取焦点
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        //调整悬浮窗口大小
        layoutParams.width = viewSize;
        layoutParams.height = viewSize;
        // With top-left gravity, x and y are offsets from the screen's top-left corner, which is
        // the range handleMove clamps to.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;//将重力设为左上方，以便于后面移动
        //获取屏幕的宽高
        int[] screenSize = DisplayUtil.getScreenSize(mContext);
        // Screen size is read only here, so after a rotation the bounds stay stale until the next
        // show.
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        //移动距离小于该值视为点击，大于则视为移动
        ViewConfiguration cfg = ViewConfiguration.get(mContext);
        defaultSlop = cfg.getScaledTouchSlop();
    }

    /**
     * 显示
     */
    public void show() {

        if (IS_SHOW.get()) {
            return;
        }

        // Builds from the SDK activity, not from the context stored in the constructor.
        showFloat(SDK.getInstance().getActivity());
        //悬浮窗位置(默认左边，屏幕高度四分之一处)
        layoutParams.x = 0;
        // Starts at the left edge, a quarter of the way down; for a 1920 px screen, y is 480.
        layoutParams.y = screenHeight / 4;
        imageView.setImageResource(defaultResourceId);
        windowManager.addView(imageView, layoutParams);
        IS_SHOW.set(true);

        // The red-packet ball loads its image with Glide and starts no hide timer; the plain ball
        // begins the two-second countdown to slide half off.
        if (getShowRedPacketFloat()) {
            //显示红包图片
            isRedBan = false;
            Glide.with(SDK.getInstance().getActivity()).load(ResourcesUtil.getDrawableId(SDK.getInstance().getActivity(), "ball_game")).into(imageView);
        } else {
            startHide();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (!IS_SHOW.get()) {
            return;
        }
        // Cancels a pending snap or slide before the view leaves the window.
        release();
        windowManager.removeView(imageView);
        IS_SHOW.set(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false during the click rotation lets the event go elsewhere instead of
        // starting a drag.
        if (animatorIng)
            return false;//动画执行时禁止触摸
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears the banned style, stops pending animations, restores the full
                // image and opacity, undoes the half-off translation, and records the finger and
                // window start points.
                isRedBan = false;
                redShow();
                release();
                imageView.setImageResource(defaultResourceId);
                imageView.setAlpha(1f);
                downX = event.getRawX();
                downY = event.getRawY();
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                imageView.setTranslationX(0);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Position is re-read before handleUp so the snap starts from where the drag left
                // the window.
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                handleUp(event.getRawX(), event.getRawY());
                break;
        }
        return true;
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RedImage imageView;

    private int screenWidth;
    private int screenHeight;

    //点击的范围
    private int defaultSlop;
    private float downX;
    private float downY;
    private int positionX;
    private int positionY;

    private void handleMove(float x, float y) {
        // New position is the start position plus the finger's travel; for example, from x 0 with
        // the finger down at 100 and now at 160, x becomes 60.
        layoutParams.x = (int) (positionX + (x - downX));
        layoutParams.y = (int) (positionY + (y - downY));

        // Keeps the whole ball on screen: on a 1080 px wide screen with a 135 px ball, x stays
        // within 0 to 945.
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        } else if (layoutParams.x > screenWidth - layoutParams.width) {
            layoutParams.x = screenWidth - layoutParams.width;
        }

        //更新Y坐标不会隐藏到状态栏以上
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        } else if (layoutParams.y > screenHeight - layoutParams.height) {
            layoutParams.y = screenHeight - layoutParams.height;
        }
        //重新刷新UI
        updateView();
    }

    private void handleUp(float x, float y) {
        //点击操作
        if (Math.abs(x - downX) < defaultSlop && Math.abs(y - downY) < defaultSlop) {
            imageView.performClick();
        }
        //隐藏动画
        int targetX;
        // Compares the window's left edge with half the screen width: on 1080 px, x 500 goes left
        // and x 541 goes right.
        int center = screenWidth >>> 1;
        if (layoutParams.x > center) {
            //最右边，x坐标为宽度-控件真的宽度
            targetX = screenWidth - layoutParams.width;
        } else {
            //x坐标归0，最左边
            targetX = 0;
        }

        // The animator is built once and reused with new end points; its end listener starts the
        // hide timer after each snap.
        if (animator == null) {
            animator = ValueAnimator.ofInt(layoutParams.x, targetX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.x = (int) animation.getAnimatedValue();
                    updateView();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startHide();
                }
            });
            animator.setDuration(STEP_TIME);
        } else {
            animator.setIntValues(layoutParams.x, targetX);
        }
        animator.start();
    }

    private ValueAnimator animator;

    private CountDownTimer countDownTimer;

    /**
     * Two-second timer with an empty one-second tick; it is created once and restarted on each
     * call.
     */
    private void startHide() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Half the ball width, made negative only when x is exactly 0; any other x is
                    // treated as the right edge. A 135 px ball gives 67 or -67.
                    int offset = layoutParams.width >>> 1;
                    if (layoutParams.x == 0) {
                        //左边
                        offset = -offset;
                    }
                    //执行动画
                    slideHalfOff(offset);
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Stacks the ball bitmap under the red-packet bitmap. For a negative direction the packet
     * layer is shifted 18 px right and 18 px up; otherwise it is shifted 18 px left and 18 px up.
     * Both resources must be bitmap drawables for the casts to hold.
     */
    public LayerDrawable getNewDrawable(int direction) {
        Bitmap bitmap;
        if (getShowRedPacketFloat()) {
            bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "float_ball_game_red"))).getBitmap();
        } else {
            bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "float_ball_game"))).getBitmap();
        }
        Bitmap redPacketBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "red_packet_pic"))).getBitmap();
        Drawable[] graphics = new Drawable[]{
                new BitmapDrawable(bitmap),
                new BitmapDrawable(redPacketBitmap)
        };
        LayerDrawable layerDrawable = new LayerDrawable(graphics);
        if (direction < 0) {
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 18, -18, -18, 18);
        } else {
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, -18, -18, 18, 18);
        }
        return layerDrawable;
    }

    private void slideHalfOff(final int offset) {
        int translationX = offset;
        // The red-packet ball always shifts a fixed 25 px left, whatever edge it sits on.
        if (getShowRedPacketFloat()) {
            translationX = -25;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, translationX);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Swaps in the edge image, or the banned image for the red-packet ball, then
                // halves opacity and redraws the dot with the new banned state.
                imageView.setImageResource(offset < 0 ? leftResourceId : rightResourceId);
                if (getShowRedPacketFloat()) {
                    //显示小图片
                    isRedBan = true;
                    imageView.setImageResource(ResourcesUtil.getDrawableId(SDK.getInstance().getApplication(), "float_ball_game_ban"));
                }
                imageView.setAlpha(0.5f);
                redShow();
            }
        });
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    private void updateView() {
        // WindowManager.updateViewLayout throws for a view it does not hold, so updates are
        // skipped while the ball is hidden.
        if (!IS_SHOW.get()) {
            return;
        }
        windowManager.updateViewLayout(imageView, layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Fast-click check runs first, so even a rejected tap resets the 1.5 s window.
        if (isFastClick()) {
            return;
        }
        // isClick stays set until the menu dialog is dismissed or the role check in openMenuDialog fails.
        if (isClick) {
            return;
        }
        setClick(true);
        //按钮进行动画
        animatorIng = true;
        view.setClickable(false);

        if (getShowRedPacketFloat()) {
            //无旋转
            openMenuDialog(view);
        } else {
            //关闭旋转
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 720f, 0f);
            objectAnimator.setDuration(450);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    openMenuDialog(view);
                }
            });
            objectAnimator.start();
        }

    }

    /**
     * Hides the ball while the menu is up. On dismiss the ball reappears, the click lock clears,
     * and if the SDK logout flag is set the ball is removed from the window. Without role data, a
     * toast is shown instead and the dialog is built but never shown.
     */
    public void openMenuDialog(final View view) {
        animatorIng = false;
        view.setClickable(true);
        view.setVisibility(View.GONE);
        FloatBallDialog floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(), "");
        floatBallDialog.setOnDismissListener(new SdkCallback() {
            @Override
            public void onSuccess(JSONObject obj) {

            }

            @Override
            public void onSuccess() {
                view.setVisibility(View.VISIBLE);
                setClick(false);
                if (SDK.getInstance().isSdkLogoutFlag()) {
                    hide();
                }
            }

            @Override
            public void onFail(JSONObject obj) {

            }

            @Override
            public void onFail() {
            }
        });

        if (SDK.getInstance().getRoleParam() == null) {
            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
            toast.setText("请先进入游戏");
            toast.show();
            view.setVisibility(View.VISIBLE);
            setClick(false);
            return;
        }

        floatBallDialog.show();
    }

    private void release() {
        // The animator must be cancelled before the timer, because cancelling a running animator
        // fires onAnimationEnd, which restarts the timer.
        if (animator != null) {
            animator.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Passes the static red-dot, red-packet and banned flags to the view to redraw.
     */
    public void redShow() {
        if (imageView != null) {
            imageView.setRedImgShow(getShowRedShow(), getShowRedPacket(), isRedBan);
        }
    }

    /**
     * After this, the next show builds a new view through showFloat.
     */
    public void onDestroy() {
        hide();
        imageView = null;
    }

    public static void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Returns true if under 1500 ms have passed since the last call; each call records the current
     * time, even one that returns true.
     */
    public boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
