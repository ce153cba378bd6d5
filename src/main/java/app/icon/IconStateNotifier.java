package app.icon;

public class IconStateNotifier {
    /**
     * Reads IconManager's callback field directly without resolving it, so this throws
     * NullPointerException until some IconManager call has found the module.
     */
    public static void notifyState(String pageName, boolean isNeedRedPoint) {
        IconController iconController = IconManager.getInstance().callback;
        iconController.notifyStateChange(pageName, isNeedRedPoint);
    }
}
