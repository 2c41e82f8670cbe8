/*
 * Checks the privacy dialog shown on a first start before any choice is made. Each of its three
 * links opens an AuthDialog with the expected title and page, and closing that page leaves the
 * agreement showing with no consent stored. Declining with the close button kills the process and
 * stores no consent. Afterwards no user.init request reaches the server.
 */
package com.sdk.leoapplication.login;

import android.app.Dialog;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.ui.view.dialog.AuthDialog;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy dialog before any choice: its links, and "暂不同意". */
public class DisagreeTest extends UserFlow {

    @Test
    public void agreementLinksOpenTheirPages() {
        MainActivity main = startMain();
        Dialog agreement = dialog();
        TextView content = agreement.findViewById(ResourcesUtil.getViewId(main, "instruction_content"));
        // Rows give the link text to tap, the title the page must show, and the page its web view
        // must load.
        String[][] links = {
                {"《隐私政策》", "隐私政策", "http://static.resource.gamesdk.example/pages/privacy.html"},
                {"《用户协议》", "用户协议", "https://static.resource.example/pages/agreement.html"},
                {"《第三方共享清单》", "第三方共享清单", "https://static.resource.example/pages/other_sdk_agreement.html"}};
        for (String[] link : links) {
            tapLink(content, link[0]);
            Dialog page = dialog();
            assertTrue(link[0], page instanceof AuthDialog && page.isShowing());
            assertEquals(link[1], ((TextView) page.findViewById(ResourcesUtil.getViewId(main, "tv_title"))).getText().toString());
            WebView web = page.findViewById(ResourcesUtil.getViewId(main, "privay_content"));
            assertEquals(link[2], shadowOf(web).getLastLoadedUrl());
            page.findViewById(ResourcesUtil.getViewId(main, "tv_close")).performClick();
            assertFalse(page.isShowing());
        }
        assertTrue(agreement.isShowing());
        assertFalse(AgreementUtils.isAgreePrivacyPolicy(main));
    }

    @Test
    public void disagreeEndsTheApp() throws Exception {
        MainActivity main = startMain();
        Dialog agreement = dialog();
        // The click runs inside assertExits, and the recorded kill of the test's own pid is
        // checked after it.
        assertExits(() -> click(agreement, "instruction_close"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(agreement.isShowing());
        assertFalse(AgreementUtils.isAgreePrivacyPolicy(main));
        // Runs pending work for 1 s so that a queued init request would be recorded before the
        // check that none was sent.
        run(1000);
        assertFalse(received("user.init"));
    }
}
