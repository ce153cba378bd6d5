/*
 * Removes stored register keys from the library's preferences through
 * UnionBiddingLoader.removeKeys.
 */
package app.deviceinfo;

import android.content.Context;

import com.bytedance.bdinstall.UnionBiddingLoader;

/**
 * After a one-key migration, forgets what the last register on the old device saw (version,
 * channel, app id, language, region), so that this device registers afresh.
 */
final class MigrateCleaner {
    private MigrateCleaner() {
    }

    static void clean(Context context) {
        // These include the keys ReportModule and ServerConfigModule read, so after cleaning those
        // fields go out empty.
        UnionBiddingLoader.removeKeys(SharedPrefsUtil.getPrefs(context),
                new String[]{"dr_install_vc", "dr_channel", "", "app_language", "app_region"});
    }
}
