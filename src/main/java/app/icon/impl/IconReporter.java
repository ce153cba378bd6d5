/*
 * Static helpers that send icon statistics events through StatReporter, each first adding an
 * icon_version entry from IconManager.getVersion, which is empty when no icon controller is found.
 * A null extras map is replaced by a new one, while a caller's own map is changed in place and
 * gains that key. The four-argument overload fills platform and open id from the current login
 * record before delegating.
 */
package app.icon.impl;

import app.icon.IconManager;
import app.stat.ClickType;
import app.stat.ReportChannel;
import app.stat.StatReporter;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class IconReporter {

    /**
     * Holds the fields for the request-object overload; report reads its private fields directly,
     * which the enclosing class is allowed to do.
     */
    public static class ReportRequest {
        private int eventCode;
        private ReportChannel channel;
        private String eventName;
        private String sourceTag;
        private String openId;
        private Map extras;
        private String tabName;
        private ClickType reportType;
        private String pageName;

        public void setEventCode(int eventCode) {
            this.eventCode = eventCode;
        }

        public void setReportType(ClickType reportType) {
            this.reportType = reportType;
        }

        public void setChannel(ReportChannel channel) {
            this.channel = channel;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setExtras(Map extras) {
            this.extras = extras;
        }

        public void setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }

    public static void report(ReportRequest request) {
        // The new map is stored back on the request, so a later report with the same request
        // reuses it with icon_version already present.
        if (request.extras == null) {
            request.extras = new HashMap();
        }
        request.extras.put("icon_version", IconManager.getInstance().getVersion());
        // The time is passed as whole seconds since the epoch.
        StatReporter.report(request.eventName, request.eventCode, request.openId, request.extras,
                System.currentTimeMillis() / 1000, true, request.channel, request.pageName, request.sourceTag,
                request.reportType, request.tabName);
    }

    public static void report(final String eventName, final int eventCode, final String tabName,
                              final int platform, final String openId, Map extras) {
        // 所有埋点都需要加上icon_version
        if (extras == null) {
            extras = new HashMap();
        }
        extras.put("icon_version", IconManager.getInstance().getVersion());
        StatReporter.report(eventName, eventCode, tabName, platform, openId, extras,
                System.currentTimeMillis(), true);
    }

    /**
     * 这里获取用户信息
     */
    public static void report(final String reportKey, final int reportData, final String sourceTag,
                              Map extras) {
        // Requires a login record to be present, because its platform and open_id are read at once
        // to feed the six-argument overload.
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        report(reportKey, reportData, sourceTag, loginRecord.platform, loginRecord.open_id,
                extras);
    }

    public static void report(String eventName, int eventCode, String sourceTag, Map extras,
                              ClickType type, String pageName) {
        // 所有埋点都需要加上icon_version
        if (extras == null) {
            extras = new HashMap();
        }
        extras.put("icon_version", IconManager.getInstance().getVersion());
        // This is the overload GameAssistantIcon uses, and here too the timestamp is in whole
        // seconds.
        StatReporter.report(eventName, eventCode, sourceTag, extras, System.currentTimeMillis() / 1000, true,
                type, pageName);
    }
}
