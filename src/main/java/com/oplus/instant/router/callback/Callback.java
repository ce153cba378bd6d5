/*
 * A single-method callback through which router results return as two string-keyed maps of loosely
 * typed values.
 */
package com.oplus.instant.router.callback;

import java.util.Map;

/**
 * Receives the answer of a router call: the caller's own parameters and the values read back from
 * the observed uri (null when nothing could be read).
 */
public interface Callback {
    void onResponse(Map<String, Object> params, Map<String, Object> response);
}
