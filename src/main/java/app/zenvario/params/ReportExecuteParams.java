/*
 * Plain holder for the values ReportExecuteRequest encodes into its query string.
 */
package app.zenvario.params;

import com.tencent.ysdk.framework.common.ePlatform;

public class ReportExecuteParams {
    public String ruleName;
    public String instrTraceId;
    public int execTime;
    public ePlatform platform;
    public String userId;
}
