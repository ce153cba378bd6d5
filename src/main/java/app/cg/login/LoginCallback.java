/*
 * Receives one login outcome, either a LoginResult or an error code with message.
 */
package app.cg.login;

public interface LoginCallback {
    void onSuccess(LoginResult loginResult);

    void onError(int errorCode, String errMsg);
}
