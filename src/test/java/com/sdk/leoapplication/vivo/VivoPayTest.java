/*
 * Checks the vivo payment path. A pay call before login only logs a request to sign in and orders
 * nothing. After login, the bridge's callPayment orders on the server's /partner/order and hands a
 * VivoPayInfo to vivo. The first payment comes back cancelled with code 11. With payResultCode 0
 * the second is paid: it gives code 9, reports one transaction to vivo and sends a vivo_data_pay
 * event.
 */
package com.sdk.leoapplication.vivo;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.bean.PayParam;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VivoPayTest extends VivoBase {
    @Test
    public void payOrdersOnTheServerAndPaysThroughVivo() throws Exception {
        startAndInit();
        // before the vivo login: only a log line
        PayParam early = new PayParam();
        early.setProductName("Gems");
        early.setPrice(6f);
        SDK.getInstance().pay(early);
        run(500);
        assertTrue(logged("vivo login请登录"));
        assertFalse(received("/partner/order"));
        assertNull(VivoUnionSDK.lastPayInfo);

        runUntil("login result", () -> hasResult(3));
        String userId = SDK.getInstance().getUserInfo().getUserId();
        // The fourth argument is the price "6" and the eighth and ninth the CP bill and extra info
        // checked below.
        bridge().callPayment("p1", "Gems", "60 gems", "6", "r1", "Hero", "12", "cp-1", "ext-1", "s1", "Server 1");
        runUntil("pay result", () -> hasResult(11));
        assertEquals("取消支付", result(11).optString("msg"));
        Map<String, String> order = last("/partner/order").params;
        assertEquals(userId, order.get("user_id"));
        // The string price "6" reaches the order as a float, "6.0".
        assertEquals("6.0", order.get("money"));
        assertEquals("12", order.get("role_level"));
        assertEquals("cp-1", order.get("cp_bill"));
        VivoPayInfo vivo = VivoUnionSDK.lastPayInfo;
        assertFalse(vivo.getExtUid().isEmpty());
        // vivo's ext uid is what the server received as openId.
        assertEquals(vivo.getExtUid(), order.get("openId"));
        PayParam filled = SDK.getInstance().getPayParam();
        assertTrue(filled.getOrderID().startsWith("SO"));
        assertEquals(filled.getOrderID(), vivo.getCpOrderNo());
        // vivo's amount is in hundredths of the price: 6 becomes "600".
        assertEquals("600", vivo.getOrderAmount());
        assertEquals("ext-1", vivo.getExtInfo());
        assertEquals(server.vivoAppId, vivo.getAppId());
        assertFalse(filled.getSignature().isEmpty());
        assertEquals(filled.getSignature(), vivo.getVivoSignature());
        // A cancelled payment gives no success code and reports no transaction.
        assertFalse(hasResult(9));
        assertTrue(VivoUnionSDK.reportedTransNos.isEmpty());

        // vivo answers paid
        VivoUnionSDK.payResultCode = 0;
        bridge().callPayment("p1", "Gems", "60 gems", "6", "r1", "Hero", "12", "cp-2", "ext-2", "s1", "Server 1");
        runUntil("pay event", () -> event("vivo_data_pay") != null);
        // The paid order gives code 9 twice.
        assertEquals(2, resultCount(9));
        assertEquals("支付成功", result(9).optString("msg"));
        assertEquals(SDK.getInstance().getPayParam().getOrderID(), result(9).optString("orderId"));
        assertEquals(1, VivoUnionSDK.reportedTransNos.size());
        assertEquals("6.0", event("vivo_data_pay").params.get("game_ver"));
        // The cancelled first payment is still the only code 11.
        assertEquals(1, resultCount(11));
    }
}
