/*
 * Parses one instruction's JSON object into immutable fields once, at construction.
 */
package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/** One anti-addiction instruction as the server sends it. */
public class SingleInstructionModel {
    public final int type;
    public final String title;
    public final String msg;
    public final int modal;
    public final String ruleFamily;
    public final String ruleName;
    public final String url;

    public SingleInstructionModel(JSONObject json) {
        // The opt getters never throw on absent keys: a missing int becomes 0 and a missing string
        // an empty string.
        type = json.optInt("type");
        title = json.optString("title");
        msg = json.optString("msg");
        modal = json.optInt("modal");
        ruleFamily = json.optString("ruleFamily");
        ruleName = json.optString("ruleName");
        url = json.optString("url");
    }
}
