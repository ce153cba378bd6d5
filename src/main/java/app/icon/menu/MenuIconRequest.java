/*
 * Builds the get_menu request for the icon menu path and turns each reply into a MenuIconResponse.
 * d() assembles the query from the app package name, the access token, the IconManager version,
 * the menu tag, d.k().n() and the platform value, then appends the result of b(platform, openId)
 * and prefixes a() plus a question mark. Both a(...) overrides create a fresh MenuIconResponse,
 * pass it i and the reply, and hand it to the callback given at construction.
 */
package app.icon.menu;

import app.util.JsonResponse;
import app.util.UrlEncoder;
import app.icon.IconManager;
import app.storage.Logger2;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

public class MenuIconRequest extends f{

    private ePlatform platform;
    private String openId;
    private String accessToken;
    private String menuTag;
    private h callback;
    /**
     * The five values are only stored here; they are read later, when d() builds the URL and when
     * replies arrive. A null callback means replies are still parsed but then dropped.
     */
    public MenuIconRequest(ePlatform platform, String openId, String accessToken,String menuTag, h callback){
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.callback = callback;
    }

    @Override
    protected void a(int i, JsonResponse jsonRsp) {
        g menuIconRsp = new MenuIconResponse();
        menuIconRsp.a(i,  jsonRsp);
        if(callback != null)
            callback.a(menuIconRsp);
    }

    @Override
    protected void a(int i, String s) {
        g menuIconRsp = new MenuIconResponse();
        menuIconRsp.a(i,  s);
        if(callback != null)
            callback.a(menuIconRsp);
    }

    @Override
    protected String d() {
        StringBuilder msgUri = new StringBuilder();
        // cmd:拉取菜单
        msgUri.append("cmd").append("=").append("get_menu");
        msgUri.append("&").append("pkg_name").append("=").append(UrlEncoder.encode(d.k().e().getPackageName()));
        // Built with the same encoding as the parameter appended below, so the replace before
        // logging matches it exactly: for a token that encodes to abc, the log shows
        // access_token=*** where access_token=abc would have been.
        String tokenParam = "access_token" + "=" + UrlEncoder.encode(accessToken);
        msgUri.append("&").append("access_token").append("=").append(UrlEncoder.encode(accessToken));
        msgUri.append("&").append("icon_version").append("=").append(IconManager.getInstance().getVersion());
        msgUri.append("&").append("menu_tag").append("=").append(UrlEncoder.encode(menuTag));
        msgUri.append("&").append("openappid").append("=").append(d.k().n());
        msgUri.append("&").append("pf").append("=").append(platform.val());
        // 日志中不输出access_token
        Logger2.debug(msgUri.toString().replace(tokenParam, "access_token=***"));
        try
        {
            // Appended only after the debug log, so this part never appears in it; if b throws,
            // the method returns an empty string instead of a URL.
            msgUri.append(b(platform,
                    openId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return a() + "?" + msgUri.toString();
    }
}
