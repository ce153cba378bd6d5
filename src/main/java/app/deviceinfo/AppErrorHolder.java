/*
 * Keeps one lazily created error holder per process, built with double-checked locking, and gives
 * out the last recorded throwable under the instance's own lock.
 */
package app.deviceinfo;

public class AppErrorHolder {
    /**
     * Declared volatile so that the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile AppErrorHolder instance = null;
    private int count = 0;
    private Throwable lastError = null;

    private AppErrorHolder() {
    }

    public static AppErrorHolder getInstance() {
        if (instance == null) {
            synchronized (AppErrorHolder.class) {
                if (instance == null) {
                    instance = new AppErrorHolder();
                }
            }
        }
        return instance;
    }

    public synchronized Throwable getLastError() {
        return this.lastError;
    }
}
