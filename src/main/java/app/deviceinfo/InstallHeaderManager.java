/*
 * Builds and keeps the install request header, a JSONObject filled by a set of collector modules,
 * and records the device and install identifiers returned by registration. The constructor starts
 * loadAsync on a background task. That task runs a migration check or an install sync and then
 * releases any thread blocked in getDeviceInfo. init registers four collectors and, for a
 * synchronous install, loads the header and reports the identifiers; loadHeader adds the full
 * collector set once and rebuilds the header. The header is replaced copy-on-write under this
 * object's lock, so readers holding an old reference never see partial edits.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.ConfigCleaner;
import com.bytedance.bdinstall.EventSink;
import com.bytedance.bdinstall.IdSnapshot;
import com.bytedance.bdinstall.Logger;
import com.bytedance.bdinstall.TaskExecutor;
import com.bytedance.bdinstall.TokenStore;
import com.bytedance.bdinstall.UnionBiddingLoader;
import com.bytedance.bdinstall.migrate.ContentBinder;
import com.bytedance.bdinstall.oaid.BiddingStatistics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallHeaderManager implements InstallModule {
    protected final Context context;
    /**
     * The iteration order of this map is the order in which collectors run in loadHeader.
     * Re-putting an existing key replaces the instance but keeps its first position, so the four
     * collectors added by init stay at the front.
     */
    private final Map<Class<?>, BaseCollector> subModules = new LinkedHashMap<>(32);
    /**
     * Guarded by the subModules lock and set before the collectors are added, so the full set is
     * registered only once.
     */
    private boolean subModulesLoaded = false;
    private final Object waitLock = new Object();
    /**
     * Set only in loadAsync's finally block, under waitLock, and waited on by getDeviceInfo.
     */
    private volatile boolean initDone = false;
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Counts loadHeader rounds in which non-optional collectors failed with SecurityException;
     * once it is above 10, such a collector is marked loaded so the header can become valid.
     */
    private int loadFailCount = 0;
    protected final AppConfig appConfig;
    private InstallConfig initConfig;
    /**
     * Never edited after it is published; writers build a copy and swap the reference.
     */
    private JSONObject header;
    /**
     * True when every non-optional collector reported loaded in the last loadHeader round.
     */
    private boolean headerValid;

    public boolean isVersionChanged() {
        // Both sides default to 0 here, unlike getInstallState, so a missing stored value and a
        // missing header version_code compare equal.
        return SharedPrefsUtil.getPrefs(context).getLong("dr_install_vc", 0) != header.optLong("version_code", 0);
    }

    /**
     * Replaces the config and the id storage that the constructor created, then reloads device ids
     * with the new config.
     */
    public void init(InstallConfig config, boolean syncInstall) {
        this.initConfig = config;
        idStorage = createStorage(context, config);
        DeviceIdLoader.load(context, config, appConfig);

        //only 4 collectors at first
        synchronized (subModules) {
            subModules.put(AppParamsModule.class, new AppParamsModule(appConfig, config));
            subModules.put(LaunchModule.class, new LaunchModule(context, appConfig, config));
            subModules.put(NetworkModule.class, new NetworkModule(context, appConfig, config));
            subModules.put(LocaleModule.class, new LocaleModule(context));
        }

        config.getPrefs(context).edit().putLong("register_time", 0).apply();

        // With syncInstall this call blocks: reportDeviceInfo goes through getDeviceInfo, which
        // waits until loadAsync has finished.
        if (syncInstall) {
            loadHeader();
            EventBus.post(new HeaderChangedEvent(header));
            reportDeviceInfo();
        }
    }

    public boolean loadHeader() {

        // ====== Part A: Initialize all collectors ======
        synchronized (subModules) {
            // Only initialize subModules once
            if (!subModulesLoaded) {
                subModulesLoaded = true;

                // For keys already present, new instances replace the ones put by init, which
                // resets their loaded state for the pass below.
                subModules.put(ClientIdModule.class, new ClientIdModule(context));

                subModules.put(NetworkModule.class, new NetworkModule(context, appConfig, initConfig));
                subModules.put(AbTestModule.class, new AbTestModule(context));
                subModules.put(SimModule.class, new SimModule(context));
                subModules.put(ServerConfigModule.class, new ServerConfigModule(context));
                subModules.put(CarrierModule.class, new CarrierModule(context, appConfig));
                subModules.put(StaticInfoModule.class, new StaticInfoModule());
                subModules.put(AppParamsModule.class, new AppParamsModule(appConfig, initConfig));
                subModules.put(SettingsModule.class, new SettingsModule(context));
                subModules.put(UserModule.class, new UserModule(context));
                subModules.put(LaunchModule.class, new LaunchModule(context, appConfig, initConfig));

                subModules.put(LocaleModule.class, new LocaleModule(context));

                subModules.put(ReportModule.class, new ReportModule(context, appConfig));
                subModules.put(AppKeyCollector.class, new AppKeyCollector(context));
                subModules.put(UdidModule.class, new UdidModule(appConfig));
                subModules.put(BootModule.class, new BootModule());
                subModules.put(MigrationModule.class, new MigrationModule(context, appConfig));
            }
        }

        synchronized (this) {

            // ====== Part B: Load header info ======

            // Initialize temp header
            JSONObject oldHeader = header;
            JSONObject tempHeader = new JSONObject();
            // Starting from a copy of the previous header keeps the values of collectors that are
            // skipped this round.
            UnionBiddingLoader.copyJson(tempHeader, oldHeader);


            boolean notFinish = false;
            int needLoad = 0;
            int notLoadYet = 0;

            for (BaseCollector subModule : subModules.values()) {
                // A collector runs again while it is not loaded, when it asks for a forced load,
                // or when a register key is set and the collector has sync enabled.
                if (!subModule.loaded || subModule.forceLoad || needSyncFromSub(subModule)) {
                    try {
                        subModule.loadInto(tempHeader);
                        // loaded takes the collector's own check of the header it just filled; a
                        // JSONException leaves loaded as it was.
                        subModule.loaded = subModule.check(tempHeader);
                    } catch (JSONException e) {
                        Logger.log(e);
                    } catch (SecurityException e) {
                        if (!subModule.optional) {
                            needLoad++;
                            Logger.log( "loadHeader, " + loadFailCount, e);
                            // give up waiting for this collector after more than 10 failed rounds
                            if (!subModule.loaded && loadFailCount > 10) {
                                subModule.loaded = true;
                            }
                        }
                    }

                    // This counts only collectors that ran this round, while notFinish below
                    // covers every collector.
                    if (!subModule.loaded && !subModule.optional) {
                        notLoadYet++;
                    }
                }
                notFinish |= !subModule.loaded && !subModule.optional;
            }

            // A single reference swap under this lock publishes the finished header.
            header = tempHeader;
            headerValid = !notFinish;

            if(Logger.debug) {
                Logger.log("loadHeader, " + headerValid + ", " + loadFailCount + ", " + header.toString());
            }else{
                Logger.error("loadHeader, " + headerValid + ", " + loadFailCount, null);
            }

            // The count rises only when the number of SecurityException failures equals the number
            // of non-optional collectors left unloaded. Once ids exist (install state not 0) it
            // jumps by 11, so the next failing round already gives up on those collectors.
            if (needLoad > 0 && needLoad == notLoadYet) {
                loadFailCount += 1;
                if (getInstallState() != 0) {
                    loadFailCount += 10;
                }
            }
        }

        return headerValid;
    }

    /**
     * Returns 0 without a valid install_id plus a valid device_id or bd_did, 1 when the stored
     * dr_install_vc matches the header's version_code, and 2 otherwise. The header default is -1
     * against a stored default of 0, so a header without version_code yields 2 unless -1 was
     * stored.
     */
    public int getInstallState() {
        String deviceId = header.optString("device_id", "");
        String installId = header.optString("install_id", "");
        String bdDid = header.optString("bd_did", "");

        if ((UnionBiddingLoader.isValid(deviceId) || UnionBiddingLoader.isValid(bdDid)) && UnionBiddingLoader.isValid(installId)) {

            long lastVer = SharedPrefsUtil.getPrefs(context).getLong("dr_install_vc", 0);
            long headerVer = header.optLong("version_code", -1);
            if (lastVer == headerVer) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    public IdSnapshot getDeviceInfo() {
        // Blocks until loadAsync has set initDone. The loop guards against spurious wakeups, and
        // an interrupt is only logged, so the wait resumes.
        synchronized (waitLock) {
            while (!initDone) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                    Logger.log(e);
                }
            }
        }
        // The device id comes from the id storage's bd_did, not from the header.
        String deviceId = getBdDid();
        String installId = idStorage.get("install_id");
        String openudid = SharedPrefsUtil.getPrefs(context).getString("openudid", null);
        String clientudid = SharedPrefsUtil.getPrefs(context).getString("clientudid", null);
        String ssid = idStorage.get("ssid");

        IdSnapshot result = new IdSnapshot();

        // Device and install ids are normalized to empty strings; the udids and ssid may stay
        // null.
        result.setDeviceId(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        result.setInstallId(TextUtils.isEmpty(installId) ? "" : installId);
        result.setClientUdid(clientudid);
        result.setOpenUdid(openudid);
        result.setSsid(ssid);
        return result;
    }

    private boolean needSyncFromSub(BaseCollector subModule) {
        boolean b = !UnionBiddingLoader.isEmpty(appConfig.getRegisterKey()) && subModule.syncEnabled;
        if(Logger.debug) {
            Logger.log("needSyncFromSub " + subModule + " " + b);
        }
        return b;
    }

    /**
     * Applies a registration response: stores the version, channel and ids, updates the header and
     * fires change events. It returns true only when bd_did, the register key and install_id_str
     * all pass UnionBiddingLoader.isValid.
     */
    public boolean saveRegisterInfo(JSONObject json, InstallConfig config, IdProvider udid) {
        boolean result = false;

        String newBdDid = json.optString("bd_did", "");
        String newInstallId = json.optString("install_id_str", "");
        String newDeviceToken = json.optString("device_token", "");
        String newSsid = json.optString("ssid", "");
        String registerKey = json.optString("", "");
        json.optInt("new_user", 0);
        if(Logger.debug) {
            Logger.log("saveRegisterInfo, " + newBdDid + ", " + newInstallId + ", " + newSsid + ", " + ", " + registerKey + ", " + json);
        }

        boolean validId = UnionBiddingLoader.isValid(newBdDid);
        boolean validIid = UnionBiddingLoader.isValid(newInstallId);
        boolean validRegisterKey = UnionBiddingLoader.isValid(registerKey);

        SharedPreferences.Editor editor = appConfig.getSharedPrefs().edit();
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        String prevDeviceId = null;
        boolean validRegister = false;
        boolean change = false;
        boolean idChange = false;
        try {
            boolean validNewSsid = UnionBiddingLoader.isValid(newSsid);
            // Computed before any JSON work, so a later JSONException still lets result become
            // true if the ids were valid.
            validRegister = validId && validRegisterKey;
            if (!validRegister) {
                JSONObject fetchDidFailedJson = new JSONObject();
                fetchDidFailedJson.put("response", json);

                // Notify app for fetch device id failed
                EventSink sink = appConfig.getEventSink();
                if (sink != null) {
                    sink.onEvent("tt_fetch_did_error", fetchDidFailedJson);
                }
            }


            //sp info
            long oldVersion = prefs.getLong("dr_install_vc", 0);

            // Records the header's version_code as the installed version, which isVersionChanged
            // and getInstallState compare against.
            long newVersion = header.optLong("version_code", 0);
            if (oldVersion != newVersion) {
                prefsEditor.putLong("dr_install_vc", newVersion);
            }
            prefsEditor.putString("dr_channel", appConfig.getChannel());
            prefsEditor.putString("", String.valueOf(appConfig.getAppId()));

            // Read from id storage before any write below, so it holds the id from the previous
            // registration.
            prevDeviceId = getBdDid();
            if(Logger.debug) {
                Logger.log( "" + prevDeviceId + "" + newBdDid + "" + validId);
            }
            if (validId) {
                String deviceId = header.optString("bd_did");

                // This compares against the header, while the did_change check below compares
                // against the stored id. The two can differ, so the header update and the event
                // happen independently.
                if (!newBdDid.equals(deviceId)) {
                    synchronized (this) {
                        JSONObject tempHeader = new JSONObject();
                        UnionBiddingLoader.copyJson(tempHeader, header);
                        tempHeader.put("bd_did", newBdDid);
                        header = tempHeader;
                    }
                    idStorage.put("bd_did", newBdDid);

                    change = true;
                    idChange = true;
                }

                if (!newBdDid.equals(prevDeviceId)) {
                    if (!TextUtils.isEmpty(prevDeviceId)) {
                        String clientudid = udid.getClientUdid();
                        JSONObject eventJson = new JSONObject();
                        eventJson.put("old_id", prevDeviceId);
                        eventJson.put("new_id", newBdDid);
                        // openudid is added to the event only when this is not the first launch.
                        if (!initConfig.isFirstLaunch()) {
                            eventJson.put("openudid", udid.getOpenUdid(true));
                        }
                        eventJson.put("clientudid", clientudid);
                        EventSink sink = appConfig.getEventSink();
                        if (sink != null) {
                            sink.onEvent("did_change", eventJson);
                        }
                    }
                    idChange = true;
                }
            }

            String oldIid = header.optString("install_id", "");
            // updateHeader returns true only when the value differs from the header's, so an
            // unchanged install id causes no event and no storage write.
            if (validIid && updateHeader("install_id", newInstallId)) {
                idChange = true;
                change = true;
                idStorage.put("install_id", newInstallId);

                if (!TextUtils.isEmpty(oldIid)) {
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("old_id", oldIid);
                    eventJson.put("new_id", newInstallId);
                    EventSink sink = appConfig.getEventSink();
                    if (sink != null) {
                        sink.onEvent("iid_change", eventJson);
                    }
                }
            }

            //sp store
            editor.putString("device_id", newBdDid);
            // Written whether or not the new values passed the validity checks above.
            editor.putString("install_id", newInstallId);

            String prevSsid = header.optString("ssid", "");
            if (validNewSsid && updateHeader("ssid", newSsid)) {
                change = true;
                idChange = true;
                idStorage.put("ssid", newSsid);
            }

            // add ApplanguageRegion
            {
                AppConfig appConfig = this.appConfig;
                String language = appConfig.getAppLanguage();
                String region = appConfig.getAppRegion();
                if (!TextUtils.isEmpty(language)) {
                    prefsEditor.putString("app_language", language);
                }
                if (!TextUtils.isEmpty(region)) {
                    prefsEditor.putString("app_region", region);
                }
            }

            // Both editors apply asynchronously; the token is then saved through the TokenStore
            // service.
            prefsEditor.apply();
            editor.apply();
            ServiceLocator.get(TokenStore.class).saveToken(newDeviceToken, config);

            // Get headers difference
            boolean deviceIdChange = !TextUtils.equals(newBdDid, prevDeviceId) && !TextUtils.isEmpty(newBdDid);
            // These compare against the previously stored did and the old header iid, and ignore
            // empty new values. They decide whether listeners get a fresh DeviceInfo;
            // reportDeviceInfo blocks until loadAsync has finished.
            boolean iidChange = !TextUtils.equals(newInstallId, oldIid) && !TextUtils.isEmpty(newInstallId);

            //notify listeners when the header changed
            if (change) {
                EventBus.post(new HeaderChangedEvent(header));
            }

            if (deviceIdChange || iidChange) {
                reportDeviceInfo();
                ContentBinder.bind(context, null, false);
            }

            // Runs for every response that reaches this point, with idChange telling the reporter
            // whether any id moved.
            AnalyticsReporter.getInstance().report(idChange, prevDeviceId, newBdDid, oldIid, newInstallId, prevSsid, newSsid);

        } catch (JSONException e2) {
            Logger.log(e2);
        }

        if (validRegister && validIid) {
            result = true;
        }

        if (result) {
            EventBus.post(new RegisterResultEvent(json));
        }

        return result;
    }

    /**
     * Returns true when the value differs from the current entry, and also when a null value meets
     * an existing entry. For example, with ssid "a", passing "a" returns false and passing "b"
     * returns true. org.json's put removes the key when given null. The copy and swap happen under
     * this lock.
     */
    public boolean updateHeader(String key, Object value) {
        boolean result = false;
        Object oldValue = header.opt(key);
        if (value != null && !value.equals(oldValue) || value == null && oldValue != null) {
            synchronized (this) {
                try {
                    JSONObject tempHeader = new JSONObject();
                    UnionBiddingLoader.copyJson(tempHeader, header);
                    tempHeader.put(key, value);
                    header = tempHeader;
                } catch (JSONException e) {
                    Logger.log(e);
                }
                result = true;
            }
        }

        if(Logger.debug) {
            Logger.log( "updateHeader, " + key + ", " + oldValue + ", " + value);
        }
        return result;
    }


    /**
     * The background task starts at once, so getDeviceInfo callers wait on it from construction
     * onward.
     */
    public InstallHeaderManager(Context context, AppConfig appConfig, InstallConfig initConfig) {
        this.context = context;
        this.initConfig = initConfig;
        this.appConfig = appConfig;
        header = new JSONObject();
        headerUpdater = new HeaderUpdater(appConfig);
        idStorage = createStorage(context, initConfig);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadAsync();
            }
        });
    }

    /**
     * Uses the factory's result when a ComponentFactory is registered, otherwise the
     * preference-backed default.
     */
    private IdStorage createStorage(Context context, InstallConfig config) {
        ComponentFactory factory = ServiceLocator.get(ComponentFactory.class);
        DefaultIdStorage defaultStorage = new DefaultIdStorage(context, config.getPrefs(context));
        IdStorage storage = defaultStorage;
        if (factory != null) {
            storage = factory.create(IdStorage.class, defaultStorage);
        }
        return storage;
    }

    /**
     * Returns false without touching storage when migration is disabled. Otherwise it returns
     * whether a migration is in progress, and a true result makes loadAsync skip the install sync.
     */
    private boolean tryOneKeyMigrate(Context context, InstallConfig initConfig) {

        if (!appConfig.isOneKeyMigrateEnabled()) {
            Logger.log("disable OneKeyMigrateDetect");
            return false;
        }

        ContentBinder binder = new ContentBinder(context);
        boolean migrate = binder.isMigrating();
        Logger.log("is one key migrate\uff1a" + migrate);
        if (migrate) {
            //just keep did, and clear others
            ContentBinder.bind(context, getBdDid(), true);

            AppConfig appConfig = this.appConfig;
            MigrateCleaner.clean(context);

            String[] idKeys = {
                    "device_id",
                    "bd_did",
                    "install_id",
                    "device_token"
            };
            UnionBiddingLoader.removeKeys(appConfig.getSharedPrefs(), idKeys);
            UnionBiddingLoader.removeKeys(initConfig.getPrefs(context), idKeys);

            String[] udidKeys = {
                    "clientudid",
                    "openudid",
                    "serial_number"
            };
            // A failure here is printed and ignored so that the remaining cleanup still runs.
            try {
                UnionBiddingLoader.removeKeys(context.getSharedPreferences("", Context.MODE_PRIVATE), udidKeys);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UnionBiddingLoader.removeKeys(SharedPrefsUtil.getPrefs(context), udidKeys);

            ConfigCleaner.clean(context);

            BiddingStatistics.getInstance(context).flush();
        }

        // The binder is closed whether or not a migration was found.
        binder.close();

        return migrate;
    }

    private IdStorage idStorage;

    private String getBdDid() {
        return idStorage.get("bd_did");
    }

    /**
     * Migration check and install sync; releases the waiters of getDeviceInfo() when done.
     */
    protected void loadAsync() {
        // The finally block releases waiters even when migration or sync throws, so getDeviceInfo
        // does not block forever after a failed start.
        try {
            Context context = this.context;
            if (!tryOneKeyMigrate(context, initConfig)) {
                InstallSyncer.sync(context, initConfig, appConfig);
            }
        } finally {
            // Notify getDeviceInfo() waiters.
            synchronized (waitLock) {
                initDone = true;
                waitLock.notifyAll();
            }
        }
    }

    public void sendHeaderUpdate(JSONObject header, InstallConfig config) {
        try {
            headerUpdater.update(header, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final HeaderUpdater headerUpdater;


    public boolean isAppIdChanged() {
        return !TextUtils.equals(SharedPrefsUtil.getPrefs(context).getString("", null), String.valueOf(appConfig.getAppId()));
    }

    public JSONObject getHeader() {
        // Returns the live reference. Because writers swap rather than edit, it stays a fixed
        // snapshot unless the caller mutates it.
        return header;
    }

    public boolean isChannelChanged() {
        // Compares against the channel that saveRegisterInfo last stored. Before any value is
        // stored, TextUtils.equals reports a change unless the current channel is also null.
        return !TextUtils.equals(SharedPrefsUtil.getPrefs(context).getString("dr_channel", null), appConfig.getChannel());
    }

    /**
     * broadcast DeviceInfo once both the device id and the install id are present.
     */
    public void reportDeviceInfo() {
        // Goes through getDeviceInfo, so this call blocks until loadAsync completes.
        IdSnapshot event = getDeviceInfo();
        if (!TextUtils.isEmpty(event.getInstallId()) && !TextUtils.isEmpty(event.getDeviceId())) {
            EventBus.post(new DeviceInfoEvent(event));
        }
    }

    public void start() {
        // getAndSet lets only the first start call load device ids; init loads them separately in
        // any case.
        if (!started.getAndSet(true)) {
            DeviceIdLoader.load(context, initConfig, appConfig);
        }
    }
}
