/*
 * Reduces the many report overloads to one call shape. Each overload copies the caller's
 * parameters into a map of text fields and adds its own named fields. send then passes that map as
 * common parameters, together with a second text copy of the parameters as action parameters, to
 * StatManager. Exceptions take their own path: they are logged first, then reported under a fixed
 * event. No state is kept between calls, and every map is built fresh.
 */
package app.stat;

import app.storage.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's statistics: each event goes through StatManager to the statistics module. The
 * event's own fields and the caller's parameters are its common parameters; the caller's
 * parameters are also its action parameters, which the module checks (e.g. for "isCloudEnv").
 */
public class StatReporter {
    /**
     * Event name for every login-result overload, whichever alias is called.
     */
    private static final String LOGIN_EVENT = "YSDK_User_Login";
    private static final String EXCEPTION_EVENT = "YSDK_Exception";

    /**
     * Fields put after fields() replace caller parameters with the same key. A null openId is sent
     * as the text "null".
     */
    public static void report(String event, int ret, String msg, int platform, String openId, Map params, long time, boolean realtime) {
        Map<String, String> fields = fields(ret, msg, params);
        fields.put("platform", String.valueOf(platform));
        fields.put("openid", String.valueOf(openId));
        send(event, ret, fields, params, time, realtime);
    }

    public static void reportEvent(String event, int ret, String msg, int platform, String openId, Map params, long time,
                                   boolean realtime) {
        report(event, ret, msg, platform, openId, params, time, realtime);
    }

    public static void report(String event, int ret, String msg, Map params, long time, boolean realtime) {
        send(event, ret, fields(ret, msg, params), params, time, realtime);
    }

    public static void report(String event, int ret, String msg, int platform, String openId, Map params, long time, boolean realtime,
                              ClickType clickType, String pageName) {
        Map<String, String> fields = fields(ret, msg, params);
        fields.put("platform", String.valueOf(platform));
        fields.put("openid", String.valueOf(openId));
        fields.put("clickType", String.valueOf(clickType));
        fields.put("pageName", String.valueOf(pageName));
        send(event, ret, fields, params, time, realtime);
    }

    /**
     * These overloads send an empty "msg". Any null argument is sent as "null", e.g. a null
     * clickType gives clickType="null".
     */
    public static void report(String event, int ret, String sourceTag, Map params, long time, boolean realtime, ClickType clickType,
                              String pageName) {
        Map<String, String> fields = fields(ret, "", params);
        fields.put("sourceTag", String.valueOf(sourceTag));
        fields.put("clickType", String.valueOf(clickType));
        fields.put("pageName", String.valueOf(pageName));
        send(event, ret, fields, params, time, realtime);
    }

    public static void report(String event, int ret, String openId, Map params, long time, boolean realtime, ReportChannel channel,
                              String pageName, String sourceTag, ClickType clickType, String tabName) {
        Map<String, String> fields = fields(ret, "", params);
        fields.put("openid", String.valueOf(openId));
        fields.put("reportChannel", String.valueOf(channel));
        fields.put("pageName", String.valueOf(pageName));
        fields.put("sourceTag", String.valueOf(sourceTag));
        fields.put("clickType", String.valueOf(clickType));
        fields.put("tabName", String.valueOf(tabName));
        send(event, ret, fields, params, time, realtime);
    }

    /** A login result. */
    public static void report(int flag, String msg, int platform, String openId, Map params, long time, boolean realtime,
                              ClickType clickType, String pageName) {
        report(LOGIN_EVENT, flag, msg, platform, openId, params, time, realtime, clickType, pageName);
    }

    /**
     * reportLogin, reportSuccess and reportFailure behave the same: each sends the login event.
     * Success is judged only by flag == 0, not by which method was called.
     */
    public static void reportLogin(int flag, String msg, int platform, String openId, Map params, long time, boolean realtime,
                                   ClickType clickType, String pageName) {
        report(flag, msg, platform, openId, params, time, realtime, clickType, pageName);
    }

    public static void reportSuccess(int flag, String msg, int platform, String openId, Map params, long time, boolean realtime,
                                     ClickType clickType, String pageName) {
        report(flag, msg, platform, openId, params, time, realtime, clickType, pageName);
    }

    public static void reportFailure(int flag, String msg, int platform, String openId, Map params, long time, boolean realtime,
                                     ClickType clickType, String pageName) {
        report(flag, msg, platform, openId, params, time, realtime, clickType, pageName);
    }

    /** A caught exception. */
    public static void report(String tag, Throwable t) {
        // With a null tag the log line uses TAG, but the "tag" field still carries the text
        // "null".
        Logger2.e(tag == null ? "YSDK" : tag, t);
        Map<String, String> fields = new HashMap<>();
        fields.put("tag", String.valueOf(tag));
        fields.put("exception", String.valueOf(t));
        // Only the top stack frame is sent. With no throwable or an empty trace, "at" is "". With
        // no throwable, "exception" is "null".
        StackTraceElement[] stack = t == null ? new StackTraceElement[0] : t.getStackTrace();
        fields.put("at", stack.length == 0 ? "" : String.valueOf(stack[0]));
        // ret -1 makes the event count as failed. It has no action parameters, uses the current
        // time and is not sent in real time.
        send(EXCEPTION_EVENT, -1, fields, null, System.currentTimeMillis(), false);
    }

    public static void reportError(String tag, Throwable t) {
        report(tag, t);
    }

    public static void reportException(String tag, Throwable t) {
        report(tag, t);
    }

    /**
     * "ret" and "msg" are put after the parameters are copied, so they override caller keys with
     * those names; e.g. params {ret=x} with ret 5 gives ret=5.
     */
    private static Map<String, String> fields(int ret, String msg, Map params) {
        Map<String, String> fields = texts(params);
        fields.put("ret", String.valueOf(ret));
        fields.put("msg", String.valueOf(msg));
        return fields;
    }

    /**
     * The map is raw, so keys and values become text through String.valueOf and null turns into
     * "null". Keys with the same text form collapse into one, and the last one iterated wins. Null
     * params give an empty map.
     */
    private static Map<String, String> texts(Map params) {
        Map<String, String> texts = new HashMap<>();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry one = (Map.Entry) entry;
                texts.put(String.valueOf(one.getKey()), String.valueOf(one.getValue()));
            }
        }
        return texts;
    }

    /**
     * Success is ret == 0 and cost is always -1. The action parameters are a fresh text copy of
     * params, or null when params is null.
     */
    private static void send(String event, int ret, Map<String, String> common, Map params, long time, boolean realtime) {
        StatManager.getInstance().reportEvent(event, ret == 0, -1, time, common, params == null ? null : texts(params), realtime);
    }
}
