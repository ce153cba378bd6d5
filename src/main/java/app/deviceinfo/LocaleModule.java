/*
 * Adds the language and country of the current configuration and the default time zone's offset to
 * the register header.
 */
package app.deviceinfo;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/** The device's language, region and time zone (hours from UTC). */
final class LocaleModule extends Device {
    private final Context context;

    LocaleModule(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        Locale locale = context.getResources().getConfiguration().locale;
        header.put("language", locale.getLanguage());
        header.put("region", locale.getCountry());
        // Raw offset in whole hours, without daylight saving, truncated toward zero: UTC+5:30 is
        // 19,800,000 ms, so 5, and UTC-3:30 gives -3.
        header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
        return true;
    }
}
