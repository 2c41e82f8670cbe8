/*
 * Turns on bind_phone_popup, registers a user and drives the bind-phone dialog that follows login.
 * First it checks local validation: an empty phone, a bad phone on send and an empty code each
 * give a toast and send no request. Then it sends a code, confirms with a code that cannot match
 * and finally with the one the server recorded. Only that last confirm yields login result 3 and
 * updates the user. The test also covers the dialog form of the real-name check, a bind reply
 * without user_type injected through server.faults, and the back key counting as a failure.
 */
package com.sdk.leoapplication.afterlogin;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallbackImpl;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.ui.view.dialog.BindPhoneDialog;
import com.sdk.leoapplication.ui.view.dialog.CertificationConfirmDialog;

import org.json.JSONObject;
import org.junit.Test;

import server.SdkServer;

import static org.junit.Assert.*;

/** bind_phone_popup "1": after login the bind-phone dialog asks for a phone and the code the server texted. */
public class BindPhoneTest extends AppTest {
    @Test
    public void bindPhoneWithTextedCodeThenLoginResult() throws Exception {
        server.initData.put("bind_phone_popup", "1");
        loginByRegistering("bindphone1");
        // Other dialogs may show first, so the wait is for a showing dialog that holds the phone
        // field.
        runUntil("bind phone", () -> dialog().isShowing() && in(dialog(), "zr_et_bind_phone") != null);
        Dialog bind = dialog();
        EditText phone = in(bind, "zr_et_bind_phone");
        EditText code = in(bind, "zr_et_bind_code");
        TextView send = in(bind, "zr_tv_bind_send_code");
        TextView confirm = in(bind, "zr_tv_bind_phone_confirm");

        confirm.performClick();
        assertEquals("手机号码不能为空", toast());
        // Ten digits, one short of a valid number, so the send button refuses it.
        phone.setText("1380013800");
        send.performClick();
        assertEquals("请输入正确手机号码", toast());
        phone.setText("13800138000");
        confirm.performClick();
        assertEquals("验证码不能为空", toast());
        assertFalse(received("user.sendSmsCode") || received("user.bindPhone"));

        send.performClick();
        runUntil("code sent", () -> "发送成功".equals(toast()));
        assertEquals("bind", last("user.sendSmsCode").params.get("type"));
        // After a successful send the button turns into a seconds countdown and stops taking taps
        // until it ends.
        assertTrue(send.getText().toString().matches("\\d+秒"));
        assertFalse(send.isClickable());

        // Picks a code that surely differs from the texted one: 111111 if the server sent 000000,
        // otherwise 000000.
        code.setText("000000".equals(server.lastSmsCode("13800138000")) ? "111111" : "000000");
        confirm.performClick();
        runUntil("wrong code refused", () -> "验证码错误".equals(toast()));
        assertTrue(bind.isShowing());
        // A refused code keeps the dialog open and withholds the login result.
        assertFalse(hasResult(3));

        code.setText(server.lastSmsCode("13800138000"));
        confirm.performClick();
        runUntil("login result", () -> hasResult(3));
        SdkServer.Received req = last("user.bindPhone");
        UserInfo user = SDK.getInstance().getUserInfo();
        assertEquals(user.getUserId(), req.params.get("uid"));
        assertEquals("13800138000", user.getPhone());
        assertEquals("1", user.getBindPhone());
        assertFalse(bind.isShowing());
        assertEquals(user.getUserId(), result(3).optString("uid"));

        // the dialog form of the real-name check, when called, checks and sends the same way
        final boolean[] done = {false};
        // The one-element array lets the anonymous callback flag completion from inside.
        new CertificationConfirmDialog().showDialog(SDK.getInstance().getActivity(), new SdkCallbackImpl() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        Dialog check = dialog();
        in(check, "tv_submit").performClick();
        // Submitting empty fields is refused locally with the same message the real-name form
        // uses.
        assertEquals("姓名以及证件号码不能为空，请重新输入", toast());
        ((EditText) in(check, "tv_realname")).setText("李四");
        ((EditText) in(check, "tv_idno")).setText("110105194912310036");
        in(check, "tv_submit").performClick();
        runUntil("verified", () -> done[0]);
        assertFalse(check.isShowing());
        assertEquals("李四", last("user.editIdCheck").params.get("truename"));
        assertEquals("110105194912310036", user.getIdNo());

        // a bind reply without user_type still binds and reports; the back key counts as skipping
        final int[] calls = {0, 0};
        SdkCallbackImpl counted = new SdkCallbackImpl() {
            @Override
            public void onSuccess() {
                calls[0]++;
            }

            @Override
            public void onFail(JSONObject o) {
                calls[1]++;
            }
        };
        new BindPhoneDialog().showDialog(SDK.getInstance().getActivity(), counted);
        ((EditText) in(dialog(), "zr_et_bind_phone")).setText("13800138001");
        ((EditText) in(dialog(), "zr_et_bind_code")).setText("123456");
        // The fault entry replaces the server's reply to user.bindPhone with this status and body:
        // state 1 and only user_id and phone in data.
        server.faults.put("user.bindPhone", "200 {\"state\":1,\"data\":{\"user_id\":\"" + user.getUserId() + "\",\"phone\":\"13800138001\"}}");
        in(dialog(), "zr_tv_bind_phone_confirm").performClick();
        runUntil("bound", () -> calls[0] == 1);
        assertEquals("13800138001", user.getPhone());
        new BindPhoneDialog().showDialog(SDK.getInstance().getActivity(), counted);
        // A fresh dialog dismissed with back reports onFail once, which the count of 1 proves.
        dialog().onBackPressed();
        run(100);
        assertEquals(1, calls[1]);
    }
}
