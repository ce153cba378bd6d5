/*
 * Plain holder for the values JudgeTimingRequest turns into its query string.
 */
package app.zenvario.params;

import com.tencent.ysdk.framework.common.ePlatform;

public class JudgeTimingParams {
    public String context;
    public int factType;
    public int duration;
    public int visitorSwitch = -1;// 游客登录开关
    public ePlatform platform;
    public String userId;
}
