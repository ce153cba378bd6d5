/*
 * Just shows a single fixed layout in onCreate; it ignores intent data and keeps no state or
 * listeners.
 */
package com.weltaria.xyfdc.pages;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.xyfdc.R;

public class SixthPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_com_weltaria_xyfdc_bezhelb37_activity_eiqkzf5);
    }
}
