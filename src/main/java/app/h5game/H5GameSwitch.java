/*
 * Module named "h5game" whose onLoad turns on H5GameManager.enabled when YSDK_H5GAME_SWITCH, read
 * with a default of false, is true, and otherwise logs a warning.
 */
package app.h5game;

import app.module.BaseModule;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.g.a_2;

public class H5GameSwitch extends BaseModule {
    public H5GameSwitch() {
        moduleName = "h5game";
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (a_2.a("YSDK_H5GAME_SWITCH", false)) {
            H5GameManager.getInstance().enabled = true;
        } else {
            Logger2.warn("YSDK H5GAME", "H5GameModule is closed");
        }
    }
}
