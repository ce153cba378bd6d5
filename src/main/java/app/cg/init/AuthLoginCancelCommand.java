/*
 * Turns a hex-encoded JSON event about a cancelled or failed auth login into a UserLoginRet and
 * delivers it. The constructor decodes the hex once into decodedData. execute() posts
 * handleLoginCancelOrFail onto the UI thread of the Activity from d.k().b(). There the nested
 * response class parses loginChannel and loginState and maps them to a platform and a result code.
 * The result goes to UserApi.notifyLoginAsync and is then reported through StatReporter, always
 * with flag 8005.
 */
package app.cg.init;

import app.crypto.HexUtil;
import app.stat.ClickType;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.user.UserApi;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import org.json.JSONObject;

public class AuthLoginCancelCommand extends BaseCommand {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Plain text decoded from the hex payload in the constructor; it is parsed only when the
     * command runs on the UI thread.
     */
    private String decodedData;

    public AuthLoginCancelCommand(String data) {
        super(data);
        decodedData = HexUtil.hexToString(data);
        Logger2.info(TAG, "AuthLoginCancelOrFailCommand " + decodedData);
    }

    /**
     * Any exception from parsing, notifying or reporting is caught and logged here. open_id is
     * never assigned, so the stat report gets whatever value UserLoginRet starts with.
     */
    private void handleLoginCancelOrFail() {
        try {
            AuthLoginCancelResponse response = AuthLoginCancelResponse.parse(decodedData);

            UserLoginRet ret = new UserLoginRet();
            ret.platform = response.getPlatform().val();
            ret.ret = response.getResultCode();
            ret.setLoginType(0);
            ret.flag = 8005;
            ret.msg = "auth login cancel or fail";
            UserApi.getInstance().notifyLoginAsync(ret);
            // The stat timestamp is in whole seconds: current milliseconds divided by 1000.
            StatReporter.report(ret.ret, ret.msg, ret.platform, ret.open_id, null, System.currentTimeMillis() / 1000, true, ClickType.Default, "");

            Logger2.info(TAG, "execute finish");

        } catch (Exception e) {
            Logger2.error(TAG, "AuthLoginCancelOrFailCommand execute fail." + e.getMessage());
        }
    }

    @Override
    public void execute() {
        d framework = d.k();
        final Activity activity = framework.b();
        // If the Activity is null the event is dropped without logging: nothing is parsed,
        // notified or reported.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   handleLoginCancelOrFail();
                }
            });
        }
    }

    /**
     * Parsed view of the event JSON; only loginChannel and loginState are kept on the object.
     */
    private static class AuthLoginCancelResponse {
         // 登录渠道：0 为 QQ，1 为微信
        int loginChannel;

        // 1登录成功， 0未登录
        int loginState;

        /**
         * Shared result for empty or unparsable input; both ints are 0, so it maps to ePlatform.QQ
         * and result code 1001.
         */
        private static final AuthLoginCancelResponse EMPTY = new AuthLoginCancelResponse();

        public static AuthLoginCancelResponse parse(String decodedData) {
            if (TextUtils.isEmpty(decodedData)) {
                return EMPTY;
            }

            try {
                AuthLoginCancelResponse ret = new AuthLoginCancelResponse();
                JSONObject jsonObject = new JSONObject(decodedData);
                jsonObject.optString("guid");
                jsonObject.optString("errMsg");
                jsonObject.optString("yybOpenId");
                // optInt gives 0 for a missing or non-numeric key, so absent fields read as
                // channel 0, state 0.
                ret.loginState = jsonObject.optInt("loginState");
                jsonObject.optInt("errCode");
                ret.loginChannel = jsonObject.optInt("loginChannel");
                return ret;

            } catch (Exception e) {
                Logger2.info(TAG, "AuthLoginCancelOrFailResponse parse fail." + e.getMessage());
            }
            return EMPTY;

        }

        /**
         * Channel 0 gives 1001 for state 0 or 1002 for state 1; channel 1 gives 2002 or 2004. Any
         * other channel, or a state other than 0 or 1, falls through to -1. Example: loginChannel
         * 1 with loginState 1 yields 2004.
         */
        public int getResultCode() {
            if (loginChannel == 0) {
                if (isNotLoggedIn())
                        return 1001;
                if (isLoggedIn())
                            return 1002;

            } else if (loginChannel == 1) {
                if(isNotLoggedIn())
                         return 2002;
                if (isLoggedIn())
                         return 2004;
            }
            return -1;
        }

        /**
         * Channels other than 0 and 1 map to ePlatform.None, matching the -1 result code.
         */
        public ePlatform getPlatform() {
            if (loginChannel == 0) {
                return ePlatform.QQ;
            }
            if (loginChannel == 1) {
                return ePlatform.WX;
            }
            return ePlatform.None;
        }

        public boolean isLoggedIn() {
            return loginState == 1;
        }

        public boolean isNotLoggedIn() {
            return loginState == 0;
        }
    }
}
