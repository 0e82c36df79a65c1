/*
 * Tests the bridge as Unity uses it: CallbackCenterUnity.callSdk with a numeric id and JSON
 * string, plus its static helpers, then checks return values, started intents, dialogs, toasts and
 * the JSON messages in UnityPlayer.messages. setUp records the message count in sent, and each
 * test reads only messages past that mark. Browser launches are read from Robolectric's
 * started-activity queue through nextBrowse.
 */
package com.cz.sdk;

import static com.cz.example.UnityGameHost.idleUntil;
import static com.cz.example.UnityGameHost.showingDialog;
import static com.cz.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.cz.example.UnityGameHost;
import com.cz.foundation.util.DeviceTool;
import com.cz.foundation.util.extend.QileDeviceInfoHelper;
import com.cz.sdk.game.CZUserPlat;
import com.cz.sdk.game.CallbackCenterUnity;
import com.cz.sdk.game.QSDK;
import com.cz.sdk.game.ui.LoginBackDialog;
import com.cz.sdk.ui.dialog.DialogWebView;
import com.cz.sdk.ui.login.LoginDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Unity's side of the bridge: callSdk ids and static calls in, sdkCallBack messages out. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private Activity activity;
    /**
     * Unity message count before the test acts; heard(sent) and methods(sent) return only messages
     * sent after it.
     */
    private int sent;

    @Before
    public void setUp() throws Exception {
        activity = UnityGameHost.startGame();
        sent = UnityPlayer.messages.size();
    }

    @After
    public void tearDown() {
        stopGame();
    }

    private static Intent nextBrowse() {
        // Takes the next intent from the started-activity queue, or null when none was started, so
        // each call reads a different launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginFromUnityReachesUnityAsLoginSuccess() throws Exception {
        // Id 1 returns "" at once and opens the login dialog later on the main thread, hence the
        // wait.
        assertEquals("", CallbackCenterUnity.callSdk(1, "{}"));
        idleUntil(() -> showingDialog() instanceof LoginDialog, 2000);
        Dialog login = showingDialog();
        assertTrue(login instanceof LoginDialog);
        click(login, "login_txt_yklogin");
        assertTrue(idleUntil(() -> UnityPlayer.messages.size() > sent, 5000));
        JSONObject m = heard(sent).get(0);
        assertEquals(1, m.getInt("GameMethod"));
        // Besides the uuid and token, loginSuccess carries platid "2", the channel id, the device
        // id as driverId and appId "10001".
        assertEquals("2", m.getString("platid"));
        assertEquals(QileDeviceInfoHelper.getChannelID(), m.getString("channelid"));
        assertEquals(CZUserPlat.inst().getUuid(), m.getString("openid"));
        assertEquals(CZUserPlat.inst().getToken(), m.getString("token"));
        assertFalse(m.getString("token").isEmpty());
        assertEquals(DeviceTool.getDeviceId(), m.getString("driverId"));
        // The same device id must also reach the server as the guest login's driverid.
        assertEquals(DeviceTool.getDeviceId(), UnityGameHost.server.lastParams("user/login/yk").get("driverid"));
        assertEquals("10001", m.getString("appId"));
        assertFalse(login.isShowing());
        assertEquals(1, heard(sent).size());
    }

    @Test
    public void payOpensPayPageAndBadParametersToast() throws Exception {
        // Id 2 with valid JSON opens an ACTION_VIEW intent whose URL carries the role id.
        CallbackCenterUnity.callSdk(2, "{\"roleid\":\"r1\"}");
        idleUntil(() -> false, 100);
        Intent browse = nextBrowse();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString(), browse.getDataString().contains("roleid=r1"));

        // Unparseable JSON starts nothing and shows a toast starting with the bad-parameter
        // prefix.
        CallbackCenterUnity.callSdk(2, "not json");
        idleUntil(() -> false, 100);
        assertNull(nextBrowse());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("参数不正确"));

        ShadowToast.reset();
        // Id 11 without a savepath toasts the same way and sends no message to Unity.
        CallbackCenterUnity.callSdk(11, "{}");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("参数不正确"));
        idleUntil(() -> false, 200);
        assertEquals(0, heard(sent).size());
    }

    @Test
    public void clipboardChannelModelDeviceAndUnknownIds() throws Exception {
        assertEquals("", CallbackCenterUnity.callSdk(3, "{\"str\":\"hello\"}"));
        idleUntil(() -> false, 100);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Id 5 returns the channel id, here "cid001"; 6 returns the device model and 13 the device
        // id.
        assertEquals("cid001", CallbackCenterUnity.callSdk(5, null));
        assertEquals(QileDeviceInfoHelper.getChannelID(), CallbackCenterUnity.callSdk(5, null));
        assertEquals(QileDeviceInfoHelper.defaultHelper().getMobileType(), CallbackCenterUnity.callSdk(6, null));
        assertEquals(DeviceTool.getDeviceId(), CallbackCenterUnity.callSdk(13, null));
        // Id 7 and the unknown id 99 both return "" and send nothing to Unity.
        assertEquals("", CallbackCenterUnity.callSdk(7, "{}"));
        assertEquals("", CallbackCenterUnity.callSdk(99, "{}"));
        idleUntil(() -> false, 100);
        assertEquals(0, heard(sent).size());
    }

    @Test
    public void switchAccountAndExitWithItsOneSecondGuard() throws Exception {
        // callSdk 9 and doChangeAccount each send GameMethod 6.
        CallbackCenterUnity.callSdk(9, null);
        QSDK.inst().doChangeAccount();
        assertEquals(List.of(6, 6), methods(sent));

        // exitshow is cleared so that each exit call goes through the one-second guard and sends
        // GameMethod 8.
        CallbackCenterUnity.exitshow = false;
        CallbackCenterUnity.callSdk(10, null);
        // The second exit call comes within a second of the first and is dropped.
        CallbackCenterUnity.callSdk(10, null);
        idleUntil(() -> false, 200);
        assertEquals(List.of(6, 6, 8), methods(sent));

        // Thread.sleep, not a looper idle, moves past the guard, after which a third call sends
        // GameMethod 8 again.
        Thread.sleep(1100);
        CallbackCenterUnity.callSdk(10, null);
        idleUntil(() -> false, 100);
        assertEquals(List.of(6, 6, 8, 8), methods(sent));
    }

    @Test
    public void updateGameAndWebView() {
        // UpDateGame opens the given URL unchanged in an ACTION_VIEW intent.
        CallbackCenterUnity.UpDateGame("https://www.game-host.example/update.apk");
        Intent browse = nextBrowse();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.game-host.example/update.apk", browse.getDataString());

        // openWebView shows a DialogWebView that loads the URL.
        CallbackCenterUnity.openWebView("https://www.game-host.example/notice.html", "1", "{}");
        idleUntil(() -> showingDialog() instanceof DialogWebView, 1000);
        DialogWebView web = (DialogWebView) showingDialog();
        assertEquals("https://www.game-host.example/notice.html", shadowOf(web.webview).getLastLoadedUrl());
    }

    @Test
    public void loginBackButtonOpensLoginAndCloses() {
        LoginBackDialog back = new LoginBackDialog(activity);
        back.show();
        // The load-game button closes LoginBackDialog and opens the login dialog.
        click(back, "prompt_btn_loadGame");
        assertFalse(back.isShowing());
        assertTrue(showingDialog() instanceof LoginDialog);
    }
}
