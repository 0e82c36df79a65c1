// A small stand-in for the Unity engine's UnityPlayer, written from this project's callers; the engine itself is not rebuilt.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The game's activity; set by whoever hosts the SDK. */
    public static Activity currentActivity;

    /** Every message sent to the game, in order, for a run or a test to read. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Prints one line naming the target and keeps the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        messages.add(message);
    }
}
