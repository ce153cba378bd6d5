/*
 * Creates named views for an AppContext and has hooks for start, stop and reset.
 */
package com.u117a.u856.scene.contract;

import android.view.View;

import com.u117a.u856.scene.AppContext;

public interface ViewFactory {
    View createView(String str, AppContext engine);

    void onReset();

    void onStart();

    void onStop();
}
