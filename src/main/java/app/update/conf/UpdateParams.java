/*
 * Plain mutable holder that the caller fills and UpdateConfRequest reads to build its query. Null
 * text fields are sent as empty values.
 */
package app.update.conf;

/** What a settings pull tells the server: the scene (0 at start, 1 after login), the app, the device and the user. */
public class UpdateParams {
    public String appId;
    public int scene;
    public String soMd5;
    public String channel;
    public String productModel;
    public String os;
    public String osVersion;
    public String sdkVersion;
    public String appVersionName;
    public int appVersionCode;
    public String apn;
    public String openId;
    public int platform;
    public String regChannel;
}
