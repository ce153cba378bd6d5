// Stand-in for the device-register SDK's token store (outside SDK): keeps the last device token it
// was given.
package com.bytedance.bdinstall;

public class TokenStore {
    private volatile String token;

    public void saveToken(String token, InstallConfig config) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
