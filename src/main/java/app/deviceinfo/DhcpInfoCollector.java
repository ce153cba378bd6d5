/*
 * Collects the two DHCP-provided DNS server addresses from the Wi-Fi service and returns them as a
 * JSON array string of dotted-style text built octet by octet.
 */
package app.deviceinfo;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

final class DhcpInfoCollector extends Dispatcher.InvokeTask {
    DhcpInfoCollector() {
    }

    @Override
    public Object invoke(int host, long flags, String aid, Object value) throws Throwable {
        JSONArray array = new JSONArray();
        // AppContext must already hold a context, or this line throws before the try and the
        // exception leaves invoke.
        Context context = AppContext.getInstance().getContext().getApplicationContext();
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
            DhcpInfo d = wifiManager.getDhcpInfo();
            // The int stores the address low byte first, and masking with 255 makes the arithmetic
            // shift safe for negative values. Example: 0x0101A8C0 gives 192, 168, 1 and 1, in that
            // order, with the decoded separator between them.
            array.put(new StringBuilder().append(d.dns1 & 255).append((String) Decoder.decode(16777217, 0, 0, "", new byte[]{})).append((d.dns1 >> 8) & 255).append((String) Decoder.decode(16777217, 0, 0, "", new byte[]{})).append((d.dns1 >> 16) & 255).append((String) Decoder.decode(16777217, 0, 0, "", new byte[]{})).append((d.dns1 >> 24) & 255).toString());
            array.put(new StringBuilder().append(d.dns2 & 255).append((String) Decoder.decode(16777217, 0, 0, "", new byte[]{})).append((d.dns2 >> 8) & 255).append((String) Decoder.decode(16777217, 0, 0, "", new byte[]{})).append((d.dns2 >> 16) & 255).append((String) Decoder.decode(16777217, 0, 0, "", new byte[]{})).append((d.dns2 >> 24) & 255).toString());
            return array.toString();
        } catch (Throwable th) {
            String str = (String) Decoder.decode(16777217, 0, 0, "", new byte[]{});
            return array.toString();
        }
    }
}
