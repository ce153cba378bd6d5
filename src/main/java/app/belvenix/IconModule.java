package app.belvenix;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

/**
 * Contract the manager forwards to once the module registered as "belveNix" is found.
 */
public interface IconModule {
    public void registerStateListener(OnStateChangeListener listener) ;
    public void performFeature(String innerTag);
    public void performFeatureWithExtras(String innerTag, HashMap extras);
    public void notifyStateChange(String innerTag, boolean bool);
    public String getIconVersion();
}
