/*
 * Each call to getDeviceIds first configures the SDK with the stored certificate and then requests
 * the ids. The updater fixed at construction is the only place a result goes, and nothing is
 * reported when no id is available.
 */
package com.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.appbox.baseutils.SpUtils;

import deviceid.DeviceIdSdk;

/**
 * Asks the device-id SDK for the device's OAID, with the certificate that OAIDUtils stored under
 * key_oaid_pem, and hands a valid id to the updater (on the SDK's thread).
 */
public class OAIDHelper {

    public interface AppIdsUpdater {
        void onIdsValid(String id);
    }

    private final AppIdsUpdater updater;

    public OAIDHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        // initCert runs before getIds on every call, so the certificate that is in preferences at
        // call time is the one used.
        DeviceIdSdk.initCert(context, SpUtils.getString("key_oaid_pem", ""));
        DeviceIdSdk.getIds(context, new DeviceIdSdk.IdsListener() {
            @Override
            public void onIds(boolean supported, String oaid) {
                // An unsupported device, an empty or null id and a null updater all end silently.
                // The updater therefore hears only usable ids and never a failure.
                if (supported && !TextUtils.isEmpty(oaid) && updater != null) {
                    updater.onIdsValid(oaid);
                }
            }
        });
    }
}
