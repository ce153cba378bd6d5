// Stand-in for the ad network SDK class com.kwad.sdk.api.KsCustomController: the device values the app lets the SDK read.
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {
    public List<String> getInstalledPackages() { return null; }
    public String getAndroidId() { return null; }
    public String getImei() { return null; }
    public String getMacAddress() { return null; }
    public String getOaid() { return null; }
    public boolean canReadInstalledPackages() { return false; }
    public boolean canReadLocation() { return false; }
    public boolean canUseMacAddress() { return false; }
    public boolean canUseOaid() { return false; }
    public boolean canUsePhoneState() { return false; }
}
