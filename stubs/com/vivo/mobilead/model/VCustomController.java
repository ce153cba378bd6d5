// Stand-in for the ad network SDK class com.vivo.mobilead.model.VCustomController: the device values the app lets the SDK read.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public String getImei() { return null; }
    public boolean isCanUseApplist() { return false; }
    public boolean isCanUseImsi() { return false; }
    public boolean isCanUseLocation() { return false; }
    public boolean isCanUsePhoneState() { return false; }
    public boolean isCanUseWifiState() { return false; }
}
