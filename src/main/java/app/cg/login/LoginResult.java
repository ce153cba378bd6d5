/*
 * Login outcome seeded from a CgInfo with cloud user id and token, platform and login mode. Expire
 * time, extra data and refresh token are filled in afterwards through setters.
 */
package app.cg.login;

import com.tencent.ysdk.framework.common.ePlatform;

public class LoginResult {
    private long expireTime;
    private CgInfo cgInfo;
    private String cloudUserId;
    private String cloudUserToken;
    private ePlatform platform;
    /**
     * extraData and refreshToken start as "" rather than null; expireTime stays 0 until
     * setExpireTime is called.
     */
    private String extraData="";
    private String refreshToken="";
    private int loginMode;

    /**
     * Keeps a reference to the given CgInfo rather than a copy; a null argument throws
     * NullPointerException at the first getter call.
     */
    public static LoginResult fromCgInfo(CgInfo cgInfo) {
        LoginResult result = new LoginResult();
        result.cgInfo = cgInfo;
        cgInfo.getOfferId();
        cgInfo.getPayToken();
        result.cloudUserId = cgInfo.getCloudUserId();
        result.cloudUserToken = cgInfo.getCloudUserToken();
        result.platform = cgInfo.getPlatform();
        result.loginMode = cgInfo.getLoginMode();
        return result;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public CgInfo getCgInfo() {
        return cgInfo;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    public String getExtraData() {
        return extraData;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }
}
