/*
 * Single shared IMsgBoxApi that forwards message-box items and JSON strings to the module
 * registered as msgBox, if that module implements MsgBoxListener. getInstance creates the instance
 * lazily, using double-checked locking on a volatile field.
 */
package app.msgbox;

import app.module.BaseModule;
import app.module.ModuleManager;

import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

/*!
 * @ingroup Msgbox
 * @brief 推送管理类
 */
public class MsgBoxManager implements IMsgBoxApi
{
    private MsgBoxListener listener = null;
    private static volatile MsgBoxManager instance;
    private MsgBoxManager(){

    }

    public static MsgBoxManager getInstance(){
        if(instance == null){
            synchronized (MsgBoxManager.class) {
                if(instance == null){
                    instance = new MsgBoxManager();
                }
            }
        }

        return instance;
    }

    /**
     * Caches the listener once found. While no matching module exists, it returns null and repeats
     * the lookup on each call, and both showMsgBoxObj overloads then drop the message.
     */
    private MsgBoxListener resolveListener(){
        if(listener != null){
            return listener;
        }

        ModuleManager mgr = ModuleManager.getInstance();
        if(mgr != null){
            BaseModule module = mgr.getModule("msgBox");
            if(module instanceof MsgBoxListener){
                listener = (MsgBoxListener)module;
            }
        }

        return listener;
    }

    @Override
    public String getMsgBoxVersion(){
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(MsgItem msgItem)
    {
        MsgBoxListener l = resolveListener();
        if(l != null){
            l.onMsgItem(msgItem);
        }
    }

    @Override
    public void showMsgBoxObj(String jsonStr)
    {
        MsgBoxListener l = resolveListener();
        if(l != null){
            l.onMsgJson(jsonStr);
        }
    }
}
