/*
 * Base for the header collectors: a subclass fills in collect, loadInto runs it and records
 * whether it succeeded, and check reports that recorded result. The flags are read by whatever
 * code schedules the collectors.
 */
package app.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One collector of the register header. A collector that is not optional must load before the
 * header counts as complete; a forced one loads on every pass, a synced one again once a register
 * key is set.
 */
abstract class BaseCollector {
    boolean loaded;
    boolean forceLoad;
    final boolean optional;
    boolean syncEnabled;
    private boolean collected;

    BaseCollector(boolean optional, boolean forceLoad) {
        this.optional = optional;
        this.forceLoad = forceLoad;
    }

    /** Puts this collector's fields into the header; false when they are not all there yet. */
    protected abstract boolean collect(JSONObject header) throws JSONException, SecurityException;

    void loadInto(JSONObject header) throws JSONException, SecurityException {
        // Only the last run's result is kept; an exception from collect leaves the earlier value
        // in place.
        collected = collect(header);
    }

    boolean check(JSONObject header) {
        // The header argument is ignored; only the stored result counts.
        return collected;
    }
}
