package app.icon;

public class IconStateNotifier {
    /**
     * Tells the "icon" module, found through IconManager's lookup, that a red point changed.
     */
    public static void notifyState(String pageName, boolean isNeedRedPoint) {
        IconController iconController = IconManager.getInstance().getCallback();
        iconController.notifyStateChange(pageName, isNeedRedPoint);
    }
}
