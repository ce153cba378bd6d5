/*
 * Mutable holder whose three fields are passed unchanged to the game's gift listener.
 */
package sdk.launchgift.data;

public class LaunchGiftData {
    public String uid;

    public long timestamp;

    public String extra;

}
