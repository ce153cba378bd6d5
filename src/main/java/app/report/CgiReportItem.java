/*
 * Copies every key and value of a Bundle into a plain map, so the measurements outlive the Bundle
 * and can be serialized.
 */
package app.report;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/** One request's measurements waiting to be reported; kept across starts, so it is serializable. */
public class CgiReportItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public final HashMap<String, Object> params = new HashMap<>();

    public CgiReportItem(Bundle values) {
        // Values keep their Bundle types, and a key holding null is stored with a null value.
        for (String key : values.keySet()) {
            params.put(key, values.get(key));
        }
    }
}
