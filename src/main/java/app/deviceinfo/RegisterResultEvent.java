/*
 * Holds the response object itself as the event's payload.
 */
package app.deviceinfo;

import org.json.JSONObject;

/** A register response that gave valid ids. */
final class RegisterResultEvent {
    final JSONObject response;

    RegisterResultEvent(JSONObject response) {
        this.response = response;
    }
}
