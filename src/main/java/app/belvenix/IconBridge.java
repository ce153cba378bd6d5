package app.belvenix;

public class IconBridge {
    public static void notifyStateChange(
            String innerTag, boolean bool){
        // Reads the field directly without resolving, so this throws if no public call on the
        // manager has cached the module yet.
        IconManager.getInstance().module.notifyStateChange(innerTag, bool);
    }
}
