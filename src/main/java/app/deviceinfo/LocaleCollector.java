/*
 * Returns the current configuration locale as language and country joined by a decoded separator,
 * passed through Utils.encode.
 */
package app.deviceinfo;

import android.content.Context;

import java.util.Locale;

final class LocaleCollector extends Dispatcher.InvokeTask {
    LocaleCollector() {
    }

    @Override
    public Object invoke(int what, long flags, String aid, Object value) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        String locale = null;
        try {
            Locale loc = context.getResources().getConfiguration().locale;
            // If the locale lookup throws, locale stays null and Utils.encode receives null.
            locale = loc.getLanguage() + (String) Decoder.decode(16777217, 0, 0, "", new byte[]{23}) + loc.getCountry();
        } catch (Throwable th) {
        }
        return Utils.encode(locale);
    }
}
