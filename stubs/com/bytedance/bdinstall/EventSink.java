// Stand-in for the device-register SDK's event listener (outside SDK): the app receives the SDK's
// events (id changes, register errors) through it.
package com.bytedance.bdinstall;

import org.json.JSONObject;

public interface EventSink {
    void onEvent(String name, JSONObject params);
}
