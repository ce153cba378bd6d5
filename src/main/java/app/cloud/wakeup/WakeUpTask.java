/*
 * Tries to start a fixed external package. run starts that package's support service, then
 * tryWakeUp binds to the same service. If binding fails, it starts an instrumentation in that
 * package instead. A failed instrumentation start resubmits this same task to ThreadManager until
 * retryCount reaches maxRetries. The final outcome is reported through StatReporter with the login
 * record's platform and open id.
 */
package app.cloud.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.stat.StatReporter;
import app.user.UserApi;
import app.thread.ThreadManager;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

public class WakeUpTask implements Runnable {
    private Context context;
    private ThreadManager scheduler;
    private int maxRetries;
    /**
     * Kept on the instance, so it keeps growing across resubmitted runs of the same task.
     */
    private int retryCount;

    public WakeUpTask(int maxRetries) {
        this.maxRetries  = maxRetries;
        // Captured once at construction; if it is null, run does nothing.
        this.context = d.k().e();
        this.scheduler = ThreadManager.getInstance();
    }

    @Override
    public void run() {
        try {
            if (context == null) {
                return;
            }

            // Every run, retries included, starts the service again before trying to bind.
            Intent intent = buildServiceIntent(context);

            context.startService(intent);

            tryWakeUp(context);
        } catch (Exception e) {
            // Any exception from starting or binding is reported here and not rethrown.
            StatReporter.reportError(null, e);
        }
    }

    void reportWakeUp(int errorCode, Map extraInfo) {
        // Platform and open id come from the current login record.
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();

        StatReporter.report("YSDK_Wake_Up", errorCode, "ysdk wake up yyb",
                loginRet.platform, loginRet.open_id, extraInfo,
                System.currentTimeMillis(), true);
    }

    boolean tryWakeUp(Context context) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        Intent intent = buildServiceIntent(context);
        // BIND_AUTO_CREATE creates the service if needed; the empty connection callbacks mean the
        // bind only tests whether the service is reachable.
        boolean bindService = context.bindService(intent, conn, context.BIND_AUTO_CREATE);

        int wakeUpType;
        boolean result;
        if (bindService) {
            result = true;
            wakeUpType = 0;
            // Unbound right away; the bind result alone counts as success.
            context.unbindService(conn);

            Map extraInfo = new HashMap();
            extraInfo.put("wake_up_type", Integer.toString(wakeUpType));
            // The code passed here is wakeUpType, which is 0, so a successful bind reports code 0
            // with type 0.
            reportWakeUp(wakeUpType, extraInfo);

            return result;
        } else {
            // Binding failed: fall back to starting the instrumentation, retrying on failure
            wakeUpType = 1;
            Bundle bundle = new Bundle();
            bundle.putString("from", context.getPackageName());
            bundle.putString("via", "ysdk");
            ComponentName cn = new ComponentName(
                    "com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation");
            result = context.startInstrumentation(cn, null, bundle);

            // For example, with maxRetries 2 the first two failures resubmit and the third failure
            // is reported as -1, so there are at most three runs.
            if (!result && retryCount < maxRetries) {
                retryCount ++;
                scheduler.execute(this);
                // A retried attempt sends no report; only the last outcome is reported.
                return false;
            }
        }

        // Reached on instrumentation success, or on failure with retries used up; both cases
        // report type 1.
        int errorCode = result ? 0 : -1;

        Map extraInfo = new HashMap();
        extraInfo.put("wake_up_type", Integer.toString(wakeUpType));
        reportWakeUp(errorCode, extraInfo);

        return result;
    }

    /**
     * Builds an explicit intent naming the target service, tagged with this app's package and a
     * fixed "via" value; it is used for both startService and bindService.
     */
    Intent buildServiceIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("via", "ysdk");
        intent.setComponent(new ComponentName(
                "com.tencent.android.qqdownloader", "com.tencent.assistant.sdk.SDKSupportService"));

        return intent;
    }
}
