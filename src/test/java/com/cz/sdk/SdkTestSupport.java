package com.cz.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cz.example.UnityGameHost;
import com.cz.foundation.CZContextHelper;
import com.cz.foundation.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers the tests share: toasts, what Unity heard, dialog views, the stand-in's API. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** Stops the stand-in that UnityGameHost.startGame started and points the JVM's proxy back at closed port 9. */
    public static void stopGame() {
        if (UnityGameHost.server != null) {
            UnityGameHost.server.stop();
            UnityGameHost.server = null;
        }
        System.setProperty("http.proxyPort", "9");
    }

    /** The text of the toast QlToastUtils showed last; null if the latest dialog is no toast. */
    public static String toast() {
        Dialog latest = ShadowDialog.getLatestDialog();
        TextView text = latest == null ? null : latest.findViewById(R.id.tv_dialog_toast);
        return text == null ? null : text.getText().toString();
    }

    /** The messages Unity heard from index from on. */
    public static List<JSONObject> heard(int from) throws JSONException {
        List<String> all = new ArrayList<>(UnityPlayer.messages);
        List<JSONObject> heard = new ArrayList<>();
        for (String m : all.subList(from, all.size())) {
            heard.add(new JSONObject(m));
        }
        return heard;
    }

    /** The GameMethods of the messages Unity heard from index from on. */
    public static List<Integer> methods(int from) throws JSONException {
        List<Integer> methods = new ArrayList<>();
        for (JSONObject m : heard(from)) {
            methods.add(m.getInt("GameMethod"));
        }
        return methods;
    }

    /** The dialog's view with this CZContextHelper id name. */
    public static View view(Dialog dialog, String name) {
        return dialog.findViewById(CZContextHelper.getId(name));
    }

    /** Types text into the dialog's field of this name. */
    public static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    /** Clicks the dialog's view of this name, which must handle the click. */
    public static void click(Dialog dialog, String name) {
        assertTrue(view(dialog, name).performClick());
    }

    /** Posts a form straight to the stand-in's game-server API; the answer's data, null if none. */
    public static JsonObject post(String path, String form) throws IOException {
        URL url = new URL(UnityGameHost.server.baseUrl() + "v1/openApi/" + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
        assertEquals(body, "200", envelope.get("code").getAsString());
        return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
    }
}
