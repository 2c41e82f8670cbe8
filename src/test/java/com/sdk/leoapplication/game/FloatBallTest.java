package com.sdk.leoapplication.game;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.view.CircleImageView;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.ui.view.floatball.RedImage;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The float ball after login, its drag, its tap and the menu page it opens. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FloatBallTest extends GameBase {

    /** Draws the ball and tells whether it drew a notice dot. */
    private static boolean drawsDot(RedImage ball) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(ball.getWidth() + 1, ball.getHeight() + 1, Bitmap.Config.ARGB_8888));
        ball.draw(canvas);
        return shadowOf(canvas).getCirclePaintHistoryCount() > 0;
    }

    @Test
    public void ballShowsDragsTapsAndOpensTheMenuPage() throws Exception {
        loginToGame();
        runUntil("ball", () -> ball() != null);
        RedImage ball = ball();
        assertTrue("ball on screen", ball instanceof CircleImageView);
        int size = DisplayUtil.dp2px(main, 45);
        int[] screen = DisplayUtil.getScreenSize(main);
        assertEquals(size, params(ball).width);
        assertEquals(0, params(ball).x);
        assertEquals(screen[1] / 4, params(ball).y);
        run(2500); // tucked half away at the left edge, dimmed
        assertEquals(-size / 2, ball.getTranslationX(), 0.5);
        assertEquals(0.5f, ball.getAlpha(), 0.01);
        SDK.getInstance().getFloatBallView().show(); // shown again while it shows: the same ball stays and drags

        // drag: follows the finger, back at full view; let go right of the middle: snaps right, then half hides
        int y0 = params(ball).y;
        touch(ball, MotionEvent.ACTION_DOWN, 10, y0 + 10);
        touch(ball, MotionEvent.ACTION_MOVE, 210, y0 + 110);
        assertEquals(200, params(ball).x);
        assertEquals(y0 + 100, params(ball).y);
        assertEquals(0f, ball.getTranslationX(), 0.01);
        assertEquals(1f, ball.getAlpha(), 0.01);
        touch(ball, MotionEvent.ACTION_UP, 210, y0 + 110);
        run(300);
        assertEquals(screen[0] - size, params(ball).x);
        run(2500);
        assertEquals(size / 2, ball.getTranslationX(), 0.5);
        assertEquals(0.5f, ball.getAlpha(), 0.01);
        // dragged left of the middle: back to the left edge
        touch(ball, MotionEvent.ACTION_DOWN, 300, y0 + 110);
        touch(ball, MotionEvent.ACTION_MOVE, 150, y0 + 110);
        touch(ball, MotionEvent.ACTION_UP, 150, y0 + 110);
        run(300);
        assertEquals(0, params(ball).x);

        // a tap before any role entered: a toast, no menu
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(ball);
        assertEquals("请先进入游戏", toast());
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // the game creates and enters a role; the server gives the new role a red packet; entering again, showTips has news
        role("create");
        role("enter");
        assertFalse(drawsDot(ball));
        waitFor("the new role's red packet", () -> received("ball.redPack.createRoleRedPack"));
        assertEquals(1, count("ball.redPack.createRoleRedPack"));
        role("enter");
        runUntil("red dot from showTips", () -> drawsDot(ball));

        // a tap now opens the menu page: user.getUserInfo, then the page the server named, then the user data
        int infos = count("user.getUserInfo");
        tap(ball);
        Dialog dialog = dialog();
        assertTrue(dialog instanceof FloatBallDialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, ball.getVisibility());
        runUntil("user info", () -> count("user.getUserInfo") == infos + 1);
        WebView page = dialog.findViewById(ResourcesUtil.getViewId(main, "float_ball_root"));
        runUntil("page", () -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/h5sdk/index.html", shadowOf(page).getLastLoadedUrl());
        run(200);
        JSONObject data = new JSONObject(lastCall(page, "initData"));
        assertEquals(SDK.getInstance().getUserInfo().getUserId(), data.getString("uid"));
        assertEquals(SDK.getInstance().getUserInfo().getUserName(), data.getString("username"));
        assertEquals(SDK.getInstance().getUserInfo().getSdkToken(), data.getString("sdk_token"));
        assertEquals("1001", data.getString("game_id"));
        assertSame(dialog, shadowOf(page).getJavascriptInterface("H5SdkBox"));
        assertEquals(View.GONE, dialog.findViewById(ResourcesUtil.getViewId(main, "fb_loading")).getVisibility());

        // the page clears the dot, then closes: the ball comes back
        ((FloatBallDialog) dialog).closeRedDot();
        run(100);
        assertFalse(drawsDot(ball));
        ((FloatBallDialog) dialog).closeBox();
        run(100);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, ball.getVisibility());
        server.faults.put("user.getUserInfo", "500 down");
        tap(ball);
        assertTrue(dialog() != dialog && dialog().isShowing());
        // user.getUserInfo failed: the menu page loads all the same
        WebView page2 = dialog().findViewById(ResourcesUtil.getViewId(main, "float_ball_root"));
        runUntil("page without user info", () -> shadowOf(page2).getLastLoadedUrl() != null);
    }
}
