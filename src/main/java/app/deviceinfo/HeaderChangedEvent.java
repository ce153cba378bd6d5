/*
 * Holds the header object itself, so later changes to it show through the event.
 */
package app.deviceinfo;

import org.json.JSONObject;

/** The register header after a change. */
final class HeaderChangedEvent {
    final JSONObject header;

    HeaderChangedEvent(JSONObject header) {
        this.header = header;
    }
}
