/*
 * Creates SDK modules on demand from a fixed name-to-class table and keeps one instance per name.
 * init() marks the manager ready and loads four modules at once. After that, getModule creates any
 * other table entry by reflection the first time it is asked for, running onLoad before
 * registering it. Before init, getModule returns only modules already loaded, otherwise null. Some
 * names are gated by configuration checks in canLoad, and a gated or failed load leaves no entry,
 * so later calls try again.
 */
package app.module;

import app.storage.Logger2;
import app.util.StringUtils;
import app.module.bugly.impl.BuglyModule;
import app.pritedor.PriteDorUserModule;
import app.user.qq.QqUserModule;
import app.zennorio.wxlogin.WxUserModule;
import a.a.a.a.c.s.f.guest.GuestUserModule;
import ysdk.user.login.UserModule;
import app.stat.beacon.BeaconStatModule;
import app.report.ReportModule;
import app.pay.impl.PayImpl;
import app.icon.impl.GameAssistantIcon;
import app.belvenix.model.IconModuleImpl;
import sdk.launchgift.data.LaunchGiftProviderImpl;
import app.msgbox2.MsgBoxModule;
import app.share.bridge.StubShareProvider;
import app.h5game.H5GameSwitch;
import a.a.a.a.c.zenvario.AntiAddictModule;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.n.a_2;

import java.util.HashMap;

/**
 * Module管理器
 * 
 */
public class ModuleManager {

	/**
	 * Keeps loaded module instances by name; lookups and loads lock on this manager, so callers
	 * share one map across threads.
	 */
	private static volatile ModuleManager instance = null;
    /**
     * Holds only non-null modules, because register drops null ones; a name refused by canLoad
     * never gets an entry.
     */
    private final HashMap modules = new HashMap();
    /**
     * Set by init and never cleared; until then getModule will not create anything.
     */
    private boolean initialized;
    /**
     * Fixed name-to-class table; "zennorio" and "user_free_login" map to the same class but load
     * as separate instances.
     */
    private final static HashMap moduleClasses = new HashMap();

    static {

        moduleClasses.put("user_qq", QqUserModule.class);
        moduleClasses.put("user_wx", WxUserModule.class);
        moduleClasses.put("user_guest", GuestUserModule.class);
        moduleClasses.put("user_free_login", PriteDorUserModule.class);
        moduleClasses.put("user", UserModule.class);
        moduleClasses.put("stat", BeaconStatModule.class);
        moduleClasses.put("report", ReportModule.class);
        moduleClasses.put("bugly", BuglyModule.class);
        moduleClasses.put("pay", PayImpl.class);
        moduleClasses.put("icon", GameAssistantIcon.class);
        moduleClasses.put("belveNix", IconModuleImpl.class);
        moduleClasses.put("launchGift", LaunchGiftProviderImpl.class);
        moduleClasses.put("msgBox", MsgBoxModule.class);
        moduleClasses.put("share", StubShareProvider.class);
        moduleClasses.put("h5game", H5GameSwitch.class);
        moduleClasses.put("zennorio", PriteDorUserModule.class);
        moduleClasses.put("zenvaRio", AntiAddictModule.class);
    }

	private ModuleManager() {

	}
	
	/**
	 * 返回单例实例
	 */
	public static ModuleManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully built manager
        // once it is non-null.
        if (instance == null) {
			synchronized (ModuleManager.class) {
                if (instance == null) {
					instance = new ModuleManager();
				}
			}
		}

		return instance;
	}

    /**
     * An explicit name wins over the module's own moduleName, which is used only when none is
     * passed. createModule always passes the table key, so a module is stored under that key
     * whatever its field says.
     */
    private void register(String moduleName, BaseModule module) {
        if (module == null || (module.moduleName == null && moduleName == null)) {
            return ;
        }
        if (moduleName == null) {
            moduleName = module.moduleName;
        }
        modules.put(moduleName, module);
    }

    /**
     * Reflection needs a public no-argument constructor. Instantiation errors are printed and
     * leave nothing registered, and an object that is not a BaseModule is created and discarded.
     */
    private void createModule(String moduleName, Class cls) {
        try {
            if (canLoad(moduleName)) {
                Object obj = cls.newInstance();
                if (obj instanceof BaseModule) {
                    BaseModule module = (BaseModule)obj;
                    // onLoad runs before register, so a module becomes visible to getModule only
                    // after its setup has returned.
                    module.onLoad();
                    register(moduleName, module);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * "user_qq", "user_wx" and "pay" load only when their app id or offer id is configured, since
     * their requests send it; all other names always load.
     */
    private boolean canLoad(String moduleName) {
        boolean result = true;;
        if (moduleName.equals("user_qq")) {
            String qqAppid = d.k().n();
            if (StringUtils.isEmpty(qqAppid)) {
                a_2.g();
                result = false;
            }
        } else if (moduleName.equals("user_wx")) {
            String wxAppid = d.k().q();
            if (StringUtils.isEmpty(wxAppid)) {
                a_2.j();
                result = false;
            }
        } else if (moduleName.equals("pay")) {
            String offerId = d.k().l();
            if (StringUtils.isEmpty(offerId)) {
                a_2.f();
                result = false;
            }
        }
        return result;
    }

    private synchronized void loadModule(String moduleName) {
		Logger2.i("ModuleManager", "loadModuleByName " + moduleName);
		// Null or empty names are ignored, so getModule("") ends up returning null.
		if (TextUtils.isEmpty(moduleName)) return;

		// already loaded
		if (modules.containsKey(moduleName)) {
			BaseModule module = (BaseModule)modules.get(moduleName);
			if (module != null) {
				Logger2.i("ModuleManager", "moduleName is exist = " + moduleName);
				return;
			}
		}
        createModule(moduleName, (Class)moduleClasses.get(moduleName));
    }
	
	public synchronized BaseModule getModule(String moduleName) {
		BaseModule instance = (BaseModule)modules.get(moduleName);
		if (instance != null) {
			return instance;
		} else {
			// Before init, a miss returns null without loading; for example, BuglyApi asking for
			// "bugly" early gets null.
			if (!initialized)
				return null;
		}

        // Loads and then reads back, so the result is still null if canLoad refused the name or
        // construction failed.
        loadModule(moduleName);
        return (BaseModule)modules.get(moduleName);
    }

    /**
     * Not synchronized itself; each loadModule call takes the lock. Loads stat, msgBox, user_guest
     * and user in that order, so their onLoad side effects happen here rather than on first use.
     */
    public void init() {

        initialized = true;

        loadModule("stat");
        loadModule("msgBox");
        loadModule("user_guest");
        loadModule("user");
    }
}
