/*
 * Shows a debug dialog only when the guid in the hex-encoded payload appears in the
 * comma-separated list returned by a_2.a. The payload is decoded and parsed once in the
 * constructor. execute checks the list and the guid, then posts a DebugDialog to EventBus on the
 * Activity's UI thread.
 */
package app.cg.init;

import android.app.Activity;
import android.text.TextUtils;

import app.cg.login.CgDebugInfo;
import app.cg.login.DebugDialog;
import app.crypto.HexUtil;
import app.event.EventBus;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;

public class ShowDebugViewCommand extends BaseCommand{

    private CgDebugInfo debugInfo;

    public ShowDebugViewCommand(String data) {
        super(data);
        debugInfo = CgDebugInfo.parse(HexUtil.hexToString(data));
    }

    /**
     * Exact, case-sensitive match against each comma-separated item, skipping empty items, so
     * "a,,b" matches only a or b. Items are not trimmed, so "a, b" does not match b.
     */
    private boolean inWhiteList(String whiteList, String guid) {
        String[] whiteArray = whiteList.split(",");
        if (whiteArray != null && whiteList.length() > 0) {
            for (String item : whiteArray) {
                if (!TextUtils.isEmpty(item) && item.equals(guid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void execute() {
        // An empty result ends execute at once, so no dialog is shown.
        String whiteList = a_2.a("YSDK_SHOW_CG_DEBUG_GUID_WHITE_LIST", "");
        if (TextUtils.isEmpty(whiteList)) {
            return;
        }

        if (debugInfo == null || TextUtils.isEmpty(debugInfo.getGuid())) {
            return;
        }

        if (!inWhiteList(whiteList, debugInfo.getGuid()))  {
            return;
        }

        final d framework = d.k();
        final Activity activity = framework.b();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.post(new DebugDialog(activity, debugInfo));
                }
            });
        }
    }
}
