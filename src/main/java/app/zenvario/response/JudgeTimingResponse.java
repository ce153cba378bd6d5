/*
 * Parses a judgeTiming reply after the inherited a(...) has run. When a_5 is 0 it reads the trace
 * id, the instruction list and the duration, which the getters then expose. Any other a_5 leaves
 * all three at their defaults: null, null and 0.
 */
package app.zenvario.response;

import app.storage.Logger2;
import app.util.JsonResponse;
import sdk.zenvario.AntiAddictManager;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.shell.framework.k.g;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * judgeTiming 接口返回的解析
 */
public class JudgeTimingResponse extends g {
    private String traceId;		//跟踪id
    private int duration;		//游戏时长
    private List instructions;

    @Override
    public void b(JsonResponse jsonResponse) {
        AntiAddictManager.getInstance().setUserInfo("返回数据: "+jsonResponse.toString());
        super.a(jsonResponse);
        if (a_5 == 0) {
            try {
                if (jsonResponse.has("traceId")) {
                    traceId = jsonResponse.optString("traceId");
                }

                if (jsonResponse.has("context")) {
                    String context = jsonResponse.optString("context");
                }

                if (jsonResponse.has("instructions")) {
                    // getJSONArray throws if the value is not an array, unlike optJSONArray in
                    // LoginJudgeModel, and the catch then also skips duration, which is read
                    // afterwards.
                    JSONArray T = jsonResponse.getJSONArray("instructions");
                    // An empty array leaves instructions null.
                    if (T.length()>0) {
                        instructions = new ArrayList();
                        for(int i = 0; i < T.length() ; i++){
                            SingleInstructionModel model = new SingleInstructionModel(T.getJSONObject(i));
                            instructions.add(model);
                        }
                    }
                }

                if (jsonResponse.has("duration")) {
                    duration = jsonResponse.optInt("duration");
                }

            }catch (JSONException e){
                // Only JSONException is caught, and instructions added before the failure remain.
                Logger2.logError("JudgeTimingResponse parse json error");
            }

        }
    }

    public int getDuration(){
        return this.duration;
    }

    /**
     * Returns the list itself, not a copy, or null when the reply had none.
     */
    public List getInstructions() {
        return instructions;
    }

    public String getTraceId() {
        return traceId;
    }

}
