/*
 * Base type for modules that ModuleManager creates by reflection, sets up through onLoad and
 * registers.
 */
package app.module;

/**
 * BaseModule
 * 模块基类
 *
 */
public abstract class BaseModule {
    public String moduleName = null;

    public void onLoad() {

    }

    public void init() {
    }
}
