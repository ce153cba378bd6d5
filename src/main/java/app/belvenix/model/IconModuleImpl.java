/*
 * After a successful login, asks the server for the icon list and stores it, then serves feature
 * requests and red-point state changes against that list. Loading runs on one handler and feature
 * actions on another. performFeatureWithExtras posts a message that ActionHandler turns into
 * performFeatureInUiThread, which finds the entry by outer tag and opens its URL. A request made
 * before the list exists is parked in the pending fields and replayed by ConfigCallback once a
 * good response arrives. State changes reach the registered listener under the entry's outer tag,
 * translated from the inner tag.
 */
package app.belvenix.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import app.icon.impl.RedPointManager;
import app.icon.menu2.MenuListRequest;
import app.icon.menu2.MenuListResponse;
import app.belvenix.IconModule;
import app.module.BaseModule;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import java.util.HashMap;
import java.util.List;

/**
 * Nothing happens unless the switch is on at load time. The handlers are created only then, so
 * calls that use them check the switch first.
 */
public class IconModuleImpl extends BaseModule implements IconModule {
    private Handler loadHandler = null;
    private Handler actionHandler = null;
    /**
     * Stays empty until onLoad reads the configured version, with YSDK_1 passed as the fallback.
     * getVersion returns it only while the switch is on.
     */
    private String iconVersion = "";
    /**
     * Null until the first successful response. Each later success replaces it whole, and a failed
     * response leaves it unchanged.
     */
    private List<IconEntry> iconList;
    /**
     * Holds a single parked request, so a second call made before the list arrives overwrites the
     * first tag and extras.
     */
    private String pendingTag = null;
    private HashMap pendingExtras ;
    /**
     * Only one listener is held, so registering again replaces it.
     */
    private OnStateChangeListener stateListener;

    public IconModuleImpl() {
        this.moduleName = "belveNix";
    }



    @Override
    public void onLoad() {
        super.onLoad();
        if (a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            this.iconVersion = a_2.a("YSDK_IMMERSIVE_ICON_VERSION", "YSDK_1");
            Looper belveNixLooper = d.k().a(0);
            this.actionHandler = new ActionHandler(belveNixLooper);
            Looper loadLooper = d.k().a(1);
            this.loadHandler = new LoadHandler(loadLooper);
            // Within this class the list is requested only from LoginNotifier, so nothing loads
            // until a login is reported after onLoad.
            UserApi.addInnerListener(new LoginNotifier());
        } else {
            Logger2.warn("YSDK IMMERSIVE ICON", "BelveNix is closed");
        }

    }
    @Override
    public void registerStateListener(OnStateChangeListener listener) {
        Log.d(RedPointManager.TAG, "BelveNix regOnStateChangeListener");
        this.stateListener = listener;
        // With no list yet, only the listener is stored. This class does not re-run the red-entry
        // check when the list later arrives.
        if (iconList == null)
            return;
        for(IconEntry entry: iconList)
        {
            if(entry.isRed() ){
                Log.d(RedPointManager.TAG, "BelveNix iconID: " + entry.getInnerTag() + "isRed");
               // For each red entry, RedPointManager decides from the inner tag and extra whether
               // a red point is due. The result is pushed at once through notifyStateChange, which
               // maps it to the outer tag.
               boolean hasRet = RedPointManager.needShowRedPoint(entry.getInnerTag(),entry.getExtra());
                notifyStateChange(entry.getInnerTag(),hasRet);
            }
        }
    }

    @Override
    public void performFeature(String innerTag) {
        Logger2.info("performBelveNixAction tag " + innerTag);
        this.performFeatureWithExtras(innerTag, (HashMap)null);
    }

    @Override
    public void performFeatureWithExtras(String innerTag, HashMap extraData) {
        Logger2.info("performBelveNixAction tag " + innerTag);
        // Checked here because actionHandler exists only if the switch was on at load. The switch
        // is read again on every call.
        if (!a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.warn("performBelveNixAction icon module is closed");
            return;
        }
        // The work is queued rather than done inline. ActionHandler reads the tag and extras back
        // from the bundle under these keys and calls performFeatureInUiThread on its looper.
        Message message = this.actionHandler.obtainMessage();
        message.what = 2;
        Bundle data = new Bundle();
        data.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA", extraData);
        data.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_TAG", innerTag);
        message.setData(data);
        this.actionHandler.sendMessage(message);
    }

    @Override
    public void notifyStateChange(String innerTag, boolean bool) {
        Log.d(RedPointManager.TAG, "BelveNix NotifyStateChange innerTag:"+innerTag + " hasNew"+bool );
        // Without a listener the change is only logged, not kept for later.
        if(stateListener != null){
            String outterTag = null;
            try {
                // Searches for the first entry whose non-empty inner tag equals the given one, and
                // the listener receives that entry's outer tag. Any exception here, including one
                // thrown by the listener, is caught and logged.
                for(IconEntry entry: iconList)
                {
                    if(!TextUtils.isEmpty(entry.getInnerTag()) && entry.getInnerTag().equals(innerTag)){
                        outterTag = entry.getOuterTag();
                        Log.d(RedPointManager.TAG, "Find innerTag:"+innerTag + " outterTag "+outterTag );
                        break;
                    }
                }
                // An inner tag with no match, or a match whose outer tag is empty, is logged and
                // not delivered.
                if(!TextUtils.isEmpty(outterTag)) {

                    stateListener.onStateChange(outterTag, bool);
                }else
                {
                    Log.e(RedPointManager.TAG, "innerID Not match out Tag");
                }
            }catch (Exception e){
                Log.e(RedPointManager.TAG, "游戏请检查红点状态改变逻辑异常");
                e.printStackTrace();
            }
        }else{
            Log.d(RedPointManager.TAG, "BelveNix NotifyStateChange listener is Null");
        }

    }

    private void requestIconList() {
        ConfigCallback callback = new ConfigCallback();
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        String accessToken = 7 == loginRet.platform ? loginRet.getPayToken() : loginRet.getAccessToken();
        // The request carries the platform, the open id and one token picked by the platform
        // check. Its result comes back through ConfigCallback.
        MenuListRequest request = new MenuListRequest(ePlatform.getEnum(loginRet.platform), loginRet.open_id, accessToken, callback);
        k.a().a(request);
    }


    public String getVersion() {
        if (a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.info("YSDK IMMERSIVE ICON", "getIconVersion");
            return this.iconVersion;
        } else {
            Logger2.warn("getFeatureListFromServer icon module is closed");
            return "";
        }
    }



    public void fetchIconList() {
        if (a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.info("YSDK IMMERSIVE ICON", "get Feature List From Server");
            // Only posts message 1, so the request itself runs on LoadHandler's looper rather than
            // on the caller's thread.
            this.loadHandler.sendEmptyMessage(1);
        } else {
            Logger2.warn("getFeatureListFromServer icon module is closed");
        }

    }

    @Override
    public String getIconVersion() {
        return this.getVersion();
    }

    public void performFeatureInUiThread(String nativeTag, HashMap extraData) {
        Logger2.info("performBelveNixActionInUIThread tag " + nativeTag);
        // An empty tag is only logged. resolveEntry then rejects a null tag, and an empty one
        // matches only an entry whose outer tag is also empty.
        if(TextUtils.isEmpty(nativeTag)) {
            Logger2.info("performBelveNixActionInUIThread tag is Null");
        }
        // The lookup uses the outer tag, while the red-point calls below use the resolved entry's
        // inner tag.
        IconEntry iconEntry = this.resolveEntry(nativeTag);
        if (null != iconEntry) {
            com.tencent.ysdk.shell.framework.o.c.a_2.a(d.k().e(), iconEntry.getUrl(), extraData, 32);
            if(iconEntry.isRed()){
                Log.i(RedPointManager.TAG,"performBelveNixActionInUIThread tag " + nativeTag + " isRed.");
                // Opening a red entry updates its red-point state through the inner tag and extra.
                RedPointManager.updateRedPointState(iconEntry.getInnerTag(),iconEntry.getExtra());
            }
            else{
                Log.i(RedPointManager.TAG,"performBelveNixActionInUIThread tag " + nativeTag + " is Not Red.");
            }
        } else if(iconList == null){
            // List not loaded yet: keep the request and replay it once the list arrives.
            Log.i(RedPointManager.TAG,"performBelveNixActionInUIThread tag " + nativeTag + " is Not ready. will load soon");
            // A tag missing from an already loaded list falls through and is dropped. Only a
            // missing list parks the request.
            pendingTag = nativeTag;
            pendingExtras =  extraData;
        }

    }

    private IconEntry resolveEntry(String innerTag) {
        // Returns the first entry whose outer tag equals the given tag. It returns null when the
        // list is absent, the tag is null, or nothing matches, and the caller tells these apart by
        // checking iconList.
        if (this.iconList != null && innerTag != null) {
            for (IconEntry entry : this.iconList) {
                if (innerTag.equals(entry.getOuterTag())) {
                    Logger2.info("performBelveNixAction tag " + innerTag + " find ,URL is " + entry.getUrl());
                    return entry;
                }
            }

            Logger2.error("performBelveNixAction tag " + innerTag + " not find");
        } else {
            Logger2.error("performBelveNixModule not init or param error");
        }

        return null;
    }

    private class ActionHandler extends Handler {
        public ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == 2) {
                String tag = (String)msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_TAG");
                HashMap extraData = (HashMap)msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA");
                IconModuleImpl.this.performFeatureInUiThread(tag, extraData);
            }

        }
    }

    private class LoadHandler extends Handler {
        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                IconModuleImpl.this.requestIconList();
            }

        }
    }

    private class ConfigCallback implements h {
        public ConfigCallback() {
        }

        @Override
        public void a(Object obj) {
            // The result is cast without a check, so the request framework must deliver a
            // MenuListResponse here.
            this.handleResponse((MenuListResponse)obj);
        }

        public void handleResponse(MenuListResponse response) {
            Logger2.info(response.toString());
            // Zero is treated as success. Any other code keeps the previous list and any parked
            // request.
            if (0 == response.a_5) {
                IconModuleImpl.this.iconList = response.menuItems;
                if(IconModuleImpl.this.pendingTag != null ){
                    // The replay goes back through performFeatureWithExtras, so it checks the
                    // switch again and is queued to ActionHandler, which now finds the list set.
                    // For example, a tap on tag T before the list exists parks T. The response
                    // then stores the list and queues T, and ActionHandler opens T's URL.
                    performFeatureWithExtras(IconModuleImpl.this.pendingTag,IconModuleImpl.this.pendingExtras );
                    IconModuleImpl.this.pendingTag = null;
                    IconModuleImpl.this.pendingExtras = null;
                }
            } else {
                Logger2.warn("load icon get bad response, don't show icon");
            }

        }
    }

    private class LoginNotifier implements UserLoginListener {
        private LoginNotifier() {
        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            if(loginRet != null) {
                // A nonzero ret or a nonzero flag counts as failure and stops the fetch.
                if(loginRet.ret !=0 || loginRet.flag !=0 ) {
                    Logger2.error("Immersive IconModule login Fail");
                    return;
                }

                // Only login types 0 and 1 trigger a fetch. Other types leave the list as it is.
                if (0 == loginRet.getLoginType() || 1 == loginRet.getLoginType()) {
                    IconModuleImpl.this.fetchIconList();
                }
            }
        }
    }
}
