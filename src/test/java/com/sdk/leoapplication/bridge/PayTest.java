/*
 * Drives callPayment from the game page through three orders in one test. Each order is checked
 * against the requests the test server records and the result codes the SDK reports. The first
 * order is closed at the channel list. The second is closed unpaid on its QR page. The third is
 * marked paid on the server while its QR page keeps checking it. The server's request log and the
 * results list keep growing across the three steps, so later counts (two code-13 results, one code
 * 9) include the earlier steps.
 */
package com.sdk.leoapplication.bridge;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvomex.base.R;
import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.bean.PayParam;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;

import server.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** callPayment on the game page: order, channel list, QR page, order check, codes 9 / 11 / 13. */
public class PayTest extends BridgeBase {
    @Test
    public void payFromTheGamePage() throws Exception {
        startAndInit();
        SDK.getInstance().pay(new PayParam());
        // pay() is called with no logged-in user, so it answers with code 11 and a login prompt.
        // This check must come before login(), while there is still no user.
        assertEquals("请先登录再进行充值", result(11).optString("msg"));
        MainActivity page = login("payuser1");
        String uid = SDK.getInstance().getUserInfo().getUserId();

        // the order is placed; the amount and the stand-in's channels show; closing the list cancels
        page.callPayment("p1", "60 gems", "gems", "6", "r1", "Hero", "7", "cp-1", "ext-1", "s1", "Server 1");
        Dialog pay = dialogWith(R.id.rv_pay_channels);
        SdkServer.Received order = all("pay.order").get(0);
        assertEquals(uid, order.params.get("uid"));
        // Joins six order fields into one string, so a single assertion shows every mismatch. The
        // money field arrives as 6.0 for the price string "6".
        assertEquals("p1|6.0|cp-1|ext-1|r1|s1", order.params.get("product_id") + "|" + order.params.get("money") + "|"
                + order.params.get("cp_bill") + "|" + order.params.get("extension") + "|" + order.params.get("role_id") + "|" + order.params.get("server_id"));
        assertEquals("¥6.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        RecyclerView rows = pay.findViewById(R.id.rv_pay_channels);
        assertEquals("微信支付", name(rows, 0));
        assertEquals("支付宝支付", name(rows, 1));
        assertTrue(rows.getChildAt(0).findViewById(R.id.rb_select_channel).isSelected());
        pay.findViewById(R.id.iv_close).performClick();
        assertEquals("取消支付", lastResult(13).optString("msg"));
        // Closing the channel list cancels before any check of the order starts, so the server has
        // received no pay.check at all so far.
        assertFalse(received("pay.check"));

        // Alipay chosen: its QR page shows while the order is checked; closed unpaid -> 13
        page.callPayment("p1", "60 gems", "gems", "6", "r1", "Hero", "7", "cp-2", "ext-2", "s1", "Server 1");
        pay = dialogWith(R.id.rv_pay_channels);
        rows = pay.findViewById(R.id.rv_pay_channels);
        rows.getChildAt(1).performClick();
        // run(100) lets the click's change of selection settle before the first row is checked as
        // no longer selected.
        run(100);
        assertFalse(rows.getChildAt(0).findViewById(R.id.rb_select_channel).isSelected());
        pay.findViewById(R.id.bt_price).performClick();
        Dialog qr = dialogWith(R.id.wechat_pay_img);
        String orderId = SDK.getInstance().getPayParam().getOrderID();
        assertEquals("支付宝扫码支付", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        // The QR WebView loads the QR service URL with the channel's payment link for this order
        // in its code_url parameter, URL-encoded. The order id comes from the SDK after the pay
        // button is pressed.
        assertEquals(ConstantUtil.QRCODE_URL + "code_url=" + URLEncoder.encode("https://qr.alipay.com/" + orderId, "UTF-8"),
                shadowOf((android.webkit.WebView) qr.findViewById(R.id.wechat_pay_img)).getLastLoadedUrl());
        // Waits for two checks of this order id, which shows the checking repeats rather than
        // running once.
        runUntil("order checked twice", () -> checks(orderId) >= 2);
        qr.findViewById(R.id.close).performClick();
        // The count reaches 2 here: one code 13 from the first, cancelled order and one from this
        // unpaid close.
        runUntil("unpaid", () -> resultCount(13) == 2);
        assertEquals("订单未支付", lastResult(13).optString("msg"));
        assertFalse(hasResult(9));

        // WeChat (the default) chosen and paid while its QR page shows -> the page closes, 9
        page.callPayment("p2", "120 gems", "gems", "12", "r1", "Hero", "7", "cp-3", "ext-3", "s1", "Server 1");
        dialogWith(R.id.rv_pay_channels).findViewById(R.id.bt_price).performClick();
        qr = dialogWith(R.id.wechat_pay_img);
        assertEquals("微信扫码支付", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        String paid = SDK.getInstance().getPayParam().getOrderID();
        runUntil("order checked", () -> checks(paid) >= 1);
        // The order is marked paid only after one check has been seen, so code 9 has to come from
        // a later check, not the first.
        server.paidOrders.add(paid);
        runUntil("paid", () -> hasResult(9));
        JSONObject ok = result(9);
        assertEquals(paid + "|cp-3|12.0|ext-3|" + uid, ok.optString("orderNo") + "|" + ok.optString("cpOrderNo") + "|"
                + ok.optString("amount") + "|" + ok.optString("extension") + "|" + ok.optString("uid"));
        assertFalse(qr.isShowing());
        // run(4000) gives any leftover checking time to act. The unchanged counts show that
        // neither the close nor the payment led to extra 9 or 13 results.
        run(4000);
        assertEquals(2, resultCount(13));
        assertEquals(1, resultCount(9));
    }

    /**
     * Counts the recorded pay.check requests that carry this order id. The log only grows, so the
     * count rises while checking goes on.
     */
    private int checks(String orderId) {
        int n = 0;
        for (SdkServer.Received r : all("pay.check")) {
            if (orderId.equals(r.params.get("order_id"))) n++;
        }
        return n;
    }

    private static String name(RecyclerView rows, int i) {
        View row = rows.getChildAt(i);
        return ((TextView) row.findViewById(R.id.tv_pay_channel_name)).getText().toString();
    }
}
