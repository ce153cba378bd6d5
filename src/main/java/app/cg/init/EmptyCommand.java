/*
 * Shared no-op command, returned wherever an event cannot or need not be handled.
 */
package app.cg.init;

import android.text.TextUtils;

import app.storage.Logger2;

public class EmptyCommand extends BaseCommand {

    private static final String TAG = "YSDK_CG_LOGIN";

    private static final EmptyCommand INSTANCE = new EmptyCommand();

    /**
     * data is null for the single instance, so execute always logs the empty-data message.
     */
    private EmptyCommand() {
        super(null);
    }

    public static Command getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(data)) {
            Logger2.error(TAG, "clientCommand= " + data);
        } else {
            Logger2.error(TAG, "default command : empty data");
        }
    }
}
