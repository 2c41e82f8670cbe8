/*
 * Turns on open_idcheck and bind_phone_popup, registers a user and drives the real-name activity
 * started after login. The back key does not close the form, and a blank name is refused before
 * any request. A number the server refuses leaves the form open and shows the server's message. A
 * valid number finishes the activity and stores the name and the number in upper case. The
 * bind-phone dialog then follows, and skipping it completes the login with result 3 and no bind
 * request.
 */
package com.sdk.leoapplication.afterlogin;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.activity.AuthenticationActivity;

import org.junit.Test;

import server.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** open_idcheck "1": after login the real-name form opens; on success the chain goes on to bind phone (skipped here) and code 3. */
public class RealNameTest extends AppTest {
    @Test
    public void realNameThenBindPhoneSkippedThenLoginResult() throws Exception {
        server.initData.put("open_idcheck", "1");
        server.initData.put("bind_phone_popup", "1");
        loginByRegistering("realname01");
        runUntil("real-name form", () -> shadowOf(main).peekNextStartedActivity() != null);
        AuthenticationActivity auth = next(main, AuthenticationActivity.class);
        // Opening the form is reported as an open_certification event sent through user.log with
        // type event.
        runUntil("open event", () -> event("open_certification") != null);
        assertEquals("event", last("user.log").params.get("type"));
        assertFalse(hasResult(3));

        // Back is held
        auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both key events are sent because back usually acts on release; the form must still not
        // finish.
        auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(auth.isFinishing());

        EditText name = view(auth, "tv_realname");
        EditText idno = view(auth, "tv_idno");
        // Whitespace alone counts as empty, so the form shows the toast and sends no editIdCheck
        // request.
        name.setText("  ");
        idno.setText("110105194912310028");
        view(auth, "tv_submit").performClick();
        assertEquals("姓名以及证件号码不能为空，请重新输入", toast());
        assertFalse(received("user.editIdCheck"));

        // the server refuses a bad number: its message shows and the form stays
        name.setText("张三");
        idno.setText("1234");
        view(auth, "tv_submit").performClick();
        runUntil("refusal", () -> "姓名或身份证号码有误".equals(toast()));
        // The submit event is logged even when the server then refuses the number.
        assertNotNull(event("submit_certification"));
        assertFalse(auth.isFinishing());

        // Entered with a lower-case x; the stored value checked below has an upper-case X.
        idno.setText("11010519491231002x");
        view(auth, "tv_submit").performClick();
        runUntil("verified", () -> auth.isFinishing());
        SdkServer.Received check = last("user.editIdCheck");
        assertEquals("张三", check.params.get("truename"));
        assertEquals(SDK.getInstance().getUserInfo().getSdkToken(), check.params.get("sdk_token"));
        assertEquals("实名认证成功", toast());
        assertEquals("11010519491231002X", SDK.getInstance().getUserInfo().getIdNo());
        assertEquals("张三", SDK.getInstance().getUserInfo().getTrueName());

        // bind phone comes next; skipping it finishes the login
        runUntil("bind phone", () -> dialog().isShowing() && in(dialog(), "tv_bind_phone_title") != null);
        Dialog bind = dialog();
        assertEquals("绑定手机", ((TextView) in(bind, "tv_bind_phone_title")).getText().toString());
        // Verification alone does not end the login; result 3 waits for the bind-phone step.
        assertFalse(hasResult(3));
        in(bind, "zr_tv_bind_phone_jump").performClick();
        assertFalse(bind.isShowing());
        assertEquals(SDK.getInstance().getUserInfo().getUserId(), result(3).optString("uid"));
        assertFalse(received("user.bindPhone"));
    }
}
