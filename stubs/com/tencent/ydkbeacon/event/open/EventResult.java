// Stand-in for the analytics SDK's report result: whether the event was taken.
package com.tencent.ydkbeacon.event.open;

public class EventResult {
    private final boolean success;

    EventResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
