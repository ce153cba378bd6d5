/*
 * Creates one value lazily with double-checked locking; the first get's args are used and later
 * args are ignored.
 */
package app.deviceinfo;

/**
 * A value made once, on first use, and then kept for the process.
 */
abstract class ValueProvider<T> {
    private volatile T value;

    protected abstract T create(Object... args);

    public T get(Object... args) {
        if (value == null) {
            synchronized (this) {
                // Checked again under the lock so two threads racing past the first check create
                // only once; a null result is created again on the next get.
                if (value == null) {
                    value = create(args);
                }
            }
        }
        return value;
    }
}
