/*
 * Forwards start, session and URL callbacks to the dispatcher under fixed event codes tied to one
 * request id. The session id and URL are also saved into the shared Stats object.
 */
package app.deviceinfo;

import android.content.Context;
import android.text.TextUtils;

public final class CallbackReporter implements Callbacks.Listener {
    private final Context context;
    private final long requestId;
    private final Stats stats;

    /**
     * A null context throws NullPointerException, and only the application context is kept, so an
     * Activity is not held.
     */
    CallbackReporter(Stats stats, Context context, long requestId) {
        if (context != null) {
            this.stats = stats;
            this.context = context.getApplicationContext();
            this.requestId = requestId;
            return;
        }
        throw new NullPointerException("context could not be null");
    }

    @Override
    public void onStart(String aid) {
        // A requestId of -1 turns off dispatching in every callback. onStart also skips an empty
        // aid and, unlike the other two callbacks, records nothing in stats.
        if (this.requestId != -1 && !TextUtils.isEmpty(aid)) {
            Dispatcher.dispatch(33554433, 0, this.requestId, aid, this.context);
        }
    }

    @Override
    public void onSessionId(String sessionId) {
        // Stats is updated before the -1 check, so it is filled even when nothing is dispatched.
        this.stats.sessionId = sessionId;
        if (this.requestId != -1) {
            Dispatcher.dispatch(33554435, 0, this.requestId, sessionId, this.context);
        }
    }

    @Override
    public void onUrl(String url) {
        this.stats.url = url;
        if (this.requestId != -1) {
            Dispatcher.dispatch(33554437, 0, this.requestId, url, this.context);
        }
    }
}
