// Stand-in for the cloud-gaming SDK's device info message.
package com.tencent.gamematrixsdk.msg;

public class DeviceInfo {
    public String qimei;
    public String imei;
    public String type;
    public String uevent;
    public String extra;
}
