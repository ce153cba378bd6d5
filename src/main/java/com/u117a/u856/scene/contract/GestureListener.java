/*
 * Touch callbacks for down, move, press, scroll, fling and up, plus a query for an ongoing drag.
 */
package com.u117a.u856.scene.contract;

public interface GestureListener {
    boolean isDragging();

    void onDown();

    void onDown(float f, float f2);

    void onFling(float f, float f2);

    boolean onMove(float f, float f2);

    void onPress(float f, float f2);

    void onScroll(float f, float f2);

    void onUp();
}
