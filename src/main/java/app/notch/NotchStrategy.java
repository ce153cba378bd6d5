/*
 * Contract for a notch detector that returns a non-null NotchInfo for a Context.
 */
package app.notch;

import android.content.Context;

import androidx.annotation.NonNull;

public interface NotchStrategy {


    @NonNull
    NotchInfo getNotch(@NonNull Context context);

}
