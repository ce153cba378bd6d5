/*
 * Adds nothing to BaseCollector; every header module in this package extends it.
 */
package app.deviceinfo;

/** A collector of the register header (the name AppKeyCollector knows it by). */
abstract class Device extends BaseCollector {
    Device(boolean optional, boolean forceLoad) {
        super(optional, forceLoad);
    }
}
