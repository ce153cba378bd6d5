/*
 * Contract for a layout element tied to an AppContext. It can be shown, hidden, initialized and
 * tagged. Position, scale, translation, extra alpha and rotations can be set, plus float active
 * and visibility levels.
 */
package com.u117a.u856.scene.contract;

import com.u117a.u856.scene.AppContext;

public interface Element {
    AppContext getEngineUtil();

    void hideElement();

    void initialize();

    void setActive(float f);

    void setExtraAlpha(float f);

    void setExtraRotation(float f);

    void setExtraRotationX(float f);

    void setExtraRotationY(float f);

    void setPosition(float f, float f2);

    void setScale(float f, float f2);

    void setTag(String str);

    void setTranslation(float f, float f2);

    void setVisibility(float f);

    void showElement();
}
