/*
 * Callbacks for an anti-addiction session: start, each tick's seconds, reaching a limit, stop, and
 * the AntiAddictRet result.
 */
package app.zenvario.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 防沉迷服务监听类
 */
public interface AntiAddictListener2 {
	void onStart();

	void onTick(int second);

	void onLimitReached();

	void onStop();

	void onResult(AntiAddictRet result);

}
