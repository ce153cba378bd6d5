/*
 * Three native overloads, chosen by argument type, pass login, relation and wakeup results to
 * native code. While that code is unregistered, a call throws UnsatisfiedLinkError.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/** The game's native user listener, when the game takes the results through JNI and no Java listener is set. */
public class NativeUserBridge {
    public static native void a(UserLoginRet ret);

    public static native void a(UserRelationRet ret);

    public static native void a(WakeupRet ret);
}
