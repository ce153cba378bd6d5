/*
 * Exposes the immersive-icon API as one shared instance and forwards each call to the icon module.
 * The module is found on first use through the module registry and then cached. The two
 * performFeature overloads map to the module's plain and with-extras entry points, and listener
 * registration passes straight through.
 */
package app.belvenix;

import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import app.module.BaseModule;
import app.module.ModuleManager;

import java.util.HashMap;

/**
 * Lazily binds to the module registered as "belveNix". Every call is a silent no-op, or
 * returns "" for the version, while no such module exists.
 */
public class IconManager implements IImmersiveIconApi {
    protected IconModule module = null;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile IconManager instance = null;

    private IconManager() {
    }

    public static IconManager getInstance() {
        if (instance == null) {
            synchronized (IconManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if (instance == null) {
                    instance = new IconManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only a successful lookup is cached. If the registry is absent, or the entry is missing or
     * not an IconModule, null is returned and the lookup runs again on the next call.
     */
    IconModule resolveModule() {
        if (this.module != null) {
            return this.module;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                BaseModule baseModule = moduleManager.getModule("belveNix");
                if (baseModule instanceof IconModule) {
                    this.module = (IconModule)baseModule;
                }
            }

            return this.module;
        }
    }

    @Override
    public String getIconVersion() {
        IconModule iconModule = this.resolveModule();
        return iconModule != null ? iconModule.getIconVersion() : "";
    }

    @Override
    public void performFeature(String innerTag) {
        IconModule iconModule = this.resolveModule();
        if (iconModule != null) {
            iconModule.performFeature(innerTag);
        }

    }

    @Override
    public void performFeature(String innerTag, HashMap extraData) {
        IconModule iconModule = this.resolveModule();
        if (iconModule != null) {
            iconModule.performFeatureWithExtras(innerTag, extraData);
        }

    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        IconModule iconModule = this.resolveModule();
        if (iconModule != null) {
            iconModule.registerStateListener(listener);
        }

    }
}
