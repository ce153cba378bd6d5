/*
 * Maps an event type string to the command that handles it, passing the raw data through
 * unchanged.
 */
package app.cg.init;

import android.text.TextUtils;

import app.storage.Logger2;

public class CgCommandFactory {

    private static final String TAG = "YSDK_CG_LOGIN";

    public static Command create(String eventType, String data) {
        // Null or empty types, PLATFORM_REMOTE_EVENT and any unknown type all yield the shared
        // EmptyCommand, so callers always get a non-null command to execute.
        if (TextUtils.isEmpty(eventType)) {
            Logger2.info(TAG, "createCGClientCommand empty event");
            return EmptyCommand.getInstance();
        }
        Logger2.info(TAG, "createCGClientCommand event= " + eventType);

        switch (eventType) {
            case "CG_INIT_YSDK_EVENT":
                return new CgInitCommand(data);

            // 暂不处理，返回空命令
            case "PLATFORM_REMOTE_EVENT":
                return EmptyCommand.getInstance();

            case "AUTH_LOGIN_CANCEL_FAIL":
                return new AuthLoginCancelCommand(data);

            case "SHOW_CG_DEBUG_VIEW":
                return new ShowDebugViewCommand(data);


            default:
                return EmptyCommand.getInstance();
        }


    }
}
