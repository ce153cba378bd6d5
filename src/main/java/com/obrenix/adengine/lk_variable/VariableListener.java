/*
 * Receives a variable's name and new value on each change.
 */
package com.obrenix.adengine.lk_variable;

public interface VariableListener {
    public void onValueChanged(String name, String value);
}
