/*
 * Callbacks for commands, optionally with a float value, messages and a start signal.
 */
package com.obrenix.adengine.lk_interfaces;

public interface ActionHandler {
	public void onCommand(String function);
	
	public void onCommandWithValue(String functionName, float value);
	public void onMessage(String message);
	public void onStart();
}
