/*
 * Both fields are volatile, so a value written on one thread is seen by readers on others.
 */
package app.deviceinfo;

/** The last session id and url a session reported. */
public class Stats {
    public volatile String sessionId;
    public volatile String url;
}
