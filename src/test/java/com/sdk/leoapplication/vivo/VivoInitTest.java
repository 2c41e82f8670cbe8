package com.sdk.leoapplication.vivo;

import com.sdk.leoapplication.SDK;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VivoInitTest extends VivoBase {
    @Test
    public void refusedInitGivesCode2AndNoVivoLoginWhileAnInitWithoutAdvertsSucceeds() throws Exception {
        server.refuseInit = true;
        startMain();
        agree(main);
        runUntil("init failure", () -> hasResult(2));
        assertEquals("初始化失败", toast());
        run(3500);
        assertFalse(hasResult(1));
        assertFalse(SDK.getInstance().isInitSuccess());
        assertTrue(logged("vivo init：未初始化"));
        assertNull(VivoUnionSDK.lastAuthToken);

        // the app starts again (init runs in onCreate, its answer can come before startMain records results:
        // MainActivity's own log shows the codes); user.init answers state 1 without advert_info (a game without ads)
        server.refuseInit = false;
        server.advertInfo.clear();
        startMain();
        runUntil("login result", () -> hasResult(3));
        assertTrue(SDK.getInstance().isInitSuccess());
        assertEquals(1, logCount("MainActivity###初始化成功"));
        assertEquals(1, logCount("MainActivity###初始化失败"));
    }
}
