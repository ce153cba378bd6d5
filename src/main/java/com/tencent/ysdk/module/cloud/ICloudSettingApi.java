/*
 * Three calls: read one setting, print all of them, and pull them.
 */
package com.tencent.ysdk.module.cloud;

/** The settings pulled from the server. */
public interface ICloudSettingApi {
    String getSoMd5();

    void printAllConfig();

    void pullCloudSettings(int action);
}
