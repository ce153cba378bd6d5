// Stand-in for the device-register SDK's id snapshot (outside SDK): the ids of the device and the
// install at one moment.
package com.bytedance.bdinstall;

public class IdSnapshot {
    private String deviceId;
    private String installId;
    private String clientUdid;
    private String openUdid;
    private String ssid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstallId() {
        return installId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setClientUdid(String clientUdid) {
        this.clientUdid = clientUdid;
    }

    public void setOpenUdid(String openUdid) {
        this.openUdid = openUdid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
