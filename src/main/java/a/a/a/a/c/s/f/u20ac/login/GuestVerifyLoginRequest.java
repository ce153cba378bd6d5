/*
 * Builds the guest verify-login request to /auth/guest_verify_login and passes its result to an
 * optional callback. d assembles the query string from the channel, offer id, statistics string as
 * deviceid, reg channel, optional open id, the id from DeviceInfo2, the guest platform key and two
 * switch flags. It then appends the common parameters from b and prefixes the result of a. Both a
 * overrides wrap their input in a new GuestLoginResponse and forward it, so the callback gets one
 * type whether a JSON or a string result arrived. setVisitorSwitch has to be called before d
 * builds the URL, or -1 is sent.
 */
package a.a.a.a.c.s.f.u20ac.login;

import app.device.DeviceInfo2;
import app.storage.Logger2;
import app.util.JsonResponse;
import app.util.StringUtils;
import app.util.UrlEncoder;
import ysdk.user.login.ChannelKeys;
import app.stat.StatManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.h;

public class GuestVerifyLoginRequest extends f {

    private h callback = null;
    private String openId = "";
    private String regChannel = "";
    /**
     * -1 stands for "never set" and is sent as visitor_switch=-1.
     */
    private int visitorSwitch = -1;

    public GuestVerifyLoginRequest(String openId, String regChannel, h callback) {
        super("/auth/guest_verify_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;
        e_3 = true;
    }

    @Override
    protected void a(int ret, JsonResponse refStatus) {
        GuestLoginResponse response = new GuestLoginResponse();
        response.a(ret, refStatus);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    protected void a(int ret, String str) {
        GuestLoginResponse response = new GuestLoginResponse();
        response.a(ret, str);
        if (callback != null) {
            callback.a(response);
        }
    }

    @Override
    protected String d() {
        d cmManger = d.k();

        StringBuilder urlStringBuffer = new StringBuilder();
        urlStringBuffer.append("?");
        urlStringBuffer.append("channel").append("=").append(UrlEncoder.encode(cmManger.f()));
        urlStringBuffer.append("&");
        urlStringBuffer.append("offerid").append("=").append(UrlEncoder.encode(cmManger.l()));
        urlStringBuffer.append("&");

        String deviceInfo = StatManager.getInstance().getStatString();

        urlStringBuffer.append("deviceid").append("=").append(UrlEncoder.encode(deviceInfo));

        urlStringBuffer.append("&");
        urlStringBuffer.append("regChannel").append("=").append(UrlEncoder.encode(regChannel));

        // openid is added only when non-empty, so a guest without a known id sends no openid key
        // at all.
        if (!StringUtils.isEmpty(openId)) {
            urlStringBuffer.append("&");
            urlStringBuffer.append("openid").append("=").append(UrlEncoder.encode(openId));
        }

        String mac = DeviceInfo2.getEmptyId(d.k().e());
        // A null or empty id is still sent, as mac with an empty value, rather than being left
        // out.
        if (StringUtils.isEmpty(mac)) {
            mac = "";
        }
        urlStringBuffer.append("&");
        urlStringBuffer.append("mac").append("=").append(UrlEncoder.encode(mac));

        String platform = ChannelKeys.buildChannelKey(ePlatform.Guest);

        Logger2.info("final platform:" + platform);
        urlStringBuffer.append("&");
        urlStringBuffer.append("platform").append("=").append(UrlEncoder.encode(platform));

        // Sent as "1" when the stored YSDK_ZENVARIO_SWITCH is true, otherwise "0".
        String client_hope_switch = a_2.a("YSDK_ZENVARIO_SWITCH", false) ? "1" : "0";
        urlStringBuffer.append("&");
        urlStringBuffer.append("client_hope_switch").append("=").append(UrlEncoder.encode(client_hope_switch));
        urlStringBuffer.append("&");
        urlStringBuffer.append("visitor_switch").append("=").append(UrlEncoder.encode(String.valueOf(visitorSwitch)));
        String params;
        try {
            params = b(ePlatform.Guest, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // This log line is written before the common parameters are appended, so they do not
        // appear in it.
        Logger2.info(urlStringBuffer.toString());
        urlStringBuffer.append(params);

        // The result has the form: a(), then ?channel=…&offerid=…&deviceid=…, and so on, with each
        // value URL-encoded and the common parameters at the end.
        return a() + urlStringBuffer.toString();
    }

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }
}
