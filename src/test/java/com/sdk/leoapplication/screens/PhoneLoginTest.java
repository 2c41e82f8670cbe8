/*
 * Walks a new user through phone registration. Back on the one-tap page leaves the register
 * screen, and its phone link opens the phone screen. There the send-code link and register button
 * are tapped through each validation toast in order, and a valid SMS code opens the set-password
 * screen. Submitting a password gives login code 3 and saves the phone as the username with no
 * password. The next loginAgain then uses the token.
 */
package com.sdk.leoapplication.screens;

import android.widget.CheckBox;
import android.widget.TextView;

import com.sdk.leoapplication.ui.fragment.PhoneXinFragment;
import com.sdk.leoapplication.ui.fragment.RegisterXinFragment;
import com.sdk.leoapplication.ui.fragment.SettingPasswordFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneLoginTest extends LoginScreens {
    /**
     * An 11-digit number; the seven-digit "1391234" typed below is the short value the screen
     * rejects.
     */
    private static final String PHONE = "13912345678";

    /** A first start: the user leaves the one-tap page with back and takes the register screen's phone link. */
    @Test
    public void newPhoneUserSetsAPasswordAndLogsInWithIt() throws Exception {
        firstStart("back");
        waitForScreen(RegisterXinFragment.class);
        // After back, no one-tap request reached the server and the auth page was not dismissed.
        assertFalse(received("user.oneLogin"));
        assertFalse(logged("dismissAuthActivity"));
        tap("ll_phone_login");
        waitForScreen(PhoneXinFragment.class);

        // The send-code link has no double-tap guard, so expectToastNow is used; the register
        // button has one, hence expectToast with its 1.6 s wait.
        expectToastNow("tv_send_code", "手机号码不能为空");
        type("et_register_phone", "1391234");
        expectToastNow("tv_send_code", "请输入正确手机号码");
        expectToast("bt_register", "未同意服务协议");
        ((CheckBox) v("cb_agreement")).setChecked(true);
        type("et_register_phone", "");
        expectToast("bt_register", "手机号码不能为空");
        type("et_register_phone", "1391234");
        expectToast("bt_register", "请输入正确的手机号码");
        type("et_register_phone", PHONE);
        expectToast("bt_register", "验证码不能为空");
        // None of the rejected taps so far asked the server for an SMS code.
        assertFalse(received("user.sendSmsCode"));

        expectToastNow("tv_send_code", "发送成功");
        TextView send = v("tv_send_code");
        // The countdown starts at 60 and may already have ticked once, hence 59 or 60; ten seconds
        // later it reads 49 or 50.
        assertTrue(send.getText().toString(), send.getText().toString().matches("(59|60)s重新获取"));
        assertFalse(send.isClickable());
        run(10000);
        assertTrue(send.getText().toString(), send.getText().toString().matches("(49|50)s重新获取"));
        String code = server.lastSmsCode(PHONE);
        // A code that differs from the one sent: "111111" if the server sent "000000", otherwise
        // "000000".
        type("et_register_code", code.equals("000000") ? "111111" : "000000");
        expectToast("bt_register", "验证码错误");

        type("et_register_code", code);
        tapGuarded("bt_register");
        waitForScreen(SettingPasswordFragment.class);
        assertEquals(PHONE, text("tv_account"));
        assertFalse(hasResult(3));
        expectToast("bt_submit", "密码不能为空");
        type("et_password", "abc12");
        expectToast("bt_submit", "密码过短，密码长度不能低于6位");
        type("et_password", "mobile2024");
        tapGuarded("bt_submit");
        JSONObject ok = loggedIn();
        assertEquals(server.userByName(PHONE).userId, ok.getString("uid"));
        assertEquals(PHONE, sp("username"));
        assertEquals("", sp("password"));

        // The next start logs that account in with its token.
        loginAgain();
        assertEquals(ok.getString("uid"), loggedIn().getString("uid"));
        assertEquals(1, count("user.tokenLogin"));
        // The password set on the password screen reached the server for this phone account.
        assertTrue(serverAccepts(PHONE, "mobile2024"));
    }
}
