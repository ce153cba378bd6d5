/*
 * A JSONObject built from JSON text or from another object's text form. Malformed text throws
 * JSONException.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON answer of the SDK's server: the body that the request layer parses and hands on. */
public class JsonResponse extends JSONObject {

    public JsonResponse(String json) throws JSONException {
        super(json);
    }

    /**
     * A null argument throws NullPointerException.
     */
    public JsonResponse(JSONObject json) throws JSONException {
        super(json.toString());
    }
}
