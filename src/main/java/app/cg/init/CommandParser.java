/*
 * Reads eventType, data and traceId from a JSON event and asks CgCommandFactory for the matching
 * command.
 */
package app.cg.init;

import android.text.TextUtils;

import app.storage.Logger2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class CommandParser {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Trace ids already seen, held in a static set shared by every parser instance; entries are
     * only ever added.
     */
    private static final Set traceIds = new HashSet();

    public Command parse(String decodedData) {
        if (decodedData == null) {
            return EmptyCommand.getInstance();
        }
        // Invalid JSON is caught and logged, yielding EmptyCommand. The traceId is recorded before
        // the factory is called.
        try {
            JSONObject jsonObject = new JSONObject(decodedData);
            String eventType = jsonObject.optString("eventType");
            String data = jsonObject.optString("data");
            String traceId = jsonObject.optString("traceId");

            // 一个命令一次
            if (!TextUtils.isEmpty(traceId) && traceIds.contains(traceId)) {
                Logger2.info(TAG, "this command is executed:" + traceId);
                return EmptyCommand.getInstance();
            } else {
                if (!TextUtils.isEmpty(traceId)) {
                    traceIds.add(traceId);
                    Logger2.info(TAG, "add this command:" + traceId);
                }
            }

            return CgCommandFactory.create(eventType, data);
        } catch (Exception e) {
            Logger2.error(TAG, "parse client event fail." + e.getMessage());
        }
        return EmptyCommand.getInstance();
    }
}
