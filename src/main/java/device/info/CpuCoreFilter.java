/*
 * Used as a listFiles filter to keep only the per-core directory entries, matched against the
 * whole name.
 */
package device.info;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: "cpu" followed by digits.
 */
class CpuCoreFilter implements FileFilter {
    private static final Pattern CORE = Pattern.compile("cpu[0-9]+");

    CpuCoreFilter(DeviceInfo2 owner) {
    }

    @Override
    public boolean accept(File file) {
        // matches() requires the whole name to fit, so "cpu0" and "cpu12" pass while "cpufreq" and
        // "cpuidle" do not.
        return CORE.matcher(file.getName()).matches();
    }
}
