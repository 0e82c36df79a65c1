/*
 * Runs QSDK.pay end to end against UnityGameHost.server: the login and order checks, the pay web
 * page and its gateway parameters, the Unity messages for success and failure, and cert-mode
 * gating. guestLogin logs in through the real login dialog first, because pay sends nothing
 * without a uuid. Tests break the network on purpose by pointing the proxy or base URL at closed
 * port 9, and stopGame in tearDown puts the proxy back.
 */
package com.cz.sdk;

import static com.cz.example.UnityGameHost.idleUntil;
import static com.cz.example.UnityGameHost.server;
import static com.cz.example.UnityGameHost.showingDialog;
import static com.cz.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cz.example.UnityGameHost;
import com.cz.foundation.CZContextHelper;
import com.cz.foundation.util.extend.QileDeviceInfoHelper;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.game.QSDK;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.pay.PayObject;
import com.cz.sdk.pay.ui.dialog.PayCertDialog;
import com.cz.sdk.pay.ui.dialog.PayTypeDialog;
import com.cz.sdk.ui.dialog.DialogWebView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Activity activity;
    @Before
    public void setUp() throws Exception {
        activity = UnityGameHost.startGame();
    }

    @After
    public void tearDown() {
        stopGame();
    }

    @Test
    public void payNeedsLoginAndAnOrderTheServerAccepts() {
        // With no uuid, pay returns without a dialog or an order request, checked after 300 ms of
        // idling.
        CZUserPlat.inst().setUuid(null);
        QSDK.inst().pay(6f, "a1", "role7", "gem60", "60 Gems", "x");
        idleUntil(() -> false, 300);
        assertNull(showingDialog());
        assertNull(server.lastParams("pay/order"));

        guestLogin();
        // The guest's uuid is swapped for one the server does not know, so order creation fails
        // with the event_createorder_fail toast, nothing is stored and no PayTypeDialog opens.
        CZUserPlat.inst().setUuid("999999");
        QSDK.inst().pay(6f, "a1", "role7", "gem60", "60 Gems", "x");
        assertTrue(idleUntil(() -> toast() != null, 5000));
        assertEquals(activity.getString(CZContextHelper.getString("event_createorder_fail")), toast());
        assertTrue(server.orders().isEmpty());
        assertFalse(showingDialog() instanceof PayTypeDialog);
    }

    @Test
    public void payOrdersOpensPayPalPageAndChannelSuccessTellsGame() throws Exception {
        guestLogin();
        QSDK.inst().pay(6.5f, "app-order-1", "role7", "gem60", "60 Gems", "ext=1");
        // An accepted order goes straight to a DialogWebView.
        assertTrue(idleUntil(() -> showingDialog() instanceof DialogWebView, 5000));

        assertEquals(1, server.orders().size());
        Map<String, String> order = server.orders().get(0);
        // The server records 6.5f as "6.5".
        assertEquals("6.5", order.get("amount"));
        assertEquals(CZUserPlat.inst().getUuid(), order.get("uid"));
        assertEquals("10001", order.get("appid"));
        assertEquals("gem60", order.get("productid"));
        assertEquals("60 Gems", order.get("productname"));
        assertEquals("ext=1", order.get("extrdata"));

        DialogWebView web = (DialogWebView) showingDialog();
        // The web page URL is the server base URL plus wpay/page with the new orderid.
        assertEquals(server.baseUrl() + "wpay/page?orderid=" + order.get("orderid"),
                shadowOf(web.webview).getLastLoadedUrl());
        Map<String, String> gateway = server.lastParams("wpay/getPayUrl");
        assertEquals("role7", gateway.get("role_id"));
        assertEquals("gem60", gateway.get("product_id"));
        // The gateway gets the fee in cents as a float string: 6.5 × 100 = "650.0".
        assertEquals("650.0", gateway.get("feemoney"));
        // time must be exactly 12 digits.
        assertTrue(gateway.get("time"), gateway.get("time").matches("\\d{12}"));

        int sent = UnityPlayer.messages.size();
        // paySuccess on the shared PayObject must send exactly one message, GameMethod 2.
        PayObject.getObject().paySuccess();
        idleUntil(() -> false, 100);
        assertEquals(List.of(2), methods(sent));
    }

    @Test
    public void gatewayErrorTellsGamePayFail() throws Exception {
        guestLogin();
        int sent = UnityPlayer.messages.size();
        // With the proxy aimed at closed port 9, the order still reaches the server once, but the
        // later gateway step fails; Unity then hears only GameMethod 3 and no web page opens.
        System.setProperty("http.proxyPort", "9");
        QSDK.inst().pay(6f, "a1", "role7", "gem60", "60 Gems", "x");
        assertTrue(idleUntil(() -> UnityPlayer.messages.size() > sent, 5000));
        assertEquals(List.of(3), methods(sent));
        assertEquals(1, server.orders().size());
        assertFalse(showingDialog() instanceof DialogWebView);
    }

    @Test
    public void certModeLetsOnlyCertifiedAccountsPay() throws Exception {
        // isCertMode is a private static field, so it is set through reflection and restored in
        // finally so other tests see the old value.
        Field certMode = QileDeviceInfoHelper.class.getDeclaredField("isCertMode");
        certMode.setAccessible(true);
        Object saved = certMode.get(null);
        certMode.set(null, "1");
        try {
            guestLogin();
            // An uncertified guest gets the bind-phone tip and no order is created; the dialog is
            // dismissed so the next pay opens a fresh one.
            assertEquals("您还未完成实名认证，请先绑定手机", certTip());
            assertTrue(server.orders().isEmpty());
            showingDialog().dismiss();

            String mobile = "13800138000";
            String auth = "&uuid=" + CZUserPlat.inst().getUuid() + "&token=" + CZUserPlat.inst().getToken();
            // The guest binds a phone through the API: request a code, exchange it for a
            // verifyToken, then bind with a password, passing uuid and token each time.
            post("user/yk/regmobileverify", "mobileno=" + mobile + auth);
            String token = post("user/yk/checkVerify", "mobileno=" + mobile + "&verifyCode=" + server.verifyCode(mobile) + auth)
                    .get("verifyToken").getAsString();
            post("user/yk/bindupdpwd", "mobileno=" + mobile + "&pwd=secret1&verifyToken=" + token + auth);

            QSDK.inst().pay(6.5f, "a1", "role7", "gem60", "60 Gems", "x");
            assertTrue(idleUntil(() -> showingDialog() instanceof DialogWebView, 5000));
            assertEquals("6.5", server.orders().get(0).get("amount"));
            // After binding, pay/check reports certification "1" and payment opens the web page.
            assertEquals("1", server.lastParams("pay/check").get("certification"));

            // Pointing the SDK's base URL at closed port 9 makes the check fail, which shows the
            // retry tip instead.
            UserPlatNet.setBaseUrl("http://127.0.0.1:9/");
            assertEquals("充值失败，请重试", certTip());
        } finally {
            certMode.set(null, saved);
        }
    }

    /**
     * Pays in cert mode and gives the tip PayCertDialog shows.
     */
    private String certTip() {
        QSDK.inst().pay(6.5f, "a1", "role7", "gem60", "60 Gems", "x");
        Dialog cert = showingDialog();
        assertTrue(cert instanceof PayCertDialog);
        View tipView = view(cert, "pay_tip_view");
        // The tip view appears only after the certification check answers, so the text is read
        // once it is visible.
        assertTrue(idleUntil(() -> tipView.getVisibility() == View.VISIBLE, 5000));
        return ((TextView) view(cert, "pay_text_view")).getText().toString();
    }

    private void guestLogin() {
        // The uuid is cleared so the wait below only succeeds once this guest login sets a new
        // one.
        CZUserPlat.inst().setUuid(null);
        QSDK.inst().login();
        click(showingDialog(), "login_txt_yklogin");
        assertTrue(idleUntil(() -> CZUserPlat.inst().getUuid() != null, 5000));
    }
}
