/*
 * A string key-value store; DefaultIdStorage backs it with SharedPreferences.
 */
package app.deviceinfo;

/** Where the install's ids (bd_did, install_id, ssid) are kept. */
public interface IdStorage {
    String get(String key);

    void put(String key, String value);
}
