/*
 * A plain activity that only runs the standard creation step and shows one fixed layout; it keeps
 * no state.
 */
package com.weltaria.xyfdc.filler;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.xyfdc.R;

public class FillerScreen5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monster_com_weltaria_xyfdc_vtfamm12_activity_sbfqgf5);
    }
}
