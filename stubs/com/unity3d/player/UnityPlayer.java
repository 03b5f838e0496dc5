// Stand-in for the Unity engine's message entry (com.unity3d.player.UnityPlayer).
// Messages sent to the game are recorded in `messages` and printed.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent, in order, as {gameObject, method, text}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String obj, String method, String text) {
        // Recorded only; Unity delivers it to the named object's method.
        messages.add(new String[]{obj, method, text});
        System.out.println("[unity] " + obj + "." + method + "(" + text + ")");
    }
}
