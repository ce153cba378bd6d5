/*
 * Two udid getters; what create does is left to the implementation.
 */
package app.deviceinfo;

/** The udids a register response is saved with; the caller of saveRegisterInfo hands it in. */
public interface IdProvider {
    String getClientUdid();

    String getOpenUdid(boolean create);
}
