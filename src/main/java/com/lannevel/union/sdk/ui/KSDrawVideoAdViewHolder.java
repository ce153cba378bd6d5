/*
 * Holds one text view that code elsewhere assigns; it stays null until then.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The views of a ks draw video ad that the ad itself does not draw: the time left.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
