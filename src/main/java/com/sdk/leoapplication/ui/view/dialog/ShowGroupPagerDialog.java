/*
 * Fetches the logged-in user's activity-popup list and shows it as a centred, non-cancelable image
 * carousel with a pay button and a close button. The flow is getUserActivityPopup, then
 * encodeActivityImages, then showDialog, then loadAdapter. The response array is stored in
 * activityChannels. A background thread rewrites each entry's image URLs in place as encoded
 * bitmap strings, and only then publishes the array as picChannels. The dialog is shown only once
 * picChannels holds entries; until then showAdapter polls for it. Page displays and clicks are
 * reported through activityPopupActionLog, and taps are routed by jump_type in dispatchJump.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.OnAutoViewPagerItemClickListener;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.ui.view.pager.AutoScrollViewPager;
import com.sdk.leoapplication.ui.view.pager.AutoViewPager;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowGroupPagerDialog {
    /**
     * Static, so the cached popup data outlives any one dialog. picChannels ends up referencing
     * the same array object as activityChannels, because encoding mutates that array rather than
     * copying it.
     */
    private static JSONArray activityChannels, picChannels;
    /**
     * Static poll counter shared by every showAdapter thread; it is reset to 0 only when the
     * attempts run out, not when data arrives.
     */
    private static int retryCount = 0;

    public static ShowGroupPagerDialog getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final ShowGroupPagerDialog INSTANCE = new ShowGroupPagerDialog();
    }

    private ShowGroupPagerDialog() {
    }

    private AutoScrollViewPager autoScrollViewPager;
    /**
     * Records whether the last getVipCard call built and stored a PayParam (true) or failed while
     * filling it (false).
     */
    private boolean canBuy;
    private Context mContext;
    private Dialog dialog;
    private View mDialogView;
    private SdkCallback mSdkCallback;
    /**
     * Cached by getUserActivityPopup and read later by every activityPopupActionLog call, so it
     * must be set before pages are created or clicked.
     */
    private UserInfo userInfo; //登录解析成功后的用户信息类

    public void initGroupPager() {
        getUserActivityPopup();
    }

    /**
     * showDialog() needs mContext already set, and showAdapter casts it to Activity, so the
     * context passed here must be an Activity.
     */
    public void  showDialog(Context mContext, SdkCallback mSdkCallback){
        this.mContext = mContext;
        showDialog();
        this.mSdkCallback = mSdkCallback;
    }

    /**
     * Needs a role from an entered game; without one it returns and leaves the stored PayParam and
     * canBuy untouched.
     */
    public void getVipCard() {
        RoleParam mRoleParam = SDK.getInstance().getRoleParam();
        if (mRoleParam == null) {
            LogUtil.d("getVipCard请先进入游戏");
            return;
        }
        PayParam mPayParam = new PayParam();
        try{
            // The bill id is the prefix followed by a 14-digit local timestamp, so two calls
            // within the same second produce the same id.
            mPayParam.setCpBill("nianka" + (new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())));
            mPayParam.setProductId("999999");
            mPayParam.setProductName("小豚年卡");
            mPayParam.setProductDesc("小豚年卡");
            mPayParam.setServerId(mRoleParam.getServerId());
            mPayParam.setServerName(mRoleParam.getServerName());
            mPayParam.setRoleId(mRoleParam.getRoleId());
            mPayParam.setRoleName(mRoleParam.getRoleName());
            // Integer.valueOf throws NumberFormatException for a non-numeric role level; the catch
            // below then sets canBuy false and nothing is stored.
            mPayParam.setRoleLevel(Integer.valueOf(mRoleParam.getRoleLevel()));
            mPayParam.setPrice(Float.valueOf("0.01"));
            mPayParam.setExtension("");
        }catch(Exception e){
            canBuy = false;
            return;
        }

        canBuy = true;
        SDK.getInstance().setPayParam(mPayParam);
    }


    /**
     * Dereferences the user info and the stored PayParam without checks, so it needs a logged-in
     * user and a prior successful getVipCard.
     */
    public void getYearMessage() {
        SdkManager manager = SdkManager.getInstance();
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        RetrofitClient.getInstance("https://api.example/").create(Apis.class)
                .buyCard(
                        userInfo.getSdkToken(),
                        SDK.getInstance().getPayParam().getOrderID(),
                        manager.getPublicParams()
                ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                String result = null;
                try {
                    result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");
                    LogUtil.d("查询购买年卡情况:" + jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        state.equals("1");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    //获取活动轮播图弹窗
    public void getUserActivityPopup() {
        // Stored in the field rather than a local so that the adapter's display and click reports
        // can reuse the id and token.
        userInfo = SDK.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.d("getUserActivityPopup请先登录");
            return;
        }
        HttpClientUtils.getInstance().userActivityPopupList(userInfo.getUserId(), userInfo.getSdkToken(), new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                String result = null;
                try {
                    result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.optInt("state");
                    LogUtils.w("活动轮播图接口返回数据:", jsonObject.toString());
                    // Only state 1 stores the data and starts encoding; any other state leaves
                    // both arrays as they were and just logs the server message.
                    if (state == 1) {
                        //成功
                        activityChannels = jsonObject.getJSONArray("data");
                        encodeActivityImages(activityChannels);
                    } else {
                        //失败
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            if (message != null) {
                                LogUtil.d(message);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onFailure" + t.toString());
            }
        });
    }


    /**
     * Destroys the pager before dismissing the dialog. Setting both fields to null makes
     * loadAdapter reject loads that were queued for this dialog. Exceptions are swallowed, so
     * calling close() twice is harmless.
     */
    public void close() {
        try {
            if (autoScrollViewPager != null) {
                autoScrollViewPager.onDestroy();
                autoScrollViewPager = null;
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call but does not show it; show() happens in loadAdapter only
     * once image data exists.
     */
    public void showDialog() {
        mDialogView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext,"buy_card_dialog_new"), null);
        dialog = new Dialog(mContext,ResourcesUtil.getStyleId(mContext,"custom_dialog"));
        // Together with setCancelable(false), only the iv_close button (through close()) or a
        // caller can dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(mDialogView);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        MenuUtil.hideBottomUIMenu(mContext, layoutParams);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // create() builds the content views so the findViewById lookups below succeed before the
        // dialog is ever shown.
        dialog.create();

        autoScrollViewPager = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"scroll_viewpager"));
        ImageView ivBtn = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"iv_pay"));
        ImageView iv_close = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(),"iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // If encoded images are not ready yet, poll for them in the background; otherwise bind the
        // adapter immediately.
        if (picChannels == null || picChannels.length() == 0) {
            showAdapter(autoScrollViewPager, ivBtn);
        } else {
            loadAdapter(autoScrollViewPager, ivBtn);
        }
    }

    //图片数据未就绪时，每 5 秒尝试加载一次，直到有数据或重试次数用完
    public void showAdapter(AutoScrollViewPager autoScrollViewPager, ImageView ivBtn) {
        // Example: starting from retryCount 0 with no data, it sleeps 5 s and posts a load four
        // times (counter 1 to 4), then resets to 0 and stops after about 20 s.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass posts loadAdapter to the UI thread through a cast of mContext to
                // Activity, so a non-Activity context throws ClassCastException here.
                while (retryCount <= 3) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAdapter(autoScrollViewPager, ivBtn);
                        }
                    });
                    // The check runs on this thread right after posting, so the loop stops once
                    // encoding has published picChannels, even before the posted load has run.
                    if (picChannels != null) {
                        break;
                    } else {
                        retryCount++;
                        if (retryCount > 3) {
                            retryCount = 0;
                            break;
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Binds the pager to the cached popup data and shows the dialog when encoded images are
     * present; it is called directly and from the poll thread.
     */
    public void loadAdapter(AutoScrollViewPager autoScrollViewPager, ImageView ivBtn) {
        // A load queued for a dialog that close() has since dismissed does nothing.
        if (autoScrollViewPager != this.autoScrollViewPager) {
            return;
        }
        if (activityChannels == null) {
            LogUtils.w("没有弹窗数据");
            return;
        }
        // The dot indicator is sized from activityChannels, which holds the same entries as
        // picChannels once encoding finishes.
        autoScrollViewPager.initPointView(activityChannels.length());
        // getCount reads picChannels, so while encoding is still running the adapter reports zero
        // pages even though activityChannels is set.
        autoScrollViewPager.setAdapter(new BaseViewPagerAdapter<String>(SDK.getInstance().getApplication(), new OnAutoViewPagerItemClickListener() {
            @Override
            public void onItemClick(int jump_type, String jump_param, String jump_app_key, String error_msg, String tips_msg) {
                dispatchJump(jump_type, jump_param, jump_app_key, error_msg, tips_msg);
            }

            @Override
            public void onItemParameter(int jump_type, String jump_param, String jump_app_key, String error_msg, String tips_msg, int id, int position) {
                // Each report for a newly current page replaces the pay button's click action, so
                // the button always follows the page last reported.
                ivBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchJump(jump_type, jump_param, jump_app_key, error_msg, tips_msg);
                        activityPopupActionLog(userInfo.getUserId(), userInfo.getSdkToken(), 2, id, position + 1);
                    }
                });
            }
        }) {
            @Override
            public void loadImage(ImageView imageView, int position) {
            }
        });
        // Example: if activityChannels is set but encoding has not finished, the pager is bound
        // with zero pages and the dialog stays hidden.
        if (picChannels != null && picChannels.length() != 0) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    //判断跳转方式
    public void dispatchJump(int jump_type, String jump_param, String jump_app_key, String error_msg, String tips_msg) {
        // Every branch posts to the SDK activity's UI thread. Type 1 opens another app, guarded
        // against fast double taps; type 2 opens a FloatBallDialog; any other value opens a
        // GroupActivityDialog with jump_param.
        if (jump_type == 1) {
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(JJUtils.isFastDoubleClick()){
                        return ;
                    }
                    JJUtils.jumpToOtherApp(mContext, tips_msg, jump_param, error_msg);
                }
            });
        } else if (jump_type == 2) {
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new FloatBallDialog(mContext, 4, jump_param, true).show();
                }
            });
        } else {
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new GroupActivityDialog(mContext, jump_param).show();
                }
            });

        }
    }


    /**
     * Inner, non-static class, so it reads the outer static picChannels for its data and the outer
     * userInfo for reporting. Subclasses supply loadImage.
     */
    public abstract class BaseViewPagerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private Context mContext;

        private OnAutoViewPagerItemClickListener listener;

        private AutoViewPager mView;

        public BaseViewPagerAdapter(Context mContext) {
            this.mContext = mContext;
        }


        public BaseViewPagerAdapter(Context mContext, OnAutoViewPagerItemClickListener listener) {
            this.mContext = mContext;
            this.listener = listener;
        }

        /**
         * Registers itself as both adapter and page listener. Auto-scroll starts only when encoded
         * images exist.
         */
        public void init(AutoViewPager view, BaseViewPagerAdapter adapter) {
            mView = view;
            view.setAdapter(this);
            view.addOnPageChangeListener(this);
            if (picChannels != null && picChannels.length() != 0) {
                view.start();
                mView.updatePointView(this.getRealCount());
            }

        }

        //设置点击监听
        public void setListener(OnAutoViewPagerItemClickListener listener) {
            this.listener = listener;
        }


        public void add(T t) {
            notifyDataSetChanged();
            mView.updatePointView(this.getRealCount());
        }

        /**
         * Matches getRealCount, so pages map one-to-one onto array entries without wrap-around.
         */
        @Override
        public int getCount() {
            return picChannels == null ? 0 : picChannels.length();
        }

        //获取实际图片的数量
        public int getRealCount() {
            return picChannels == null ? 0 : picChannels.length();
        }

        public abstract void loadImage(ImageView imageView, int position);


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a plain ImageView whose bitmap is decoded from the encoded string
            // stored in the entry.
            final ImageView imageView = new ImageView(mContext);
            JSONObject jsonObject;
            try {
                jsonObject = picChannels.getJSONObject(position);
                // Chooses horizontal_pic in landscape and vertical_pic in portrait; these fields
                // hold encoded bitmaps only after encodeActivityImages has rewritten them.
                imageView.setImageBitmap(JJUtils.stringToBitmap(jsonObject.optString(JJUtils.isLandscape(mContext) ? "horizontal_pic" : "vertical_pic")));
                final JSONObject finalJsonObject = jsonObject;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap is forwarded only when the entry's jump_way is 2; each forwarded
                        // tap reports action 2 with the 1-based order position + 1.
                        if (listener != null && (finalJsonObject.optInt("jump_way") == 2)) {
                            listener.onItemClick(finalJsonObject.optInt("jump_type"), finalJsonObject.optString("jump_param"), finalJsonObject.optString("jump_app_key"), finalJsonObject.optString("error_msg"), finalJsonObject.optString("tips_msg"));
                            activityPopupActionLog(userInfo.getUserId(), userInfo.getSdkToken(), 2, finalJsonObject.optInt("id"), position + 1);
                        }
                    }
                });

                // The first page is handled when it is created, since no selection event marks the
                // initial page. This binds the pay button and reports a display (action 1) for it.
                if (position == 0) {
                    if (listener != null) {
                        listener.onItemParameter(jsonObject.optInt("jump_type"), jsonObject.optString("jump_param"), jsonObject.optString("jump_app_key"), jsonObject.optString("error_msg"), jsonObject.optString("tips_msg"), jsonObject.optInt("id"), position);
                    }
                    activityPopupActionLog(userInfo.getUserId(), userInfo.getSdkToken(), 1, jsonObject.optInt("id"), position + 1);
                }
                loadImage(imageView, position);
                container.addView(imageView);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return imageView;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With one page per entry, position % getRealCount() equals position whenever at least
            // one page exists.
            mView.onPageSelected(position % this.getRealCount());
            JSONObject jsonObject;
            try {
                jsonObject = picChannels.getJSONObject(position);
                if (listener != null) {
                    listener.onItemParameter(jsonObject.optInt("jump_type"), jsonObject.optString("jump_param"), jsonObject.optString("jump_app_key"), jsonObject.optString("error_msg"), jsonObject.optString("tips_msg"), jsonObject.optInt("id"), position);
                }
                activityPopupActionLog(userInfo.getUserId(), userInfo.getSdkToken(), 1, jsonObject.optInt("id"), position + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Must be called after showDialog() has created the dialog. The callback also fires when
     * close() dismisses it.
     */
    public void setOnDismissListener(SdkCallback callback){
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onSuccess();
            }
        });
    }

    //编码图片
    public void encodeActivityImages(JSONArray jsonArray) {
        // Rewrites each entry off the calling thread. Empty URL fields are skipped and keep their
        // empty value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the same array instance, not a copy, so every put below also changes
                // activityChannels.
                JSONArray jsonArrayBitmap = jsonArray;
                for (int i = 0; i < jsonArray.length(); i++) {
                    int type;
                    String horizontal_pic = jsonArray.optJSONObject(i).optString("horizontal_pic");
                    String vertical_pic = jsonArray.optJSONObject(i).optString("vertical_pic");
                    try {
                        if (!horizontal_pic.equals("")) {
                            // The type passed to bitmapToString depends on the URL's last three
                            // characters: "a.png" gives 0, "a.jpg" gives 1.
                            if ((horizontal_pic.substring(horizontal_pic.length() - 3, horizontal_pic.length())).equals("png")) {
                                type = 0;
                            } else {
                                type = 1;
                            }
                            jsonArrayBitmap.optJSONObject(i).put("horizontal_pic", JJUtils.bitmapToString(type, JJUtils.getURLimage(horizontal_pic)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!vertical_pic.equals("")) {
                            if ((vertical_pic.substring(vertical_pic.length() - 3, vertical_pic.length())).equals("png")) {
                                type = 0;
                            } else {
                                type = 1;
                            }
                            jsonArrayBitmap.optJSONObject(i).put("vertical_pic", JJUtils.bitmapToString(type, JJUtils.getURLimage(vertical_pic)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Published only after every entry is processed, so pollers and getCount see null
                // until the whole array is encoded.
                picChannels = jsonArrayBitmap;
            }
        }).start();
    }

    //活动轮播图点击，展示次数统计 1 展示 2 点击
    public void activityPopupActionLog(String userId, String sdkToken, final int action_type, int id, int order) {
        // action_type 1 reports a display and 2 a click; order is the 1-based page position. The
        // outcome is only logged and never retried.
        HttpClientUtils.getInstance().activityPopupActionLog(userId, sdkToken, action_type, id, order, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                String result = null;
                try {
                    result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");
                    LogUtil.d(jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            //成功
                            LogUtil.d("EVENT:" + action_type + ",日志数据上报成功");
                        } else {
                            //失败
                            String message = jsonObject.optString("message");
                            LogUtil.d("EVENT:" + action_type + ",日志数据上报失败：" + message);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("EVENT:" + action_type + ",日志数据上报异常：" + t.toString());
            }
        });
    }
}
