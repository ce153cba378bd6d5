/*
 * Answers identity and timing queries from a primary source when one is set, otherwise from a
 * fallback source, otherwise with 0 or null. Each getter checks the sources in that same order, so
 * a present primary source fully hides the fallback.
 */
package app.deviceinfo;

import android.text.TextUtils;

import com.bytedance.bdinstall.u14ed;
import com.bytedance.bdinstall.ub5f;

public class DeviceIdProvider {
    /**
     * The constructor assigns only primary, so this field stays null unless it is set somewhere
     * else.
     */
    private u14ed fallbackSource;
    private ub5f primary;

    public DeviceIdProvider(ub5f didSource) {
        this.primary = didSource;
    }

    /**
     * With both sources null this returns 0, and getUserId, getUpdateTime and getVersion do the
     * same.
     */
    public long getInstallTime() {
        ub5f primarySource = this.primary;
        if (primarySource != null) {
            return primarySource.ᤗ();
        }
        u14ed fallback = this.fallbackSource;
        if (fallback != null) {
            return fallback.ᑀ();
        }
        return 0;
    }

    /**
     * Uses the primary source's first value and, when that is null or empty, its second value. It
     * does not fall back to the other source. Example: if Ἧ() returns "", the result is ᶲ() from
     * the same primary object. The fallback branch follows the same pattern with ङ() and ᅺ().
     */
    public String getDeviceId() {
        ub5f primarySource = this.primary;
        if (primarySource != null) {
            String brandId = primarySource.Ἧ();
            return TextUtils.isEmpty(brandId) ? this.primary.ᶲ() : brandId;
        }
        u14ed fallback = this.fallbackSource;
        if (fallback == null) {
            return null;
        }
        String did = fallback.ङ();
        return TextUtils.isEmpty(did) ? this.fallbackSource.ᅺ() : did;
    }

    public long getUserId() {
        ub5f primarySource = this.primary;
        if (primarySource != null) {
            return primarySource.ڊ();
        }
        u14ed fallback = this.fallbackSource;
        if (fallback != null) {
            return fallback.ഐ();
        }
        return 0;
    }

    /**
     * Returns null, not 0, when neither source is set; getSerialNumber does the same.
     */
    public String getSessionId() {
        ub5f primarySource = this.primary;
        if (primarySource != null) {
            return primarySource.ഐ();
        }
        u14ed fallback = this.fallbackSource;
        if (fallback != null) {
            return fallback.€();
        }
        return null;
    }

    public String getSerialNumber() {
        ub5f primarySource = this.primary;
        if (primarySource != null) {
            return primarySource.ᅘ();
        }
        u14ed fallback = this.fallbackSource;
        if (fallback != null) {
            return fallback.ࡖ();
        }
        return null;
    }

    public long getUpdateTime() {
        ub5f primarySource = this.primary;
        if (primarySource != null) {
            return primarySource.ᘾ();
        }
        u14ed fallback = this.fallbackSource;
        if (fallback != null) {
            return fallback.ڊ();
        }
        return 0;
    }

    public long getVersion() {
        ub5f primarySource = this.primary;
        if (primarySource != null) {
            return (long) primarySource.ࡖ();
        }
        u14ed fallback = this.fallbackSource;
        if (fallback != null) {
            return fallback.ᤗ();
        }
        return 0;
    }
}
