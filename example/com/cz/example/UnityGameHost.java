package com.cz.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cz.foundation.util.extend.QileDeviceInfoHelper;
import com.cz.sdk.game.CallbackCenterUnity;
import com.cz.sdk.game.QSDK;
import com.cz.sdk.game.QileGameSDK;
import com.cz.sdk.game.plugin.GameInfo;
import com.cz.sdk.net.UserPlatNet;
import com.cz.sdk.ui.QileGameLaunchActivity;
import com.cz.stub.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The start: plays the host's part. Robolectric is Android (it creates QlApplication from the
 * manifest), stubs/ stands in for Unity and the game's server; this class does what the Unity game
 * does, then runs the callSdk calls given in the system property "calls" ("id" or "id:json",
 * separated by spaces) and prints what comes back.
 * Run: mvn -q test-compile exec:exec -Dcalls="5 13 1"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameHost {

    public static GameServer server;

    /**
     * Starts the server stand-in on loopback, launches QileGameLaunchActivity as Unity's activity
     * and initialises the SDK as a Unity game does, with QileGameSDK as QSDK's listener.
     */
    public static Activity startGame() throws IOException {
        server = GameServer.start();
        // The two fixed URLs (stat log, pay gateway) reach the stand-in through the JVM's proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Activity activity = Robolectric.buildActivity(QileGameLaunchActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GameInfo info = new GameInfo();
        info.setAppid(QileDeviceInfoHelper.getAppID());
        info.setPlatid(QileDeviceInfoHelper.getPlatId());
        info.setChannelID(QileDeviceInfoHelper.getChannelID());
        info.setCallbackURL(QileDeviceInfoHelper.getPayCallBack());
        QileGameSDK.inst().init(activity, info);
        UserPlatNet.setBaseUrl(server.baseUrl());
        QSDK.inst().init(activity, info.getAppid(), info.getCallbackURL(), QileGameSDK.inst());
        return activity;
    }

    /**
     * Runs the main looper, where the SDK's answers arrive, until done holds or millis pass.
     */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        for (long i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The SDK dialog shown last and still showing, or null.
     */
    public static Dialog showingDialog() {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getClass().getName().startsWith("com.cz.")) {
                showing = dialog;
            }
        }
        return showing;
    }

    /**
     * The texts of the visible TextViews (buttons and fields too) under view.
     */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void run() throws IOException {
        startGame();
        try {
            for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
                if (call.isEmpty()) {
                    continue;
                }
                String[] idJson = call.split(":", 2);
                int sent = UnityPlayer.messages.size();
                String ret = CallbackCenterUnity.callSdk(Integer.parseInt(idJson[0]), idJson.length > 1 ? idJson[1] : null);
                idleUntil(() -> false, 1500);
                System.out.println("callSdk(" + call + ") returned \"" + ret + "\"");
                for (String message : UnityPlayer.messages.subList(sent, UnityPlayer.messages.size())) {
                    System.out.println("  Unity heard: " + message);
                }
                Dialog dialog = showingDialog();
                System.out.println("  showing: " + (dialog == null ? "no SDK dialog"
                        : dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView())));
            }
        } finally {
            server.stop();
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(UnityGameHost.class, "run"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
