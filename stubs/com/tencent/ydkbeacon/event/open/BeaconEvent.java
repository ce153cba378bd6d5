// Stand-in for the analytics SDK's event: its code, app key, kind, success flag and parameters.
package com.tencent.ydkbeacon.event.open;

import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    private final String code;
    private final String appKey;
    private final EventType type;
    private final boolean succeed;
    private final Map<String, String> params;

    private BeaconEvent(Builder builder) {
        code = builder.code;
        appKey = builder.appKey;
        type = builder.type;
        succeed = builder.succeed;
        params = builder.params == null ? new HashMap<String, String>() : new HashMap<>(builder.params);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    /** The event's own app key, or null for the started one. */
    public String getAppKey() {
        return appKey;
    }

    public EventType getType() {
        return type;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String code;
        private String appKey;
        private EventType type;
        private boolean succeed;
        private Map<String, String> params;

        public Builder withIsSucceed(boolean succeed) {
            this.succeed = succeed;
            return this;
        }

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
