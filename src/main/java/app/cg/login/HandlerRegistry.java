/*
 * Maps login mode numbers to LoginHandler instances created once when the class loads; modes
 * without an entry fall back to the handler stored under -1.
 */
package app.cg.login;

import android.util.SparseArray;

import app.cg.login.mode.CgClientLoginMode;
import app.cg.login.mode.GameInnerLoginMode;
import app.cg.login.mode.PlatformLoginMode;
import app.cg.login.mode.UnsupportedLoginMode;

public class HandlerRegistry {
	/**
	 * Raw SparseArray, so getHandler casts each entry; modes -1, 4 and 7 each hold their own
	 * UnsupportedLoginMode instance.
	 */
	private static final SparseArray handlers;

	static {
		handlers = new SparseArray();
		handlers.put(-1, new UnsupportedLoginMode());
		handlers.put(1, new CgClientLoginMode());
		handlers.put(4, new UnsupportedLoginMode());
		handlers.put(5, new PlatformLoginMode());
		handlers.put(6, new GameInnerLoginMode());
		handlers.put(7, new UnsupportedLoginMode());
	}

	public static LoginHandler getHandler(int loginMode) {
		LoginHandler handler = (LoginHandler) handlers.get(loginMode);
		// Mode 2, for example, has no entry and gets the -1 handler, so this never returns null.
		if (handler == null) {
			return (LoginHandler) handlers.get(-1);
		}
		return handler;
	}
}
