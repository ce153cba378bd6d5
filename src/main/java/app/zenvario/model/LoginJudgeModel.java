/*
 * Parses a judge reply JSON object into a return code, a trace id and a list of instruction
 * models, and keeps the defaults for any field that is missing.
 */
package app.zenvario.model;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJudgeModel {

    /**
     * Stays -1 when the input is null or has no ret key, so an unparsed reply can be told apart
     * from a real code.
     */
    public int retCode = -1;	//返回码
    public String traceId;		//跟踪id
    public List instructions;		//指令列表

    public LoginJudgeModel(JSONObject json) {
        try {
            // Without a ret key nothing else is read, even when traceId or instructions are
            // present.
            if (json != null && json.has("ret")) {
                retCode = json.optInt("ret");

                if (json.has("msg")) {
                    String msg = json.optString("msg");
                }

                if (json.has("traceId")) {
                    traceId = json.optString("traceId");
                }

                if (json.has("context")) {
                    String context = json.optString("context");
                }

                if (json.has("instructions")) {
                    JSONArray T = json.optJSONArray("instructions");
                    // An empty array leaves instructions null rather than an empty list.
                    if (T != null && T.length() > 0) {
                        instructions = new ArrayList();
                        for (int i = 0; i < T.length(); i++) {
                            SingleInstructionModel model = new SingleInstructionModel(T.getJSONObject(i));
                            instructions.add(model);
                        }
                    }
                }

            }
        } catch (Throwable e) {
            // Any failure, such as an array element that is not an object, stops parsing, and
            // entries added before it stay in the list.
            Logger.e("LoginJudgeModel parse json error");
        }
    }


}
