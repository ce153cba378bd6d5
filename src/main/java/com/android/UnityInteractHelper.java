/*
 * Static game state shared without synchronization, plus a one-way message call into the game.
 */
package com.android;

import com.unity3d.player.UnityPlayer;

/**
 * The bridge between the app and the game: the game's state as the app sees it, and the messages
 * the app sends to the game's receiver object.
 */
public class UnityInteractHelper {
    /** The game object that receives the app's messages. */
    public static final String GAME_OBJECT = "AndroidBridge";

    public static boolean isInit;
    public static String mUserId;

    /**
     * Sends method and arg to the AndroidBridge object through UnityPlayer.UnitySendMessage;
     * nothing comes back.
     */
    public static void JavaCallCSharp(String method, String arg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, arg);
    }
}
