/*
 * Reports play time since the previous report: f() reads the elapsed seconds, resets the report
 * clock, fills JudgeTimingParams from the current login record, and passes a JudgeTimingRequest
 * carrying the stored callback to k.a().a(...).
 */
package a.a.a.a.c.zenvario;

import app.zenvario.params.JudgeTimingParams;
import app.zenvario.request.JudgeTimingRequest;
import app.user.UserApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;
import com.tencent.ysdk.shell.framework.m.a_2;

public class GameDurationTask extends a_2 {
	private boolean verified;

	private h callback;
	/**
	 * Epoch seconds of the last report; set at construction, so the first f() counts from when the
	 * task was created.
	 */
	private long lastReportTime = System.currentTimeMillis() / 1000;;

	public GameDurationTask(h callback, boolean isVerified) {
		super("YSDKGameDuration");
		this.callback = callback;
		verified = isVerified;
	}

	@Override
	public int a() {
		return 5;
	}

	@Override
	public void f() {
		int gameDuration = getElapsedSeconds();//防沉迷游戏游玩时长 单位秒
		// The reset comes only after the duration is read, so the next call counts from this
		// report; for example, 420 elapsed seconds still reports 300.
		lastReportTime = System.currentTimeMillis() / 1000;

		UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		JudgeTimingParams judgeTimingParams = new JudgeTimingParams();
		judgeTimingParams.factType = 12;
		judgeTimingParams.platform = ePlatform.getEnum(ret.platform);
		judgeTimingParams.userId = ret.open_id;
		judgeTimingParams.duration = gameDuration;
		judgeTimingParams.visitorSwitch = (verified) ? 1 : 0;
		JudgeTimingRequest judgeTimingRequest = new JudgeTimingRequest(judgeTimingParams, callback);
		k.a().a(judgeTimingRequest);
	}

	// Seconds since the last report, capped at 300
	public int getElapsedSeconds() {
		int duration = (int) (System.currentTimeMillis() / 1000 - lastReportTime);
		return duration < 300 ? duration : 300;
	}
}
