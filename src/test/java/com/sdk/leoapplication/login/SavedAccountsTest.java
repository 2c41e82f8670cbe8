/*
 * Logs in player01 and then player02, so that both accounts are stored in SQLite. It then checks
 * the drop-down under the account field: the newest account comes first with a last-login mark,
 * and a row is deleted only after a confirm dialog. Picking an account fills the field and leaves
 * the password empty. Logging in that way goes through user.tokenLogin, and the next start logs in
 * by itself with the same token.
 */
package com.sdk.leoapplication.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved accounts under the account field: pick, delete, and logging in by token. */
public class SavedAccountsTest extends UserFlow {

    @Test
    public void savedAccountsArePickedAndDeleted() throws Exception {
        registerAccount("player01", "secret88");
        registerAccount("player02", "secret77");
        ZRYXActivity login = startApp();
        openAccountLogin(login);
        logIn(login, "player01", "secret88");
        login = startApp();
        // Leaving the welcome panel stops the auto-login, so the second account can be typed in.
        switchAccount(login);
        logIn(login, "player02", "secret77");

        login = startApp();
        switchAccount(login);
        tap(login, "ib_user_list");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Rows follow the last login: player02 logged in most recently, so it is row 0 and carries
        // the mark.
        assertEquals("player02\r (上次登录)", row(list, 0).toString());
        assertEquals("player01", row(list, 1).toString());

        // delete player02: it asks, then the row leaves SQLite and the list
        list.getAdapter().getView(0, null, list).findViewById(ResourcesUtil.getViewId(login, "iv_delete")).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除帐号player02及相关信息", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        List<UserData> saved = DbHelper.getInstance().getAllUser();
        assertEquals(1, saved.size());
        assertEquals("player01", saved.get(0).username);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("player01", this.<TextView>view(login, "et_account").getText().toString());
        assertEquals(server.userByName("player01").userId, SpUtil.init(main).getString("user_id", "")); // the shown account's token, not the deleted one's

        // pick player01: the account fills, no password is kept; it logs in by token
        list.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals("player01", this.<TextView>view(login, "et_account").getText().toString());
        assertEquals("", this.<TextView>view(login, "et_password").getText().toString());
        SdkServer.User user = server.userByName("player01");
        SpUtil sp = SpUtil.init(main);
        assertEquals(user.userId, sp.getString("user_id", ""));
        assertEquals(user.sdkToken, sp.getString("user_token", ""));
        int logins = count("user.login");
        // The password field is cleared explicitly, so the tap can succeed only through the saved
        // token.
        type(login, "et_password", "");
        tap(login, "bt_login");
        runUntil("token login", () -> hasResult(3));
        // The pick produced one token login and no user.login call.
        assertEquals(1, count("user.tokenLogin"));
        assertEquals(logins, count("user.login"));
        assertEquals(user.userId, result(3).optString("uid"));
        assertEquals("", sp.getString("password", null));

        // the next start logs in by itself with the token
        login = startApp();
        assertEquals(View.VISIBLE, view(login, "auto_login_info").getVisibility());
        runUntil("token auto-login", () -> hasResult(3));
        // The total of two token logins covers the manual one above and this automatic one.
        assertEquals(2, count("user.tokenLogin"));
        assertEquals(user.userId, result(3).optString("uid"));
        assertEquals("https://sdk-api.example/game/?ct=play&" + result(3).optString("paramUrl"), gameUrl());
    }

    /**
     * Reads the tv_username text of the view the adapter builds for the given position.
     */
    private CharSequence row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(ResourcesUtil.getViewId(list.getContext(), "tv_username"))).getText();
    }
}
