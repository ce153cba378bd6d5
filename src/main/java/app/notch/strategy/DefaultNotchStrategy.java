/*
 * Fallback for ROMs without a known notch API: it always reports no notch, creating one empty
 * NotchInfo lazily and returning that same instance afterwards.
 */
package app.notch.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import app.notch.NotchInfo;
import app.notch.NotchStrategy;

public class DefaultNotchStrategy implements NotchStrategy{

    private NotchInfo cachedInfo;

    @NonNull
    @Override
    public NotchInfo getNotch(@NonNull Context context) {

        if (cachedInfo != null) {
            return cachedInfo;
        }
        cachedInfo = new NotchInfo();
        return cachedInfo;
    }

}
