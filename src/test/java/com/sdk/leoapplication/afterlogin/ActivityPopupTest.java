package com.sdk.leoapplication.afterlogin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.view.dialog.GroupActivityDialog;
import com.sdk.leoapplication.ui.view.dialog.ShowGroupPagerDialog;
import com.sdk.leoapplication.ui.view.dialog.ShowJumpTipDialog;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.ui.view.pager.AutoScrollViewPager;
import com.sdk.leoapplication.ui.view.pager.AutoViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** activity_popup_switch "1": after login the activity pictures show in a carousel; shows and taps are logged. */
public class ActivityPopupTest extends AppTest {
    /** The popup action logs as "type:id:show_number". */
    private List<String> actionLogs() {
        List<String> logs = new ArrayList<>();
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals("platform.ActivityPopup.activityPopupActionLog")) {
                logs.add(r.params.get("action_type") + ":" + r.params.get("activity_popup_id") + ":" + r.params.get("show_number"));
            }
        }
        return logs;
    }

    /** The carousel dialog, when it shows (other dialogs may have shown after it). */
    private Dialog popup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && in(d, "scroll_viewpager") != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void carouselShowsLogsAndOpensEachKindOfTarget() throws Exception {
        server.initData.put("activity_popup_switch", "1");
        loginByRegistering("popup0001");
        waitFor("popup", () -> popup() != null);
        Dialog popup = popup();
        assertTrue(hasResult(3));
        SdkServer.Received list = last("platform.ActivityPopup.userActivityPopupList");
        assertEquals(SDK.getInstance().getUserInfo().getUserId(), list.params.get("uid"));
        assertTrue(received("/static/popup1.png") && received("/static/popup3_v.png"));

        AutoScrollViewPager carousel = in(popup, "scroll_viewpager");
        AutoViewPager pager = (AutoViewPager) carousel.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        runUntil("show log", () -> !actionLogs().isEmpty());
        assertEquals("[1:1:1]", actionLogs().toString());
        ImageView first = (ImageView) pager.getChildAt(0);
        assertEquals(640, ((BitmapDrawable) first.getDrawable()).getBitmap().getHeight()); // portrait: vertical_pic

        // a tap on picture 1 (jump_type 3) opens its page in the activity dialog
        first.performClick();
        run(200);
        assertTrue(dialog() instanceof GroupActivityDialog);
        Dialog page = dialog();
        assertEquals(server.url() + "/h5sdk/activity.html?id=1",
                shadowOf((android.webkit.WebView) in(page, "privay_content")).getLastLoadedUrl());
        in(page, "tv_close").performClick();
        assertTrue(actionLogs().contains("2:1:1"));

        // the carousel turns by itself to picture 2 (another app, jump_type 1): its show is logged
        run(3100);
        assertEquals(1, pager.getCurrentItem());
        runUntil("show log 2", () -> actionLogs().contains("1:2:2"));
        Thread.sleep(1600); // taps closer than 1.5 s are ignored
        pager.getChildAt(1).performClick();
        run(200);
        // no app takes the link: the jump tip shows the error text at the bottom, a tap opens the download page
        Dialog tip = dialog();
        assertTrue(tip instanceof ShowJumpTipDialog);
        assertTrue(tip.isShowing());
        assertEquals(Gravity.BOTTOM, tip.getWindow().getAttributes().gravity);
        TextView text = in(tip, "tv_jump_tip");
        assertEquals("未安装活动应用，点击下载", text.getText().toString());
        assertTrue(actionLogs().contains("2:2:2"));
        text.performClick();
        assertFalse(tip.isShowing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "/download/app.apk", download.getDataString());

        // picture 3 (jump_way 1) does not react to a tap; the button opens its float-ball page (jump_type 2)
        pager.setCurrentItem(2);
        runUntil("show log 3", () -> actionLogs().contains("1:3:3"));
        int logs = actionLogs().size();
        pager.getChildAt(pager.getChildCount() - 1).performClick(); // page 1 and 2 are kept, 0 is dropped
        run(200);
        assertEquals(logs, actionLogs().size());
        in(popup, "iv_pay").performClick();
        run(200);
        assertTrue(actionLogs().contains("2:3:3"));
        assertTrue(dialog() instanceof FloatBallDialog);
        dialog().dismiss();

        in(popup, "iv_close").performClick();
        assertFalse(popup.isShowing());
        // a retry that was still waiting when the popup closed finds it closed
        ShowGroupPagerDialog.getInstance().showAdapter(carousel, in(popup, "iv_pay"));
        run(5500);
        assertNull(popup());
    }
}
