/*
 * Draws a status dot over an ImageView's image. setRedImgShow stores three flags, sets up the
 * three paints when a dot is needed, and always invalidates. onDraw then draws nothing extra, a
 * red dot in the top-right corner, or a white-ringed dot near the centre when the banned flag is
 * set.
 */
package com.sdk.leoapplication.ui.view.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RedImage extends AppCompatImageView {

    //在画布画里面的红色小圆点
    private final Paint paint = new Paint();
    private final Paint paintWhite = new Paint();
    private final Paint paintBlack = new Paint();

    private boolean isRedImgShow;
    private boolean isRedBoxShow;
    private boolean isRedBan = false;

    public RedImage(Context context) {
        super(context);
        init();
    }

    public RedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRedImgShow(boolean show, boolean box, boolean isban) {
        isRedImgShow = show;
        isRedBoxShow = box;
        isRedBan = isban;
        // Paints are set up only when a dot will show, and the invalidate call also applies when
        // both flags are false, so clearing them erases the dot.
        if (isRedImgShow || isRedBoxShow) {
            //用于定义的图形的样式，仅限于基本的几何图形.
            //Style.FILL - 填充内部。
            //Style.STROKE - 描边。
            //Style.FILL_AND_STROKE - 填充内部和描边。
            paint.setStyle(Paint.Style.FILL);
            //设置画笔为抗锯齿
            paint.setAntiAlias(true);
            //设置颜色
            paint.setARGB(0xFA, 0xFF, 0x00, 0x48);


            paintWhite.setStyle(Paint.Style.FILL);
            //设置画笔为抗锯齿
            paintWhite.setAntiAlias(true);
            //设置颜色
            paintWhite.setARGB(0xFA, 0xFF, 0xFF, 0xFF);

            paintBlack.setStyle(Paint.Style.FILL);
            //设置画笔为抗锯齿
            paintBlack.setAntiAlias(true);
            //设置颜色
            paintBlack.setARGB(0xFA, 0x00, 0x00, 0x00);
        }
        invalidate();
    }

    private void init() {
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRedImgShow || isRedBoxShow) {
            // Banned style is centred 18 px right of the middle and 14 px down: a radius-14 white
            // disc, then black and red discs of radius 11, leaving a 3 px white ring. At width 135
            // the centre x is 85.
            if (isRedBan) {
                //画白点
                canvas.drawCircle(getMeasuredWidth() / 2 + 18, 14, 14f, paintWhite);
                //在画白点里面画一个醒目的黑点
                canvas.drawCircle(getMeasuredWidth() / 2 + 18, 14, 11f, paintBlack);
                //在白点里面画红点
                canvas.drawCircle(getMeasuredWidth() / 2 + 18, 14, 11f, paint);
            } else {
                //小红点背景
                canvas.drawCircle(getMeasuredWidth() - 14, 14, 14f, paint);
            }
        }
    }
}
