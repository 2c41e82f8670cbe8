/*
 * Creates a phone user at the server through an SMS login and signs it in on the phone screen.
 * After a restart it switches account and opens the forgot-password screen. It checks the local
 * input rules in order, a refused SMS send and a wrong code, then a reset with the right code.
 * After the reset the old password fails with code 4, the new one logs in, and the next start logs
 * in with the token.
 */
package com.sdk.leoapplication.screens;

import android.view.View;
import android.widget.CheckBox;

import com.sdk.leoapplication.ui.fragment.ForgetPwdFragment;
import com.sdk.leoapplication.ui.fragment.LoginXinFragment;
import com.sdk.leoapplication.ui.fragment.PhoneXinFragment;
import com.sdk.leoapplication.ui.fragment.RegisterXinFragment;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends LoginScreens {
    private static final String PHONE = "15800001111";

    /**
     * A phone user from another device signs in here with an SMS code, later switches account, and
     * resets the password it forgot.
     */
    @Test
    public void existingPhoneUserResetsItsPassword() throws Exception {
        call("user.sendSmsCode", "phone", PHONE, "type", "general");
        // The server's SMS login creates the user and returns its generated password, which is
        // kept to prove later that the reset made it stop working.
        String oldPassword = call("user.loginV4", "phone", PHONE, "code", server.lastSmsCode(PHONE))
                .getJSONObject("data").getString("plaintext_password");

        firstStart("switch");
        waitForScreen(RegisterXinFragment.class);
        tap("ll_phone_login");
        waitForScreen(PhoneXinFragment.class);
        ((CheckBox) v("cb_agreement")).setChecked(true);
        type("et_register_phone", PHONE);
        expectToastNow("tv_send_code", "发送成功");
        type("et_register_code", server.lastSmsCode(PHONE));
        tapGuarded("bt_register");
        String uid = loggedIn().getString("uid");     // an existing user: no password to set
        assertEquals("", sp("password"));

        loginAgain();
        assertEquals(View.VISIBLE, v("auto_login_info").getVisibility());
        tap("switch_account");
        waitForScreen(LoginXinFragment.class);
        assertEquals(PHONE, text("et_account"));
        tap("ll_forget_password");
        waitForScreen(ForgetPwdFragment.class);
        assertEquals("忘记密码", text("tv_forget_password_title"));

        // The send button checks only the phone, while confirm checks the phone, then the code,
        // then the password, stopping at the first problem. "1580000" has 7 digits and is refused
        // as a number. Passwords of 5 and 21 characters both break the 6-to-20 rule.
        expectToastNow("zr_tv_forget_send_code", "手机号码不能为空");
        type("zr_et_forget_phone", "1580000");
        expectToastNow("zr_tv_forget_send_code", "请输入正确手机号码");
        type("zr_et_forget_phone", "");
        expectToast("zr_tv_forget_phone_confirm", "手机号码不能为空");
        type("zr_et_forget_phone", "1580000");
        expectToast("zr_tv_forget_phone_confirm", "请输入正确的手机号码");
        type("zr_et_forget_phone", PHONE);
        expectToast("zr_tv_forget_phone_confirm", "验证码不能为空");
        type("zr_et_forget_code", "123456");
        expectToast("zr_tv_forget_phone_confirm", "密码不能为空");
        type("zr_ed_forget_phone_pwd", "abc12");
        expectToast("zr_tv_forget_phone_confirm", "密码过短，用户名为6-20个字母或数字");
        type("zr_ed_forget_phone_pwd", "abcdefghij0123456789x");
        expectToast("zr_tv_forget_phone_confirm", "密码过短，用户名为6-20个字母或数字");
        assertFalse(received("user.editPwd"));

        // The fault makes the next send return HTTP 200 with state 0, so the refusal arrives as a
        // normal reply; the button keeps its label and no countdown starts.
        server.faults.put("user.sendSmsCode", "200 {\"state\":0,\"message\":\"发送过于频繁\"}");
        expectToastNow("zr_tv_forget_send_code", "发送过于频繁");   // a refused code is not shown as sent
        assertFalse(ShadowToast.showedToast("发送成功"));
        assertEquals("发送", text("zr_tv_forget_send_code"));
        server.faults.remove("user.sendSmsCode");
        expectToastNow("zr_tv_forget_send_code", "发送成功");
        // The countdown starts at 60 seconds and may already have ticked once, so either 60 or 59
        // is accepted.
        assertTrue(text("zr_tv_forget_send_code").matches("(59|60)秒"));
        String code = server.lastSmsCode(PHONE);
        // The wrong code is picked to differ from the real one, whatever the server issued.
        type("zr_et_forget_code", code.equals("000000") ? "111111" : "000000");
        type("zr_ed_forget_phone_pwd", "fresh2024");
        expectToast("zr_tv_forget_phone_confirm", "验证码错误");
        // The failed confirm did not change the password at the server.
        assertTrue(serverAccepts(PHONE, oldPassword));

        // Results are cleared so that the later wait for code 4 can only match the login with the
        // old password.
        results.clear();
        type("zr_et_forget_code", code);
        expectToast("zr_tv_forget_phone_confirm", "修改成功,请登入");
        UserData saved = DbHelper.getInstance().getAllUser().get(0);
        assertEquals(uid, saved.uid);
        // The reset keeps the same SQLite row and stores no password in it.
        assertEquals("", saved.password);
        // The login screen comes back with the phone filled in.
        waitForScreen(LoginXinFragment.class);
        assertEquals(PHONE, text("et_account"));
        ((CheckBox) v("cb_agreement")).setChecked(true);
        type("et_password", oldPassword);
        expectToast("bt_login", "用户名或密码错误");
        runUntil("login failure 4", () -> hasResult(4));
        type("et_password", "fresh2024");
        tapGuarded("bt_login");
        assertEquals(uid, loggedIn().getString("uid"));
        assertEquals("", sp("password"));
        loginAgain();                                   // the next start logs in with the token
        assertEquals(uid, loggedIn().getString("uid"));
    }
}
