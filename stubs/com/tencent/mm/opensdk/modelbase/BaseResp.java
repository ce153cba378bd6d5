// Stand-in for the WeChat open SDK's response base type.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    /**
     * Only ERR_OK is defined here; the WeChat SDK also defines failure codes such as
     * ERR_USER_CANCEL.
     */
    public interface ErrCode {
        int ERR_OK = 0;
    }
}
