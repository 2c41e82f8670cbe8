package com.sdk.leoapplication;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    @Test
    public void agreeInitialisesTheSdkAndOpensLogin() throws Exception {
        MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(ResourcesUtil.getViewId(main, "instruction_title"));
        assertEquals("用户隐私协议说明", title.getText().toString());
        assertFalse(received("user.init"));

        agree(main);
        assertTrue(AgreementUtils.isAgreePrivacyPolicy(main));
        runUntil("init result", () -> hasResult(1));
        assertTrue(received("user.init"));
        assertEquals("1001", result(1).optString("game_id"));
        assertEquals("1", result(1).optString("partner_id"));

        runUntil("login activity", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ZRYXActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0x21, login.getIntExtra("SHOW_TAG_FRAGMENT", 0));
    }
}
