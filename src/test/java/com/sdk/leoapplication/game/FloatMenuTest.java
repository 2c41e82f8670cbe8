/*
 * Exercises the calls the float-ball menu page makes into the app through the dialog registered as
 * H5SdkBox, with red packets on. After a login, a created role and two enter reports, the test
 * taps the ball to open the menu page. Each later step calls one of the dialog's methods. It then
 * checks the script sent back to the page, a started intent, a toast, stored data or a server
 * request. The web pay part calls the page WebView's client directly. The test ends by destroying
 * both activities and starting again, to check that the token saved by editpwd logs the account
 * in.
 */
package com.sdk.leoapplication.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;
import com.sdk.leoapplication.ui.view.floatball.RedImage;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The menu page's native calls (H5SdkBox), with the red-packet ball (open_redpack "1"). */
public class FloatMenuTest extends GameBase {

    /**
     * Registers a resolvable activity for this intent with the shadow package manager, so the app
     * finds something able to handle it.
     */
    private void installApp(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void thePageCallsTheApp() throws Exception {
        server.initData.put("open_redpack", "1");
        loginToGame();
        role("create");
        role("enter");
        waitFor("the new role's red packet", () -> received("ball.redPack.createRoleRedPack"));
        // Enter is reported again only after the create-role red packet request has been seen. The
        // next line then waits for the red-packet flag.
        role("enter");
        RedImage ball = ball();
        runUntil("red packet dot from hasRedPack", FloatBallView::getShowRedPacket);
        tap(ball);
        FloatBallDialog box = (FloatBallDialog) dialog();
        WebView page = box.findViewById(ResourcesUtil.getViewId(main, "float_ball_root"));
        // lastCall stays null until initData has been sent to the page, so a non-null result marks
        // the menu page as ready.
        runUntil("menu page", () -> lastCall(page, "initData") != null);
        assertSame(box, shadowOf(page).getJavascriptInterface("H5SdkBox"));

        box.getRoleInfo();
        run(100);
        // The argument of setRoleInfo is the JSON object the page receives. It carries the r1 and
        // s1 ids that the role() helper reported.
        JSONObject role = new JSONObject(lastCall(page, "setRoleInfo"));
        assertEquals("r1", role.getString("role_id"));
        assertEquals("s1", role.getString("server_id"));

        box.closeRedBox();
        run(100);
        // closeRedBox clears the static red-packet flag read through FloatBallView.
        assertFalse(FloatBallView.getShowRedPacket());

        // QQ chat, and another app that is missing: a tip that leads to its download
        box.relationQQ("12345");
        run(100);
        // The number passed to relationQQ ends up as the chat URI's uin parameter.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1", shadowOf(main).getNextStartedActivity().getDataString());
        box.chooseSDKJump("1", "https://app.example/get", "otherapp://open", "请先安装应用");
        run(100);
        Dialog tip = dialog();
        TextView tipText = tip.findViewById(ResourcesUtil.getViewId(main, "tv_jump_tip"));
        assertEquals("请先安装应用", tipText.getText().toString());
        tipText.performClick();
        assertEquals("https://app.example/get", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // qrcode: the picture is fetched and saved to the gallery
        box.qrcode(server.url() + "/static/qr.png");
        // waitFor is used because the picture has to be fetched from the test server before the
        // saved toast can appear.
        waitFor("saved", () -> "图片已保存到相册".equals(toast()));
        assertTrue(received("/static/qr.png"));
        // An insert under the external images URI shows that the picture went to the gallery.
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));

        // editpwd: the saved account takes the page's token; neither it nor the SQLite row keeps a password
        String uid = SDK.getInstance().getUserInfo().getUserId();
        String name = SDK.getInstance().getUserInfo().getUserName();
        String token = SDK.getInstance().getUserInfo().getSdkToken();
        // The JSON handed to editpwd holds the current uid, name and token, plus a new password.
        box.editpwd(new JSONObject().put("user_id", uid).put("username", name).put("password", "newpw789").put("token", token).toString());
        run(100);
        SpUtil sp = SpUtil.init(main);
        // The saved password is the empty string, not the new one. The saved token is the one the
        // page sent.
        assertEquals("", sp.getString("password", null));
        assertEquals(token, sp.getString("user_token", ""));
        UserData row = null;
        for (UserData u : DbHelper.getInstance().getAllUser()) if (u.uid.equals(uid)) row = u;
        assertEquals("", row.password);

        // uploadPicture: pick a picture from the album, it is uploaded and its address handed to the page
        box.uploadPicture();
        run(100);
        Dialog sheet = dialog();
        sheet.findViewById(ResourcesUtil.getViewId(main, "btn_photo")).performClick();
        // The photo button starts a pick intent for a result. The test answers it with a content
        // URI whose stream is registered with the bytes below.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = "picture-bytes".getBytes();
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor("uploaded", () -> lastCall(page, "setUploadImg") != null);
        assertTrue(received("kefu.upload.index"));
        // The argument arrives as a JSON string literal. Wrapping it in brackets lets JSONArray
        // parse it and remove the quotes.
        String address = new org.json.JSONArray("[" + lastCall(page, "setUploadImg") + "]").getString(0);
        // Fetching the returned address and comparing the bytes shows the upload stored the picked
        // picture unchanged.
        try (InputStream in = new URL(address).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // web pay: Alipay or WeChat links go to their apps; when missing, the install prompt or a toast
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installApp(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // At this point only the download page resolves. The payment link therefore fails and the
        // install prompt shows, and its positive button opens the download page.
        assertTrue(client.shouldOverrideUrlLoading(page, "alipays://platformapi/startApp?appId=20000067"));
        AlertDialog install = (AlertDialog) dialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(install).getMessage().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertEquals("https://d.alipay.com", shadowOf(main).getNextStartedActivity().getDataString());
        // Nothing resolves the weixin link, so a toast appears instead of a dialog.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
        assertEquals("请先安装微信", toast());
        String alipay = "alipays://platformapi/startApp?appId=20000067";
        installApp(new Intent(Intent.ACTION_VIEW, Uri.parse(alipay)));
        // Once the payment link itself resolves, it is started directly.
        assertTrue(client.shouldOverrideUrlLoading(page, alipay));
        assertEquals(alipay, shadowOf(main).getNextStartedActivity().getDataString());
        // An ordinary page on the test server is not overridden, so it loads in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(page, server.url() + "/h5sdk/other.html"));

        box.closeBox();
        run(100);
        assertFalse(box.isShowing());

        // the next start logs the account in by itself with that token
        results.clear();
        loginController.pause().stop().destroy();
        mainController.pause().stop().destroy();
        // Auto login is turned off before the restart. Even so, opening the login screen ends in
        // exactly one user.tokenLogin request and code 3 for the same uid.
        SDK.getInstance().setAutoLogin(false);
        startMain();
        openLogin();
        runUntil("token login", () -> hasResult(3));
        assertEquals(1, count("user.tokenLogin"));
        assertEquals(uid, result(3).optString("uid"));
    }
}
