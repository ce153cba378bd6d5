/*
 * Holds the Listener interface for session callbacks; the class itself cannot be instantiated.
 */
package app.deviceinfo;

public final class Callbacks {
    private Callbacks() {
    }

    /** What a monitored session reports: its start (with the app id), its session id and its url. */
    public interface Listener {
        void onStart(String aid);

        void onSessionId(String sessionId);

        void onUrl(String url);
    }
}
