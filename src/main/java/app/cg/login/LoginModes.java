/*
 * Checks login mode numbers; isAnyLoginMode is true only for 1, 5 and 7, so modes 4, 6 and -1 give
 * false.
 */
package app.cg.login;

public class LoginModes {
    public static boolean isModeFive(int loginMode) {
        return loginMode == 5;
    }

    public static boolean isModeSeven(int loginMode) {
        return loginMode == 7;
    }

    public static boolean isModeOne(int loginMode) {
        return loginMode == 1;
    }

    public static boolean isAnyLoginMode(int loginMode) {
        return isModeOne(loginMode) || isModeFive(loginMode) || isModeSeven(loginMode);
    }
}
