/*
 * Callback that receives a variable's name and its new string value.
 */
package com.elbelix.engine.data;

public interface ValueListener {

	void onValueChanged(String name, String value);
}
