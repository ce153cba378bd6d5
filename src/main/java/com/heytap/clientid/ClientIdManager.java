/*
 * Resolves one device identifier string per process. System-provided ids from DeviceIdProvider are
 * tried first. Below Android Q, when none is usable, it falls back to a local id read from two
 * files under a hidden external-storage directory or from ClientIdStore, and otherwise generates
 * and persists a new one. Devices that DeviceTypeChecker reports as TVs skip all of this and use
 * FallbackInfoProvider. The shared INSTANCE keeps the resolved IdResult in cachedInfo and the
 * local id in cachedClientId, while the IdResult flags accumulate bits recording which source
 * produced the value.
 */
package com.heytap.clientid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.heytap.mcs.permission.PermissionChecker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ClientIdManager {
    private static String tagPrefix = "G0";
    /**
     * Read without a lock in getMemoryCachedInfo and assigned from two paths, so it is volatile so
     * other threads see the published result.
     */
    private volatile IdResult cachedInfo;
    public final String sdcardDir = Environment.getExternalStorageDirectory().getPath() + File.separator + ".mcs";
    public final String msgIniPath = sdcardDir + File.separator + "mcs_msg.ini";
    private static String EMPTY_STRING = "";

    private static String deviceIniName = "e3c9997fed83a974";
    /**
     * Static initializers run in textual order, and the constructor's field initializers read
     * deviceIniName and EMPTY_STRING. Declaring INSTANCE above them would build deviceIniPath from
     * a null name.
     */
    public static ClientIdManager INSTANCE = new ClientIdManager();

    public final String deviceIniPath = sdcardDir + File.separator + ClientIdManager.deviceIniName + ".ini";

    private ClientIdManager() {
    }

    private IdResult loadSystemDeviceInfo(Context context) {
        // Sources are tried in a fixed order until one gives a non-empty result: primary, then the
        // API 28 source, then the API 26 source, then the fallback. For example, on API 27 with an
        // empty primary id, the API 28 step is skipped and the API 26 source is tried.
        IdResult result = DeviceIdProvider.getPrimaryId(context);
        if (TextUtils.isEmpty(result.result)) {
            if (Build.VERSION.SDK_INT >= 28) {
                result = DeviceIdProvider.getSdk28Id(context);
            }
            if (TextUtils.isEmpty(result.result)) {
                if (Build.VERSION.SDK_INT >= 26) {
                    result = DeviceIdProvider.getSdk26Id(context);
                }
                if (TextUtils.isEmpty(result.result)) {
                    result = DeviceIdProvider.getFallbackId(context);
                }
            }
        }
        // An invalid id is cleared but its flags are kept, so callers still see which source was
        // attempted.
        if (IdValidator.isInvalid(result.result)) {
            result.result = null;
        }
        return result;
    }

    private IdResult resolveDeviceInfo(Context context, boolean useCache) {
        if (DeviceTypeChecker.isFirstBrandTv(context) || DeviceTypeChecker.isSecondBrandTv(context)) {
            return FallbackInfoProvider.getFallbackInfo();
        }
        return fetchDeviceInfo(context, useCache);
    }

    private static String clientIdPrefKey = "clientId";
    private String cachedClientId;

    private String readClientIdFromMsgIni() {
        String clientId = null;
        String msgIni = StorageUtils.readFileByPath(msgIniPath);
        if (!TextUtils.isEmpty(msgIni)) {
            // Takes the clientId key from the file contents, with an empty default so that a
            // missing key fails the validity check and yields null.
            String jsonString = StorageUtils.getJsonString(msgIni, null, clientIdPrefKey, EMPTY_STRING);
            if (IdValidator.isValid(jsonString)) {
                clientId = jsonString;
            }
        }
        return clientId;
    }

    private void saveClientId(Context context, String clientId) {
        try {
            // The preference store is written unconditionally. The external file copy is only
            // written when write permission is granted, and any exception is swallowed so a failed
            // save never blocks returning the generated id.
            ClientIdStore.saveClientId(context, clientId);
            if (PermissionChecker.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                StorageUtils.writeXorFile(clientId.getBytes(), new File(deviceIniPath));
            }
        } catch (Exception e) {
        }
    }

    private IdResult getOrCreateClientInfo(Context context) {
        IdResult info = readLocalIdInfo(context);
        if (TextUtils.isEmpty(info.result)) {
            cachedClientId = IdValidator.generateId();
            // Replaces, rather than ORs, the flags that readLocalIdInfo set, marking the id as
            // newly generated.
            info.flags = IntConstants.VALUE_512;
            if (ClientIdLogger.enabled) {
                ClientIdLogger.log("自动生成ClientId：" + cachedClientId);
            }
            saveClientId(context, cachedClientId);
            info.result = cachedClientId;
        } else {
            cachedClientId = info.result;
        }
        return info;
    }

    private IdResult getMemoryCachedInfo(Context context) {
        if (cachedInfo == null) {
            // Double-checked locking: only the first caller resolves the id, using the in-memory
            // local id (useCache true), and later callers reuse cachedInfo.
            synchronized (ClientIdManager.class) {
                if (cachedInfo == null) {
                    cachedInfo = resolveDeviceInfo(context, true);
                }
            }
        } else {
            if (!TextUtils.isEmpty(cachedInfo.result)) {
                // On every cached hit with a non-empty id, the flags are rewritten in place, so
                // the flags returned by the second call can differ from the first.
                if (IdValidator.isValidFlags(cachedInfo.flags)) {
                    cachedInfo.flags = IntConstants.VALUE_1;
                } else if (IdValidator.isInvalidFlags(cachedInfo.flags)) {
                    // Clears the flag bits masked out by -65281 before adding VALUE_256, leaving
                    // the other bits as they were.
                    cachedInfo.flags = (cachedInfo.flags & -65281) | IntConstants.VALUE_256;
                }
            }
        }
        return cachedInfo;
    }

    private IdResult readLocalIdInfo(Context context) {
        String fileResult = null;
        String fileId;
        int flag = 0;
        try {
            // Without read permission the files are skipped and flag stays 0 until the
            // preference-store branch below overwrites it.
            if (PermissionChecker.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ClientIdLogger.enabled) {
                    ClientIdLogger.log("当前没有读取sdcard权限");
                }
                fileId = null;
            } else {
                if (ClientIdLogger.enabled) {
                    ClientIdLogger.log("读取" + deviceIniPath);
                }
                fileId = StorageUtils.readXorFile(new File(deviceIniPath));
                if (IdValidator.isInvalid(fileId)) {
                    if (ClientIdLogger.enabled) {
                        ClientIdLogger.log(deviceIniPath + "内容无效，开始读取" + msgIniPath);
                    }
                    // The device ini file is preferred, and the msg ini file is consulted only
                    // when it holds no valid id.
                    fileId = readClientIdFromMsgIni();
                    if (IdValidator.isInvalid(fileId)) {
                        fileId = null;
                    }
                }
                flag = IntConstants.VALUE_1024;
            }
        } catch (Exception e2) {
            fileId = null;
        }
        // When no file gave an id, the preference store decides. An invalid stored id leaves
        // fileResult null, while an empty one is passed through as is.
        if (android.text.TextUtils.isEmpty(fileId)) {
            String clientId = ClientIdStore.getClientId(context);
            flag = IntConstants.VALUE_1280;
            if (!android.text.TextUtils.isEmpty(clientId)) {
                if (ClientIdLogger.enabled) {
                    ClientIdLogger.log("读取SP：" + clientId);
                }
                if (!IdValidator.isInvalid(clientId)) {
                    fileResult = clientId;
                }
            } else {
                fileResult = clientId;
            }
        } else {
            fileResult = fileId;
        }
        if (ClientIdLogger.enabled) {
            ClientIdLogger.log("readLocalIdFromSdcard  " + flag);
        }
        return new IdResult(fileResult, flag);
    }

    private IdResult fetchDeviceInfo(Context context, boolean useCache) {
        Context applicationContext = context.getApplicationContext();

        if (ClientIdLogger.enabled) {
            ClientIdLogger.log("开始获取系统Imei");
        }
        IdResult systemInfo = loadSystemDeviceInfo(applicationContext);
        if (ClientIdLogger.enabled) {
            ClientIdLogger.log("系统Imei:已获取");
        }

        // The local-id fallback runs only below Q, and the system lookup's flags are ORed into the
        // local result so both sources stay recorded.
        if ((systemInfo == null || TextUtils.isEmpty(systemInfo.result))
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ClientIdLogger.enabled) {
                ClientIdLogger.log("系统LocalID: " + systemInfo);
            }
            int flags = systemInfo.flags;
            // The cached path reuses cachedClientId when present. The refresh path always re-reads
            // storage or generates a new id.
            if (useCache) {
                systemInfo = getCachedLocalInfo(applicationContext);
            } else {
                systemInfo = getOrCreateClientInfo(applicationContext);
            }
            systemInfo.flags |= flags;
        }

        // From Q onward, a missing system id is returned empty, with its flag bits replaced by
        // VALUE_768.
        if (TextUtils.isEmpty(systemInfo.result) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            systemInfo.flags = (systemInfo.flags & -65281) | IntConstants.VALUE_768;
            if (ClientIdLogger.enabled) {
                ClientIdLogger.log("Android版本大于等于Q");
            }
        }

        return systemInfo;
    }

    private static String clientIdMapKey = "clientId";
    private static String localIdMapKey = "localId";

    public Map<String, String> getClientInfoMap(Context context) {
        Map<String, String> idParams = new HashMap<>();
        // clientId comes from the memoized result, while localId is the local id alone, which may
        // differ when a system id exists.
        idParams.put(clientIdMapKey, getClientId(context));

        IdResult cachedLocalInfo = getCachedLocalInfo(context);
        String localId = cachedLocalInfo == null ? EMPTY_STRING : cachedLocalInfo.result;
        idParams.put(localIdMapKey, localId);

        return idParams;
    }

    public String refreshClientId(Context context) {
        if (ClientIdLogger.enabled) {
            ClientIdLogger.log("开始执行refreshClientId");
        }
        // Recomputes without the lock and re-reads local storage, overwriting cachedInfo for later
        // getClientId calls.
        cachedInfo = resolveDeviceInfo(context, false);
        String cachedResult = cachedInfo == null ? EMPTY_STRING : cachedInfo.result;

        if (ClientIdLogger.enabled) {
            ClientIdLogger.log("结束执行refreshClientId");
        }
        return cachedResult == null ? EMPTY_STRING : cachedResult;
    }

    IdResult getCachedLocalInfo(Context context) {
        IdResult localInfo;
        // Storage is touched only while no local id is held in memory. Afterwards a fresh IdResult
        // flagged VALUE_256 is built on each call.
        if (TextUtils.isEmpty(cachedClientId)) {
            localInfo = getOrCreateClientInfo(context);
        } else {
            localInfo = new IdResult(cachedClientId, IntConstants.VALUE_256);
            if (ClientIdLogger.enabled) {
                ClientIdLogger.log("返回内存localId：" + cachedClientId);
            }
        }
        return localInfo;
    }

    /**
     * 获取设备唯一id规则:
     * 1、获取系统id，存在则返回
     * 2、Q以下版本系统id不存在时：如果本地id(sdcard或SP)存在 则返回
     * 3、本地id不存在 则返回新生成id，并保存
     *
     * @param context 上下文
     * @return id
     */
    public String getClientId(Context context) {
        if (ClientIdLogger.enabled) {
            ClientIdLogger.log("开始执行getClientId");
        }
        // Null results from any stage are normalised to the empty string, so this method never
        // returns null.
        IdResult info = getMemoryCachedInfo(context);
        String result = info == null ? EMPTY_STRING : info.result;
        if (ClientIdLogger.enabled) {
            ClientIdLogger.log("结束执行getClientId");
        }
        return result == null ? EMPTY_STRING : result;
    }
}
