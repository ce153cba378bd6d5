/*
 * Two native getters for extra crash data; while their native code is unregistered, each call
 * throws UnsatisfiedLinkError.
 */
package app.module.bugly;

/** The game's native crash data, when the game provides it through JNI and no Java listener is set. */
public class BuglyNative {
    public static native byte[] getExtData();

    public static native String getExtMessage();
}
