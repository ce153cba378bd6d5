// Stand-in for the Unity engine's UnityPlayer (the game itself is the host and is not rebuilt):
// only the member the app calls. It records each message sent to the game so that a run can read it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent to the game, oldest first, as {gameObject, method, message}. */
    public static final List<String[]> SENT = new ArrayList<>();

    /**
     * Unlike Unity, which calls the named method on the named GameObject in the running game, this
     * only appends the message to SENT.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (SENT) {
            SENT.add(new String[]{gameObject, method, message});
        }
    }
}
