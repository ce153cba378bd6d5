package app.belvenix;

public class IconBridge {
    public static void notifyStateChange(
            String innerTag, boolean bool){
        // The module is found through the manager's lookup, as its public calls find it.
        IconModule iconModule = IconManager.getInstance().resolveModule();
        if (iconModule != null) {
            iconModule.notifyStateChange(innerTag, bool);
        }
    }
}
