/*
 * Choosing "switch" on the one-tap page leaves the register screen, prefilled through
 * user.getRandUser with an account and a visible password. The register button is tapped through
 * each validation toast while no user.userReg is sent. A valid account then registers and logs in
 * with code 3. It is stored in preferences and in the user database with empty passwords, and the
 * next loginAgain logs in by token.
 */
package com.sdk.leoapplication.screens;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sdk.leoapplication.ui.fragment.RegisterXinFragment;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterAccountTest extends LoginScreens {

    /** A first start: the user taps "switch account" on the one-tap page, the register screen is behind it. */
    @Test
    public void registerARandomAccountThenChangeItAndLogIn() throws Exception {
        firstStart("switch");
        runUntil("one-tap page closed", () -> logged("dismissAuthActivity"));
        assertFalse(received("user.oneLogin"));
        waitForScreen(RegisterXinFragment.class);
        runUntil("random account", () -> !text("et_register_account").isEmpty());
        assertTrue(received("user.getRandUser"));
        String offered = text("et_register_account");
        // The lookaheads demand a letter and a digit, and the class with its bounds keeps 6 to 12
        // letters and digits: "ab12cd" matches, "123456" and "ab12" do not.
        assertTrue(offered, offered.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,12}"));
        assertTrue(text("et_register_password").length() >= 6);
        // Only the class bits are compared, so any text variation flag on the field is ignored.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) v("et_register_password")).getInputType() & InputType.TYPE_MASK_CLASS);

        expectToast("bt_register", "未同意服务协议");
        ((CheckBox) v("cb_agreement")).setChecked(true);
        type("et_register_account", "");
        expectToast("bt_register", "用户名不能为空");
        // Each bad account meets a different check: digits only, an underscore, 5 characters, then
        // 13 characters, the last two sharing one toast.
        type("et_register_account", "12345678");
        expectToast("bt_register", "账号必须包含字母和数字");
        type("et_register_account", "abc_12345");
        expectToast("bt_register", "账号只允许是字母和数字");
        type("et_register_account", "ab123");
        expectToast("bt_register", "用户名过短或过长，请输入6到12位的用户名");
        type("et_register_account", "abcdef1234567");
        expectToast("bt_register", "用户名过短或过长，请输入6到12位的用户名");
        type("et_register_account", "player2024");
        type("et_register_password", "");
        expectToast("bt_register", "密码不能为空");
        type("et_register_password", "abc12");
        expectToast("bt_register", "密码过短，密码长度不能低于6位");
        // A 21-character password gets the same short-password toast as "abc12".
        type("et_register_password", "abcdefghij0123456789x");
        expectToast("bt_register", "密码过短，密码长度不能低于6位");
        // None of the rejected taps sent a registration to the server.
        assertFalse(received("user.userReg"));

        type("et_register_password", "secret77");
        tapGuarded("bt_register");
        JSONObject ok = loggedIn();
        assertEquals(1, count("user.userReg"));
        String uid = ok.getString("uid");
        assertEquals(server.userByName("player2024").userId, uid);
        assertEquals("player2024", sp("username"));
        assertEquals("", sp("password"));
        // The first stored user is the account just registered, kept with its uid and an empty
        // password.
        UserData saved = DbHelper.getInstance().getAllUser().get(0);
        assertEquals(uid, saved.uid);
        assertEquals("", saved.password);

        // The next start logs the account in with its saved token.
        loginAgain();
        JSONObject again = loggedIn();
        assertEquals(1, count("user.tokenLogin"));
        assertEquals(uid, again.getString("uid"));
    }
}
