/*
 * Callback that ConfigResolver runs with the JSON array found under a registered config key.
 */
package app.cloud.config;

import org.json.JSONArray;

public interface ConfigRuleHandler {
    void handle(JSONArray array);
}
