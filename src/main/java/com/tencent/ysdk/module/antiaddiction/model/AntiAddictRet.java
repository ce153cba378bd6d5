/*
 * Copies one SingleInstructionModel into public fields, renaming msg to content and keeping
 * ruleName and the trace id private behind getters; the no-argument form keeps every default.
 */
package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/**
 * One anti-addiction instruction: its type (1 and 2 show a dialog, 3 a web page), title and text.
 */
public class AntiAddictRet {
    /**
     * The instruction constructor never sets ret, so it stays 0 there.
     */
    public int ret;
    public int type;
    public String title;
    public String content;
    public String url;
    public String ruleFamily;
    public int modal;

    /**
     * Both start as empty strings, so the no-argument form never returns null from these getters.
     */
    private String traceId = "";
    private String traceRuleName = "";

    public AntiAddictRet() {
    }

    public AntiAddictRet(SingleInstructionModel instruction, String traceId) {
        type = instruction.type;
        title = instruction.title;
        content = instruction.msg;
        url = instruction.url;
        ruleFamily = instruction.ruleFamily;
        modal = instruction.modal;
        traceRuleName = instruction.ruleName;
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return traceRuleName;
    }

    @Override
    public String toString() {
        // traceRuleName is left out of the text.
        return "AntiAddictRet{ret=" + ret + ", type=" + type + ", title='" + title + "', content='" + content + "', url='" + url
                + "', ruleFamily='" + ruleFamily + "', modal=" + modal + ", traceId='" + traceId + "'}";
    }
}
