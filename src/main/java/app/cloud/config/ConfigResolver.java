/*
 * Maps each top-level key of a config object to a handler class and runs that handler on the key's
 * array value. resolveConfig walks every key and calls dispatchRule. dispatchRule looks the key up
 * in RULES, creates a new handler by reflection, and passes it the array.
 */
package app.cloud.config;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.i.a_2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigResolver {

    /**
     * Maps key to handler class; only "plugin_rules" is registered, mapped to a_2.
     */
    private final static HashMap RULES;

    static {
        RULES = new HashMap();

        RULES.put("plugin_rules", a_2.class);
    }

    private void dispatchRule(String rule, JSONArray data) {
        if (TextUtils.isEmpty(rule)) {
            return;
        }

        // optJSONArray yields null when the value is missing or is not an array, so such keys are
        // skipped.
        if (data == null) {
            return;
        }

        Class clazz = (Class) RULES.get(rule);
        if (clazz == null) {
            return;
        }

        Object instance;

        try {
            // Needs an accessible no-arg constructor; a fresh instance is made on each call, so no
            // handler state carries between configs.
            instance = clazz.newInstance();

            // A class that does not implement ConfigRuleHandler is still instantiated but never
            // called.
            if (instance instanceof ConfigRuleHandler) {
                ((ConfigRuleHandler) instance).handle(data);
            }
        } catch (IllegalAccessException e) {
            // Reflection failures are only printed; the remaining keys are still dispatched.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void resolveConfig(JSONObject config) {
        if (config == null) {
            return;
        }

        Logger.d("YSDK_NEW_CONFIG", "resolveConfig: " + config.toString());

        Iterator i = config.keys();

        while (i.hasNext()) {
            String rule = (String) i.next();
            JSONArray data = config.optJSONArray(rule);

            dispatchRule(rule, data);
        }
    }
}
