package app.icon;

public class IconStateNotifier {
    /**
     * Tells the "icon" module, found through IconManager's lookup, that a red point changed.
     */
    public static void notifyState(String pageName, boolean isNeedRedPoint) {
        IconController iconController = IconManager.getInstance().getCallback();
        if (iconController != null) {
            iconController.notifyStateChange(pageName, isNeedRedPoint);
        }
    }
}
