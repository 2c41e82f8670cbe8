/*
 * Shows a given tip text in a full-width dialog anchored to the bottom of the screen, using the
 * custom dialog style and an enter/exit animation. The layout and views are resolved by name
 * through ResourcesUtil. The constructor fills the text right away, so setSureListener can be
 * called any time after construction to make taps on the tip text run the caller's action.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.leoapplication.util.ResourcesUtil;

public class ShowJumpTipDialog extends Dialog {

    private Context mContext;
    private TextView mTVTip;
    private TextView mSure;
    public ShowJumpTipDialog(Context context,String content){
        super(context, ResourcesUtil.getStyleId(context,"custom_dialog"));
        this.mContext = context;
        initDialog(content);
    }

    /**
     * Must run after super() so the window exists. The content view is set first so that
     * findViewById can locate the tip text.
     */
    private void initDialog(String content){
        setContentView(ResourcesUtil.getLayoutId(mContext,"dialog_jump_tip"));
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // The animation style is looked up by name, so it must exist in the host app's resources.
        window.setWindowAnimations(ResourcesUtil.getStyleId(mContext,"jumpDialogAnimation"));
        mTVTip = findViewById(ResourcesUtil.getViewId(mContext,"tv_jump_tip"));
        mTVTip.setText(content);

    }

    public void setCancelListener(View.OnClickListener onClickListener){
        return;
    }

    /**
     * The listener is attached to the tip text view itself, so tapping the tip text runs the
     * caller's action.
     */
    public void setSureListener(View.OnClickListener onClickListener){
        mTVTip.setOnClickListener(onClickListener);
    }


}
