/*
 * A plain holder for one IdSnapshot, the event form of the device's ids.
 */
package app.deviceinfo;

import com.bytedance.bdinstall.IdSnapshot;

/** The device's ids, once both the device id and the install id are known. */
final class DeviceInfoEvent {
    final IdSnapshot ids;

    DeviceInfoEvent(IdSnapshot ids) {
        this.ids = ids;
    }
}
