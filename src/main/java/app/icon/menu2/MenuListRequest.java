/*
 * Builds the game-menu request for /icon/myapp_game_assist_menu from the platform, open id, access
 * token and listener stored at construction. Only pkg_name and access_token pass through
 * UrlEncoder; icon_version, openappid and pf go in as-is. Whichever a overload the base class
 * calls wraps the result in a new MenuListResponse and forwards it to the listener.
 */
package app.icon.menu2;

import app.storage.Logger2;
import app.util.JsonResponse;
import app.util.UrlEncoder;
import app.belvenix.IconManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * 【同步应用菜单】
 * */
public class MenuListRequest extends f {
    private h callback;
    private String openId;
    private String accessToken;
    /**
     * platform supplies both the pf value through val() and the first argument to b.
     */
    private ePlatform platform;

    public MenuListRequest(ePlatform platform, String openid, String accessToken, h listener) {
        //后台接口地址
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openid;
        this.accessToken = accessToken;
        this.callback = listener;
    }

    /**
     *
     * @param ret   回包code
     * @param rsp   回包body
     */
    @Override
    protected void a(int ret, JsonResponse rsp) {
        g rspObj = new MenuListResponse();
        rspObj.a(ret, rsp);

        // The callback is read into a local once, so the null check and the call use the same
        // reference.
        h cb = callback;
        if (cb != null) {
            cb.a(rspObj);
        }
    }

    @Override
    protected void a(int code, String rspStr) {
        g rspObj = new MenuListResponse();
        rspObj.a(code, rspStr);

        h cb = callback;
        if (cb != null) {
            cb.a(rspObj);
        }
    }

    //请求参数
    @Override
    protected String d() {
        //1、业务侧参数
        StringBuilder urlBuilder = new StringBuilder();
        //拉取应用菜单
        urlBuilder.append("cmd").append("=").append("get_game_menu")
                .append("&").append("pkg_name").append("=")
                .append(UrlEncoder.encode(d.k().e().getPackageName()))
                .append("&").append("access_token").append("=")
                .append(UrlEncoder.encode(accessToken))
                .append("&").append("icon_version").append("=")
                .append(IconManager.getInstance().getIconVersion())
                .append("&").append("openappid").append("=")
                .append(d.k().n())
                .append("&").append("pf").append("=")
                .append(platform.val());
        // Logged before the gateway parameters are added, so the log holds the business fields with
        // the access token value masked.
        Logger2.d(urlBuilder.toString().replaceAll("access_token=[^&]*", "access_token=***"));
        //2、ysdk gate关键参数
        try {
            // b's output is appended directly after the pf value, for example
            // "cmd=get_game_menu&pkg_name=com.example.game&access_token=abc&icon_version=5&openappid=1234&pf="
            // plus platform.val() and then b's text.
            urlBuilder.append(b(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.w("YSDK_DOCTOR", "获取URL通用参数异常");
            // An exception here yields an empty string rather than a URL without gateway
            // parameters.
            return "";
        }
        //3、请求地址 + 参数
        return a() + "?" + urlBuilder.toString();
    }
}
