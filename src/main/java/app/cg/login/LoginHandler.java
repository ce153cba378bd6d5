package app.cg.login;

/**
 * One implementation per login mode, chosen through HandlerRegistry.
 */
public interface LoginHandler {

    /**
     * 登录
     *
     * @param cgInfo   登录参数
     * @param callback 登录回调
     */
    void login(CgInfo cgInfo, LoginCallback callback);

}
