/*
 * Collects message-box items from two sources and hands each to the MsgItemCallback. After a
 * qualifying login, MsgBoxSession waits 3 s on the show looper, loads the per-user cache and sends
 * a MsgPushRequest listing eligible cached ids. On a good reply it posts to the data looper, where
 * new items are merged with the cache, lowered in show count, delivered and saved. JSON given to
 * submitJson is parsed into one pending MsgItem and also delivered on the data looper. Message
 * codes link the parts: 1 pulls, 2 dispatches fetched items, and 3 dispatches the pending pushed
 * item.
 */
package app.msgbox2;

import app.msgbox.push.MsgPushRequest;
import app.msgbox.push.MsgPushResponse;
import app.pay.AfterPayReceiver;
import app.pay.PayManager;
import app.stat.ClickType;
import app.stat.StatDelegate;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxController {
    /*!
 *  @ingroup MsgBox
 *  @brief
 *  分为两个部分：
 *  推送数据由接口注入，解析成MsgItem
 *  登录后延迟3s主动请求
 *  MsgItem按消息编号缓存
 *  因此，实现这两个Handler
 */
    private Handler dataHandler = null;
    private Handler showHandler = null;
    private MsgBoxSession session;
    private MsgPushParser parser;

    /**
     * Receives every delivered item, fetched or pushed, from the data handler's looper; dispatch
     * calls it without a null check, so it must be set by then.
     */
    public MsgItemCallback callback;

    public interface MsgItemCallback
    {
        void onMsgItem(MsgItem msgItem);
    }

    private class MsgShowHandler extends Handler
    {
        public MsgShowHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // The only code handled here; the whole pull runs on this looper, posted by
                // OnLoginNotify with a 3000 ms delay.
                case 1: // pull
                    session.requestMsgBox();
            }
        }
    }


    private class MsgDataHandler extends Handler
    {
        public MsgDataHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Posted by the request callback right after it stores newItems.
                case 2:
                    session.dispatchNewItems();
                    break;

                // Posted by parseJson right after it stores pendingItem.
                case 3:
                    parser.dispatchPending();
                    break;
            }

        }
    }

    class MsgBoxSession implements UserLoginListener
    {
        /*!
     *  @ingroup MsgBox
     *  @brief
     *  新消息抽象 包含
     *  1. 单次请求的结果
     *  2. 当前的缓存数据
     */

        public MsgBoxSession()
        {
            //监听登录的回调，在登录的时候，来拉取推送
            UserApi.addInnerListener(this);
        }
        /**
         * Both maps stay null until the first pull and its reply, so dispatchNewItems depends on
         * requestMsgBox having run first. cachedItems maps a message id to its MsgItem.
         */
        private HashMap cachedItems;
        private HashMap newItems;
        private String lastOpenId = null;

        private void reportResult(MsgPushResponse response)
        {
            //上报请求结果，包括Rsp成功，失败
            String value;
            String key;
            Map<String, String> params = new HashMap<>();
            // Only the key set by the put below differs: a null response stores its error code
            // under error_code, while a reply stores a_5 under error_code directly and its printed
            // item map under MsgBox_Request.
            if(response == null)
            {
                params.put("request_status", String.valueOf(-1));
                value = String.valueOf(StatDelegate.ErrorCode.MSGBOX_RESPONSE_NULL.getCode());
                key = "error_code";
            }
            else
            {
                //MsgBox回包，一律认为是成功的
                params.put("request_status", String.valueOf(0));
                params.put("error_code", String.valueOf(response.a_5));
                value = MsgItem.printMsgItemMap(response.itemsById);
                key = "MsgBox_Request";
            }
            params.put(key, value);
            UserLoginRet record = UserApi.getInstance().getLoginRecord();
            StatReporter.report("YSDK_MsgBox_Request_Receive", record.ret, "", record.platform, record.open_id, params, System.currentTimeMillis(), true, ClickType.Default, "");
        }

        private void reportRequest()
        {
            //上报请求
            Map<String, String> params = new HashMap<>();
            UserLoginRet record = UserApi.getInstance().getLoginRecord();
            StatReporter.report("YSDK_MsgBox_Request", record.ret, "", record.platform, record.open_id, params, System.currentTimeMillis(), true, ClickType.Default, "");
        }

        private void reportPushResponse(MsgPushResponse response)
        {
            //上报回包的原始json
            String msgItems = response.getRawJson();
            Map<String, String> params = new HashMap<>();
            params.put("msg_push_json", msgItems);
            UserLoginRet record = UserApi.getInstance().getLoginRecord();
            StatReporter.report("YSDK_MSG_PUSH_RESPONSE", record.ret, "", record.platform, record.open_id, params, System.currentTimeMillis(), true, ClickType.Default, "");
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet)
        {
            //登录成功且账号变化时，延迟拉取推送
            if(userLoginRet != null)
            {
                // Only a result with ret and flag both 0 counts. Login types 0 and 1 may schedule
                // a pull, type 2 does nothing, and any other ret or flag is logged as a failure.
                if(userLoginRet.ret == 0 && userLoginRet.flag == 0){
                    if(userLoginRet.getLoginType() == 0 ||  1 == userLoginRet.getLoginType()){
                        if(lastOpenId == null || !userLoginRet.open_id.equals(lastOpenId))
                        {
                            showHandler.sendEmptyMessageDelayed(1, 3000);
                            // Recorded after posting, so a later login with the same open id
                            // schedules no pull until a different account logs in.
                            lastOpenId = userLoginRet.open_id;
                        }
                    }else if(userLoginRet.getLoginType() == 2){

                    }
                }else{
                    Logger2.error("YSDK MSGBOX","MsgBox login Fail");
                }
            }
        }

        public void requestMsgBox(){
            //登录后主动拉取推送

            UserLoginRet record = UserApi.getInstance().getLoginRecord();
            // Loaded fresh on each pull under YSDK MSGBOX plus the open id, so each account keeps
            // its own counts; nothing stored yields an empty map.
            cachedItems  = (HashMap) ObjectStorageHelper.load("YSDK MSGBOX" + record.open_id);
            StringBuilder msgIds = new StringBuilder();
            if(cachedItems == null)
                cachedItems = new HashMap<String, MsgItem>();
            Iterator iterator = cachedItems.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, MsgItem> keyItem = (Map.Entry)iterator.next();
                MsgItem item = keyItem.getValue();
                // End times are compared in seconds. Expired entries are removed from the cache,
                // and of the rest only those with a show frequency of 0 or below are listed for
                // the server.
                if(item.getEndTime() > System.currentTimeMillis() / 1000)
                {
                    if(item.getShowFrequency() > 0){
                    }else{

                        msgIds.append(item.getMessageId()).append("_");
                    }
                }else{
                    iterator.remove();
                }
            }
            // Drops the trailing separator: cached ids a and b, both at frequency 0, give a_b
            // rather than a_b_, and no eligible ids give an empty string.
            if(msgIds.toString().endsWith("_")){
                msgIds.deleteCharAt(msgIds.lastIndexOf("_"));
            }

            // Platform 7 sends the pay token; every other platform sends the access token.
            String token = 7 == record.platform ? record.getPayToken() : record.getAccessToken();
            MsgPushRequest request = new MsgPushRequest(MsgPushRequest.PushScene.login, ePlatform.getEnum(record.platform), record.open_id, token , msgIds.toString(), new h() {
                @Override
                public void a(Object o) {
                    MsgPushResponse response = (MsgPushResponse) o;
                    // When a_5 is not 0, newItems keeps its previous value and nothing is
                    // dispatched, but both reports below still run.
                    if(response.a_5 == 0){
                        newItems = response.itemsById;
                        // The pay item is forwarded only when payEnabled is false.
                        if(!response.payEnabled){
                            PayManager.getInstance().resolveApi().sendMsgItem(response.payEnabled, response.payItem);
                        }
                        dataHandler.sendEmptyMessage(2);
                    }
                    else
                    {
                        Logger2.info("YSDK MSGBOX", "get bad response");
                    }
                    //上报请求
                    reportPushResponse(response);
                    reportResult(response);
                }
            });
            // Submitted before reportRequest, so the request event is reported without waiting for
            // any reply.
            k.a().a(request);
            reportRequest();
        }

        public void dispatchNewItems(){
            //将本次请求得到的消息与缓存合并后分发
            for (Map.Entry item : (Set<Map.Entry>) newItems.entrySet()){
                String key = (String) item.getKey();
                MsgItem val = (MsgItem) item.getValue();
                int remain;
                // The remaining count continues from the cached copy when the id was seen before,
                // and otherwise starts from the server value; it is lowered by one before
                // delivery. A cached count of 3 stores and delivers 2, and a new item at 1 stores
                // 0.
                if(cachedItems.containsKey(key)){
                    remain = (((MsgItem)cachedItems.get(key)).getShowFrequency());
                }else{
                    remain = val.getShowFrequency();
                }
                remain --;
                val.setShowFrequency(remain);
                cachedItems.put(key, val);
                callback.onMsgItem(val);
            }
            // Writes the merged cache, already pruned of expired entries in requestMsgBox, under
            // the key built from the current login record's open id.
            ObjectStorageHelper.save("YSDK MSGBOX" + UserApi.getInstance().getLoginRecord().open_id, cachedItems);
        }
    }

    class MsgPushParser {

        private  MsgItem pendingItem;
        public void parseJson(String jsonStr) throws JSONException {
            JSONObject jsonObject = new JSONObject(jsonStr);
            MsgItem item = null;
            item = parseMsgItem(jsonObject);
            // Only one item is held: a second parseJson before message 3 is handled replaces it,
            // and only the later item is delivered.
            pendingItem = item;
            dataHandler.sendEmptyMessage(3);
        }

        public void dispatchPending()
        {
            // Clearing after delivery means an extra message 3 delivers nothing.
            if(pendingItem != null){
                callback.onMsgItem(pendingItem);
                pendingItem = null;
            }
        }

    }

    private int getIntOrDefault(JSONObject jsonObject, String name, int defaultValue)
    {
        // A null object or a missing key yields the default, but a present, non-numeric value
        // yields 0 from optInt rather than the default.
        if(jsonObject == null)
            return defaultValue;
        if(jsonObject.has(name)){
            return jsonObject.optInt(name);
        }
        else{
            return defaultValue;
        }
    }

    private long getLongOrDefault(JSONObject jsonObject, String name, long defaultValue)
    {
        if(jsonObject == null)
            return defaultValue;
        if(jsonObject.has(name)){
            return jsonObject.optInt(name);
        }
        else{
            return defaultValue;
        }
    }

    private  String getStringOrDefault(JSONObject jsonObject, String name, String defaultValue)
    {
        if(jsonObject == null)
            return defaultValue;
        if(jsonObject.has(name)){
            return jsonObject.optString(name);
        }
        else{
            return defaultValue;
        }
    }

    /**
     * Every field is optional: absent strings become empty and absent numbers 0, so an empty
     * object gives a MsgItem with an empty message id.
     */
    MsgItem parseMsgItem(JSONObject obj)
    {
        MsgItem item = new MsgItem();
        item.setBgPicUrl(getStringOrDefault(obj, "bg_pic_url", ""));
        item.setH5Url(getStringOrDefault(obj, "h5_url", ""));
        item.setMessageId(getStringOrDefault(obj, "message_id", ""));
        item.setMessageType(getIntOrDefault(obj, "message_type", 0));
        item.setPushButtonText(getStringOrDefault(obj, "push_button_text", ""));
        item.setPushButtonUrl(getStringOrDefault(obj, "push_button_url", ""));
        item.setShowDelaySec(getIntOrDefault(obj, "show_delay_sec", 0));
        item.setShowFrequency(getIntOrDefault(obj, "show_frequency", 0));
        item.setEndTime(getLongOrDefault(obj, "end_time", 0));
        item.setShowType(getIntOrDefault(obj, "show_type", 0));
        item.setText(getStringOrDefault(obj, "text", ""));
        item.setTitle(getStringOrDefault(obj, "title", ""));
        item.setBussinessId(getStringOrDefault(obj, "bussiness_id", ""));

        return item;
    }

    MsgBoxController(MsgItemCallback callback)
    {
        this.callback = callback;
        // Both handlers are created before the session, because the session registers as a login
        // listener in its constructor and its callbacks post to showHandler and dataHandler.
        Looper dataLooper = d.k().a(0);
        dataHandler = new MsgDataHandler(dataLooper);
        Looper showLooper = d.k().a(1);
        showHandler = new MsgShowHandler(showLooper);
        session = new MsgBoxSession();
        parser = new MsgPushParser();
        new AfterPayReceiver(this);
    }
    public void submitJson(String obj)
    {
        // Malformed JSON is logged and dropped; nothing is queued and no callback runs.
        try {
            parser.parseJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("MsgBox Data Source get Bad Json String");
        }
    }

};
