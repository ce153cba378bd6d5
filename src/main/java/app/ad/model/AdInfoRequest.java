/*
 * Builds the request for the /ad/getadinfo path. Whichever a overload the base class calls, the
 * result goes into a fresh AdInfoResponse. That response is then passed to the listener given to
 * the constructor.
 */
package app.ad.model;

import app.storage.Logger2;
import app.util.JsonResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

public class AdInfoRequest extends f {
    private h callback;

    public AdInfoRequest(h listener) {
        super("/ad/getadinfo");
        callback = listener;
        e_3 = true;
    }

    @Override
    protected void a(int ret, JsonResponse rsp) {
        g rspObj = new AdInfoResponse();
        rspObj.a(ret, rsp);

        // The callback is copied to a local before the null check, so the check and the call use
        // the same reference.
        h cb = callback;
        if (cb != null) {
            cb.a(rspObj);
        }
    }

    @Override
    protected void a(final int code, final String rspStr) {
        g rspObj = new AdInfoResponse();
        rspObj.a(code, rspStr);

        h cb = callback;
        if (cb != null) {
            cb.a(rspObj);
        }
    }


    @Override
    protected String d() {
        // 基础参数
        StringBuilder urlBuilder = new StringBuilder();
        //业务侧参数
        String lOpenappid = d.k().n();
        urlBuilder.append("openappid").append("=").append(lOpenappid);
        // 加入统一接口参数
        try {
            // b gets ePlatform.None and the literal string "Null", because this request has no
            // platform or open id of its own.
            urlBuilder.append(b(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.w("YSDK_DOCTOR", "获取URL通用参数异常");
            // Any exception from b makes the whole URL an empty string instead of a partial query.
            return "";
        }
        // No "&" is added before b's output; with openappid 1234 the query is "openappid=1234"
        // followed directly by b's text.
        return a() + "?" + urlBuilder.toString();
    }
}
