/*
 * Exposes two static values through getters: a ready flag, initially false, and a message.
 */
package app.state;

public class AppState {
    private static boolean ready = false;

    private static String message = "";

    public static boolean isReady() {
        return ready;
    }

    public static String getMessage() {
        return message;
    }
}
