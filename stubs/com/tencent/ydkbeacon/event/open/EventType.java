// Stand-in for the analytics SDK's event kinds.
package com.tencent.ydkbeacon.event.open;

public enum EventType {
    REALTIME
}
