/*
 * Drives the SDK's account dialogs and network calls under Robolectric against
 * UnityGameHost.server, then checks what reached Unity through UnityPlayer.messages and what the
 * CZUserPlat singleton keeps. Each test starts the game logged out and records in sent how many
 * Unity messages already exist. awaitUnity then demands exactly one new message past that mark,
 * and the "nothing sent" checks compare against the same mark. Expected uuid and token values come
 * from SdkTestSupport.post calls made straight to the server's API, not from the SDK. Dialogs are
 * driven by view id names through type and click, and toasts are read from the latest dialog.
 */
package com.cz.sdk;

import static com.cz.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cz.example.UnityGameHost;
import com.cz.foundation.CZContextHelper;
import com.cz.foundation.QlApplication;
import com.cz.foundation.util.DeviceTool;
import com.cz.foundation.util.MD5Utils;
import com.cz.foundation.util.ObfuseTableBase64;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.game.QSDK;
import com.cz.sdk.game.stat.StatManager;
import com.cz.sdk.pay.action.CreateOrderAction;
import com.cz.sdk.pay.delegate.CreateOrderDelegate;
import com.cz.sdk.pay.game.GlobalPayHolder;
import com.cz.sdk.pay.model.PayType;
import com.cz.sdk.ui.login.DialogRegister;
import com.cz.sdk.ui.login.LoginDialog;
import com.cz.sdk.ui.phone.DialogBindSetPassword;
import com.cz.sdk.ui.phone.DialogYkBindPhone;
import com.cz.sdk.ui.phone.RegPhoneDialog;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Logins, registrations, phone binding, the stat log and order creation against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Activity activity;
    /**
     * Unity message count taken before the test acts; a test that expects a second message must
     * move it forward first, or awaitUnity's exact-count check fails.
     */
    private int sent;

    @Before
    public void setUp() throws IOException {
        activity = UnityGameHost.startGame();
        // Both are cleared because CZUserPlat is a singleton that outlives each test, and a
        // leftover uuid would let login flows or pay checks pass without logging in.
        CZUserPlat.inst().setUuid(null);
        CZUserPlat.inst().setToken(null);
        sent = UnityPlayer.messages.size();
    }

    @After
    public void tearDown() {
        // Stops the server and resets the JVM proxy port so the next test's startGame begins from
        // a known state.
        stopGame();
    }

    @Test
    public void accountLoginChecksFieldsAndPassword() throws Exception {
        // The account is registered through the API first, so the uuid and token that login must
        // hand to Unity are known in advance.
        JsonObject account = post("user/reg/pwd", "username=user&pwd=pwd123");
        QSDK.inst().login();
        Dialog login = UnityGameHost.showingDialog();
        assertTrue(login instanceof LoginDialog);
        // An empty username gives the confirmUserName toast, and a username with no password gives
        // confirmPwd; the loading dialog is only checked in the later step.
        click(login, "login_btn_login");
        assertEquals(str("confirmUserName"), toast());
        type(login, "login_et_uuid", "user");
        click(login, "login_btn_login");
        assertEquals(str("confirmPwd"), toast());

        type(login, "login_et_pwd", "wrong1");
        click(login, "login_btn_login");
        // The latest dialog after clicking is the loading dialog shown during the request; once it
        // closes the request has finished, so the following checks that nothing reached Unity and
        // the login dialog stays on top are meaningful.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(UnityGameHost.idleUntil(() -> !loading.isShowing(), 5000));
        assertEquals(sent, UnityPlayer.messages.size());
        assertSame(login, UnityGameHost.showingDialog());

        type(login, "login_et_pwd", "pwd123");
        click(login, "login_btn_login");
        assertLoggedIn(account);
        assertFalse(login.isShowing());
        // Last-login info joins a type and its fields with "-@-": an account login is type 1, so
        // user "user" with password "pwd123" is stored as "1-@-user-@-pwd123".
        assertEquals("1-@-user-@-pwd123", CZUserPlat.inst().getLastLoginInfo(activity));
    }

    @Test
    public void autoLoginRunsAfterDelayUnlessCancelled() throws Exception {
        JsonObject account = post("user/reg/pwd", "username=auto&pwd=pwd123");
        // The stored entry is what LoginDialog(activity, true) reads for auto login; while auto
        // login counts down, loginLayout stays hidden until cancelAutoLoginBtn shows it again.
        CZUserPlat.inst().setLastLoginInfo(activity, "1-@-auto-@-pwd123");
        LoginDialog cancelled = new LoginDialog(activity, true);
        cancelled.show();
        assertEquals(View.GONE, view(cancelled, "loginLayout").getVisibility());
        click(cancelled, "cancelAutoLoginBtn");
        assertEquals(View.VISIBLE, view(cancelled, "loginLayout").getVisibility());
        // The main looper is advanced a full second after cancelling, and no message may arrive,
        // which proves the cancel stopped the scheduled login rather than just hiding the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(UnityGameHost.idleUntil(() -> UnityPlayer.messages.size() > sent, 1000));
        assertTrue(cancelled.isShowing());
        cancelled.dismiss();

        new LoginDialog(activity, true).show();
        // Without a cancel, advancing the looper 500 ms lets the scheduled auto login send its
        // request, and assertLoggedIn then waits for the loginSuccess message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertLoggedIn(account);
    }

    @Test
    public void guestLogin() throws Exception {
        QSDK.inst().login();
        click(UnityGameHost.showingDialog(), "login_txt_yklogin");
        JSONObject heard = awaitUnity();
        // The stand-in answers this device's driverid with the same guest account again.
        JsonObject guest = post("user/login/yk", "driverid=" + DeviceTool.getDeviceId());
        assertHeard(guest, heard);
        // A guest login is stored as type 0 followed by the device id, with no password field.
        assertEquals("0-@-" + DeviceTool.getDeviceId(), CZUserPlat.inst().getLastLoginInfo(activity));
    }

    @Test
    public void registrationReopensLoginFilledIn() throws Exception {
        QSDK.inst().login();
        Dialog login = UnityGameHost.showingDialog();
        // The register link closes the login dialog before opening DialogRegister, so only one of
        // them is showing at a time.
        click(login, "login_txt_reg");
        Dialog reg = UnityGameHost.showingDialog();
        assertTrue(reg instanceof DialogRegister);
        assertFalse(login.isShowing());
        type(reg, "account_et", "newbie");
        // A 5-character password is refused with PwdNotLong, while the 6-character one below is
        // accepted.
        type(reg, "pwd_et", "12345");
        click(reg, "pwd_btn_enter");
        assertEquals(str("PwdNotLong"), toast());

        type(reg, "pwd_et", "123456");
        click(reg, "pwd_btn_enter");
        // A successful registration does not log in; it reopens a new LoginDialog, which is why
        // sent stays unchanged below.
        assertTrue(UnityGameHost.idleUntil(() -> UnityGameHost.showingDialog() instanceof LoginDialog, 5000));
        Dialog again = UnityGameHost.showingDialog();
        assertFalse(reg.isShowing());
        // Half a second of looper time lets the new dialog fill in the registered username before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("newbie", ((TextView) view(again, "login_et_uuid")).getText().toString());
        assertEquals(sent, UnityPlayer.messages.size());
        // post asserts code 200, so this login proves the account really exists with password
        // "123456".
        post("user/login/pwd", "username=newbie&pwd=123456");
    }

    @Test
    public void phoneRegistrationLogsNewAccountIn() throws Exception {
        String phone = "13800138000";
        RegPhoneDialog reg = new RegPhoneDialog(activity);
        reg.show();
        // "23800138000" is refused with phoneNumError before any code is requested.
        type(reg, "reg_et_phone", "23800138000");
        click(reg, "reg_btn_verifyCode");
        assertEquals(str("phoneNumError"), toast());

        type(reg, "reg_et_phone", phone);
        click(reg, "reg_btn_verifyCode");
        // The code field is enabled only after the code request succeeds; server.verifyCode reads
        // back the code the server issued for this number.
        assertTrue(UnityGameHost.idleUntil(() -> view(reg, "reg_et_verifyCode").isEnabled(), 5000));
        type(reg, "reg_et_verifyCode", UnityGameHost.server.verifyCode(phone));
        click(reg, "reg_btn_register");
        // Registering closes RegPhoneDialog and opens DialogBindSetPassword; mismatched entries
        // give ConfirmPwdNot and send nothing to Unity.
        Dialog set = awaitSetPassword();
        assertFalse(reg.isShowing());
        setPassword(set, "secret1", "secret2");
        assertEquals(str("ConfirmPwdNot"), toast());
        assertEquals(sent, UnityPlayer.messages.size());

        setPassword(set, "secret1", "secret1");
        JSONObject heard = awaitUnity();
        // The phone number becomes the username, so logging in with it through the API must return
        // the same uuid and token Unity heard.
        assertHeard(post("user/login/pwd", "username=" + phone + "&pwd=secret1"), heard);
    }

    @Test
    public void guestBindsPhoneAndLogsInWithIt() throws Exception {
        String phone = "13900139000";
        QSDK.inst().login();
        click(UnityGameHost.showingDialog(), "login_txt_yklogin");
        String guest = awaitUnity().getString("openid");
        // sent moves past the guest's loginSuccess so that awaitUnity below waits for the single
        // message caused by binding.
        sent = UnityPlayer.messages.size();

        DialogYkBindPhone bind = new DialogYkBindPhone(activity);
        bind.show();
        type(bind, "phone_et_phone", phone);
        click(bind, "phone_btn_verifyCode");
        assertTrue(UnityGameHost.idleUntil(() -> view(bind, "phone_et_verifyCode").isEnabled(), 5000));
        type(bind, "phone_et_verifyCode", UnityGameHost.server.verifyCode(phone));
        click(bind, "phone_btn_bind");
        setPassword(awaitSetPassword(), "bound12", "bound12");
        // Binding keeps the guest account: the message after setting the password carries the
        // guest's openid, and the phone-and-password login resolves to the same uuid.
        assertEquals(guest, awaitUnity().getString("openid"));
        assertEquals(guest, CZUserPlat.inst().getUuid());
        assertEquals(guest, post("user/login/pwd", "username=" + phone + "&pwd=bound12").get("uuid").getAsString());
    }

    @Test
    public void statLogIsPostedOncePerDay() {
        // The uuid set here is what the stat log sends as uid.
        CZUserPlat.inst().setUuid("1234");
        StatManager.deiverLog();
        assertTrue(UnityGameHost.idleUntil(() -> UnityGameHost.server.statLogs().size() == 1, 5000));
        // Idling 300 ms more gives the success callback time to record the date, without which the
        // second call below could post again.
        UnityGameHost.idleUntil(() -> false, 300); // lets the success callback keep the date
        Map<String, String> log = UnityGameHost.server.statLogs().get(0);
        // An empty or null cid is expected to be sent as "nocid".
        String cid = QlApplication.cid == null || QlApplication.cid.isEmpty() ? "nocid" : QlApplication.cid;
        assertEquals(cid, log.get("cid"));
        // versionCode 1 is the manifest's.
        assertEquals(ObfuseTableBase64.encode(MD5Utils.getMD5Str32byte(cid + "android1")), log.get("cert"));
        assertEquals("1234", log.get("uid"));
        assertEquals(QlApplication.appid, log.get("gameid"));

        // A second call on the same day must post nothing within 500 ms.
        StatManager.deiverLog();
        assertFalse(UnityGameHost.idleUntil(() -> UnityGameHost.server.statLogs().size() > 1, 500));
    }

    @Test
    public void createOrderReportsIdOrRefusal() throws Exception {
        // A registered account gives a uid the server accepts for orders.
        int uid = post("user/reg/pwd", "username=payer&pwd=pwd123").get("uuid").getAsInt();
        List<String> heard = new ArrayList<>();
        // GlobalPayHolder is global, so the existing delegate is saved here and put back in
        // finally even when an assertion fails.
        CreateOrderDelegate before = GlobalPayHolder.getCreateOrderDelegate();
        GlobalPayHolder.setCreateOrderDelegate(new CreateOrderDelegate() {
            @Override
            public void onCreateSuccessEvent(String sdkOrderid) {
                heard.add("ok " + sdkOrderid);
            }

            @Override
            public void onCreateFailEvent(int errorCode, String message) {
                heard.add("fail " + errorCode);
            }
        });
        try {
            // The server records amount 600 as "600.0", the pay type by its enum name and payPlat
            // 3 as "3"; the success callback gets the server's orderid.
            CreateOrderAction.addOrder("app-1", 600, PayType.COOP_ALIPAY, 3, 10001, uid, "http://cb.example/", "ch7");
            assertTrue(UnityGameHost.idleUntil(() -> heard.size() == 1, 5000));
            Map<String, String> order = UnityGameHost.server.orders().get(0);
            assertEquals("ok " + order.get("orderid"), heard.get(0));
            assertEquals(String.valueOf(uid), order.get("uid"));
            assertEquals("10001", order.get("appid"));
            assertEquals("600.0", order.get("amount"));
            assertEquals("COOP_ALIPAY", order.get("paytype"));
            assertEquals("3", order.get("payPlat"));
            assertEquals("app-1", order.get("appOrderid"));
            assertEquals("ch7", order.get("channel"));

            // uid 999999 was never registered, so the server refuses the order: the fail callback
            // gets code 1006 and the order list stays at one.
            CreateOrderAction.addOrder("app-2", 600, PayType.COOP_ALIPAY, 3, 10001, 999999, "http://cb.example/", "ch7");
            assertTrue(UnityGameHost.idleUntil(() -> heard.size() == 2, 5000));
            assertEquals("fail 1006", heard.get(1));
            assertEquals(1, UnityGameHost.server.orders().size());
        } finally {
            GlobalPayHolder.setCreateOrderDelegate(before);
        }
    }

    private void assertLoggedIn(JsonObject account) throws Exception {
        // Waits for exactly one new Unity message and checks it against the account.
        assertHeard(account, awaitUnity());
    }

    /** Unity heard loginSuccess for the account and CZUserPlat keeps it. */
    private void assertHeard(JsonObject account, JSONObject heard) throws Exception {
        String uuid = account.get("uuid").getAsString();
        String token = account.get("token").getAsString();
        // Both the message and the singleton are compared, so a mismatch on either side of the
        // login fails.
        assertEquals(1, heard.getInt("GameMethod"));
        assertEquals(uuid, heard.getString("openid"));
        assertEquals(token, heard.getString("token"));
        assertEquals(uuid, CZUserPlat.inst().getUuid());
        assertEquals(token, CZUserPlat.inst().getToken());
    }

    private JSONObject awaitUnity() throws Exception {
        // Waits up to 5 s for a new message, then requires exactly one, so duplicate sends fail
        // the test.
        assertTrue(UnityGameHost.idleUntil(() -> UnityPlayer.messages.size() > sent, 5000));
        assertEquals(sent + 1, UnityPlayer.messages.size());
        return heard(sent).get(0);
    }

    private Dialog awaitSetPassword() {
        // Polls until the set-password dialog is on top, because it opens only after the server
        // answers.
        assertTrue(UnityGameHost.idleUntil(() -> UnityGameHost.showingDialog() instanceof DialogBindSetPassword, 5000));
        return UnityGameHost.showingDialog();
    }

    private void setPassword(Dialog set, String one, String two) {
        type(set, "pwd_et_one", one);
        type(set, "pwd_et_two", two);
        click(set, "pwd_btn_enter");
    }

    private String str(String name) {
        // The expected toast text is looked up by resource name through CZContextHelper, so it
        // matches whatever strings the SDK's resources hold.
        return activity.getString(CZContextHelper.getString(name));
    }
}
