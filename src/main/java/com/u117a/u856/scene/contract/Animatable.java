/*
 * Contract for objects that can be started and stopped.
 */
package com.u117a.u856.scene.contract;

public interface Animatable {
    void start();

    void stop();
}
