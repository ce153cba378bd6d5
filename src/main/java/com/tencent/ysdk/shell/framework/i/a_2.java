/*
 * handle never reads or acts on the entries; the whole rules array goes into one log line through
 * its toString.
 */
package com.tencent.ysdk.shell.framework.i;

import app.cloud.config.ConfigRuleHandler;
import app.storage.Logger2;

import org.json.JSONArray;

/**
 * The handler of the server's "plugin_rules": the SDK is built in, with no plugin to switch, so
 * the rules are only logged.
 */
public class a_2 implements ConfigRuleHandler {
    @Override
    public void handle(JSONArray rules) {
        Logger2.i("YSDK_NEW_CONFIG", "plugin_rules (no plugin to apply them to): " + rules);
    }
}
