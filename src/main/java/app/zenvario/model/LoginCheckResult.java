/*
 * Bundles the outcome of a login check: the anti-addiction result, the parsed visitor-login data
 * and the listener to notify, all fixed at construction and exposed through read-only getters.
 */
package app.zenvario.model;

import app.zenvario.listener.AntiAddictListener2;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class LoginCheckResult {


    private AntiAddictRet antiAddictRet;
    private AntiAddictListener2 listener;
    private VisitorLoginModel visitorModel;


    /**
     * Any argument may be null, since nothing is checked.
     */
    public LoginCheckResult(AntiAddictRet ret, VisitorLoginModel visitorModel, AntiAddictListener2 listener){
        this.antiAddictRet = ret;
        this.listener = listener;
        this.visitorModel = visitorModel;
    }

    public AntiAddictRet getAntiAddictRet(){
        return this.antiAddictRet;
    }

    public VisitorLoginModel getVisitorModel(){
        return this.visitorModel;
    }

    public AntiAddictListener2 getListener(){
        return this.listener;
    }

}
