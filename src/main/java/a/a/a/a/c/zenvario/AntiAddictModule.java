/*
 * Enforces server-driven anti-addiction rules for a logged-in user. Login-check JSON is parsed
 * into instructions, and each instruction is routed by rule family, then shown as a web page or
 * window or passed to listeners. Play-time tracking starts with a timing request and a stored
 * GameDurationTask, and ends with a second request that carries the elapsed seconds; timing
 * responses can bring further time-limit instructions. All UI work goes through a Handler on the
 * main looper, keyed by message codes 1 to 6, so onLoad must run before any method that sends
 * messages. Static flags shared by all instances record whether a session is started, the visitor
 * state and debug logging, and executed instructions and page build times are reported as stats.
 */
package a.a.a.a.c.zenvario;

import app.event.EventBus;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.module.BaseModule;
import sdk.zenvario.AntiAddictHandler;
import app.zenvario.model.LoginCheckResult;
import app.zenvario.model.LoginJudgeModel;
import app.zenvario.model.VisitorLoginModel;
import app.zenvario.params.JudgeTimingParams;
import app.zenvario.params.ReportExecuteParams;
import app.zenvario.request.CertificationRequest;
import app.zenvario.request.JudgeTimingRequest;
import app.zenvario.request.ReportExecuteRequest;
import app.zenvario.response.CertificationResponse;
import app.zenvario.response.JudgeTimingResponse;
import app.zenvario.listener.AntiAddictListener2;
import app.stat.StatReporter;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.b;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;
import com.tencent.ysdk.shell.framework.o.c.a_2;
import com.tencent.ysdk.shell.framework.web.browser.e;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as both the login listener and the handler interface. Callers feed it raw JSON through
 * checkLoginRules or ready results through notifyResult. reset ends a running timer, and
 * refreshState starts one again.
 */
public class AntiAddictModule extends BaseModule implements UserLoginListener, AntiAddictHandler {

    /**
     * Created in onLoad on the main looper, so handleMessage always runs on the main thread; any
     * method that sends a message before onLoad would hit a null handler.
     */
    private Handler handler;
    /**
     * Receives limit notifications when dialogSwitch is off; codes 2 and 3 and notifyResult skip
     * dispatch while it is null.
     */
    private AntiAddictListener listener;
    private AntiRegisterWindowCloseListener registerCloseListener;
    /**
     * Holds the latest LoginCheckResult built by handleInstruction; each new instruction
     * overwrites it, so onPause and onGameExit act on the last one only.
     */
    private LoginCheckResult pendingTask;
    /**
     * Ensures only one window from showAntiAddictWindow is up at a time; that window's dismiss
     * listener clears it.
     */
    private boolean windowShown;
    /**
     * Read in onLoad; while false, checkLoginRules and shouldShowDialog only log and return false.
     */
    private boolean antiAddictSwitch = false;
    /**
     * Chooses between showing a window and calling the listener in both dispatch methods, and
     * makes OnLoginNotify try to start timing.
     */
    private boolean dialogSwitch;
    /**
     * Holds the duration from the last successful timing response; getAgeLevel returns it.
     */
    private int playedSeconds;
    private static boolean debugMode;
    /**
     * Set by setDialogEnabled and sent as visitorSwitch 1 or 0 in every timing request; isEnabled
     * returns it.
     */
    private static boolean gameInBackground;
    /**
     * Becomes true once shouldShowDialog passes its login and f() checks, and false again in
     * needsCertification; reset and refreshState act only while it is true.
     */
    private static boolean gameStarted;

    public AntiAddictModule() {
        moduleName = "zenvaRio";
    }

    @Override
    public void onPause() {
        // Only a pending login result produces a tick. The value passed is the stored visitor
        // model's visitorSwitch, not a timer count.
        if (pendingTask != null) {
            AntiAddictListener2 curListener = pendingTask.getListener();
            int count = pendingTask.getVisitorModel().visitorSwitch;
            if (curListener != null) {
                curListener.onTick(count);
            }
        }

    }

    @Override
    public void onLoad() {
        super.onLoad();
        UserApi.addInnerListener(this);
        // Both flags are read only here, with false passed as the second argument; before onLoad
        // runs they stay false.
        antiAddictSwitch = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ZENVARIO_SWITCH", false);
        dialogSwitch = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ZENVARIO_DIALOG_SWITCH", false);
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Code 1 comes from handleInstruction outside the game and from
                        // onGameExit. It opens the instruction URL in a web page sized 95 percent
                        // in portrait and 95 by 80 in landscape, with the outer close flag off.
                        if (msg.obj instanceof LoginCheckResult) {
                            Logger2.d("YSDK", "execute real name");

                            LoginCheckResult result = (LoginCheckResult) msg.obj;
                            final AntiAddictRet ret = result.getAntiAddictRet();
                            final AntiAddictListener2 curListener = result.getListener();
                            //显示防沉迷窗口
                            final int count = result.getVisitorModel().visitorSwitch;
                            HashMap<String, String> map;
                            map = new HashMap<>();
                            map.put("webview_outer_close", "false");
                            map.put("webview_portrait_height", "95");
                            map.put("webview_portrait_width", "95");
                            map.put("webview_landscape_height", "95");
                            map.put("webview_landscape_width", "80");
                            map.put("pushId", "YSDKRealNameRegister");
                            // ret.url is passed unchanged; the page opens only if
                            // runOnResumedActivity finds a usable Activity.
                            final String url = ret.url;
                            loadUrl(url, map, new e.b() {
                                @Override
                                public void a() {
                                }

                                // Forwards the visitorSwitch captured from the result rather than
                                // count2.
                                @Override
                                public void a(final int count2) {
                                    if (curListener != null) {
                                        curListener.onTick(count);
                                    }
                                }

                                @Override
                                public void b() {
                                }
                            });
                            //上报日志
                            reportRet(ret, System.currentTimeMillis());
                        }
                        break;
                    // Codes 2 and 3 carry a bare AntiAddictRet; any throwable from dispatch goes
                    // to StatReporter instead of escaping the main thread.
                    case 2:
                        try {
                            if (msg.obj instanceof AntiAddictRet) {
                                if (listener != null) {
                                    AntiAddictRet ret = (AntiAddictRet) msg.obj;
                                    dispatchLoginLimit(ret);
                                }
                            }
                        } catch (Throwable t) {
                            StatReporter.reportError(null, t);
                        }
                        break;

                    case 3:
                        try {
                            if (msg.obj instanceof AntiAddictRet) {
                                if (listener != null) {
                                    AntiAddictRet ret = (AntiAddictRet) msg.obj;

                                    dispatchTimeLimit(ret);
                                }
                            }
                        } catch (Throwable t) {
                            StatReporter.reportError(null, t);
                        }
                        break;
                    // Code 4 comes from handleInstruction for an in-game visitor. A loginJudge
                    // with instructions takes priority and each instruction is dispatched; only
                    // when it has none does the loginUrl page open with the webview_showed_delay
                    // flag set.
                    case 4:
                        try {
                            if (msg.obj instanceof LoginCheckResult) {
                                LoginCheckResult result = (LoginCheckResult) msg.obj;
                                String webviewUrl = result.getVisitorModel().loginUrl;
                                LoginJudgeModel judgeModel = result.getVisitorModel().loginJudge;
                                if (judgeModel != null && judgeModel.retCode != -1 && judgeModel.instructions != null && judgeModel.instructions.size() > 0) {
                                    List<SingleInstructionModel> sims = judgeModel.instructions;
                                    for (SingleInstructionModel singleInstructionModel : sims) {
                                        AntiAddictRet ret = new AntiAddictRet(singleInstructionModel, judgeModel.traceId);
                                        // This path does not check listener, so with dialogSwitch
                                        // off and no listener set, the NullPointerException lands
                                        // in the catch below.
                                        dispatchLoginLimit(ret);
                                    }
                                } else if (!TextUtils.isEmpty(webviewUrl)) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("webview_outer_close", "false");
                                    map.put("pushId", "YSDKVisitorWindow");
                                    map.put("webview_showed_delay", "true");
                                    loadUrl(webviewUrl, map, null);
                                }
                            }
                        } catch (Throwable t) {
                            StatReporter.reportError(null, t);
                        }
                        break;
                    // Code 5 is sent by onRegisterWindowClose; it runs the close listener on the
                    // main thread if one is set.
                    case 5:
                        try {
                            if (registerCloseListener != null) {
                                registerCloseListener.onWindowClose();
                            }
                        } catch (Throwable t) {
                            StatReporter.reportError(null, t);
                        }
                        break;
                    // Code 6 opens loginConfirmUrl when present; TextUtils.isEmpty skips a null or
                    // empty URL.
                    case 6:
                        if (msg.obj instanceof LoginCheckResult) {
                            LoginCheckResult result = (LoginCheckResult) msg.obj;
                            String loginConfirmUrl = result.getVisitorModel().loginConfirmUrl;
                            if (!TextUtils.isEmpty(loginConfirmUrl)) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("webview_outer_close", "false");
                                map.put("pushId", "YSDKVisitorGuideWindow");
                                loadUrl(loginConfirmUrl, map, null);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // With dialogSwitch on, each login notification tries to start timing; the boolean from
        // shouldShowDialog is ignored.
        if (dialogSwitch) {
            shouldShowDialog();
        }
    }


    /**
     * Posts the page build to the current Activity, then reports on a worker thread how long this
     * call took.
     */
    private void loadUrl(final String url, final HashMap<String, String> params, final e.b callback) {
        Logger2.d("YSDK", "AntiAddictModule loadUrl");
        final long loadStart = System.currentTimeMillis();
        runOnResumedActivity(new Runnable() {
            @Override
            public void run() {
                Logger2.d("YSDK", "loadUrlWhenActivityResumed");
                // callback may be null, as codes 4 and 6 pass it.
                a_2.a(d.k().m(), url, null, 2, params, callback);
            }
        });
        // The span covers only the Activity check and the post, since the Runnable runs later; for
        // example, a start of 1000 ms and an end of 1002 ms report a duration of 2.
        final long loadEnd = System.currentTimeMillis();
        reportWebviewCost(loadEnd - loadStart, url, params);
    }

    // 在当前有效的Activity界面上执行
    private void runOnResumedActivity(Runnable runnable) {
        // All four checks must hold; otherwise the Runnable is dropped rather than queued for
        // later, and only an error is logged.
        Activity activity = d.k().b();
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null
                && activity.getWindow().getDecorView() != null) {
            Logger2.d("YSDK", "loadUrlWhenActivityResumed= " + activity.toString());
            // Posting to the decor view queues the work on that view's message queue instead of
            // running it inline.
            activity.getWindow().getDecorView().post(runnable);
            return;
        }
        Logger2.e("YSDK", "show real name window fail because cur activity is invalid");
    }

    private void reportWebviewCost(final long duration, final String url, final HashMap<String, String> params) {
        // Runs on ThreadManager so stats reporting stays off the caller's thread; the pushId, when
        // present, becomes the id field.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<String, String>();
                data.put("url", url);
                data.put("duration", String.valueOf(duration));
                if (params != null && params.containsKey("pushId")) {
                    data.put("id", params.get("pushId"));
                }
                StatReporter.report("ysdkAntiWebviewBuildCost", 0, "webview build cost", data, System.currentTimeMillis(), true);
            }
        });

    }

    @Override
    public boolean isEnabled() {
        // Returns the visitor flag set by setDialogEnabled, not antiAddictSwitch.
        return gameInBackground;
    }

    /**
     * With dialogSwitch on the listener is skipped entirely; with it off, listener must be
     * non-null.
     */
    private void dispatchLoginLimit(AntiAddictRet ret) {
        if (dialogSwitch) {
            showAntiAddictWindow(ret);
        } else {
            listener.onLoginLimitNotify(ret);
        }

    }

    /**
     * Same split as dispatchLoginLimit, but calls onTimeLimitNotify.
     */
    private void dispatchTimeLimit(AntiAddictRet ret) {
        if (dialogSwitch) {
            showAntiAddictWindow(ret);
        } else {
            listener.onTimeLimitNotify(ret);
        }

    }

    @Override
    public void reset() {
        // Nothing is done unless shouldShowDialog succeeded earlier. gameStarted stays true here, so
        // refreshState can restart timing.
        if (gameStarted) {
            setUserInfo("setGameBackground");
            // 如果任务正在运行，则重置任务和计时器
            if (isGameTimerRunning()) {
                // The elapsed seconds are read from the stored task before b is called with the
                // same key, so the duration comes from the running task.
                int duration = ((GameDurationTask) getDataStore().a("YSDKGameDuration")).getElapsedSeconds();
                getDataStore().b("YSDKGameDuration");
                UserLoginRet record = UserApi.getInstance().getLoginRecord();
                JudgeTimingParams timingParams = new JudgeTimingParams();
                timingParams.factType = 13;
                timingParams.platform = ePlatform.getEnum(record.platform);
                timingParams.userId = record.open_id;
                timingParams.duration = duration;
                timingParams.visitorSwitch = gameInBackground ? 1 : 0;
                // factType 13 carries the duration, for example 600 seconds with visitorSwitch 1
                // after setDialogEnabled(true). With a null callback, no time-limit instructions
                // are handled from this response, unlike the request in needsCertification.
                JudgeTimingRequest timingRequest = new JudgeTimingRequest(timingParams, null);
                getRequestManager().a(timingRequest);
            }
        }
    }

    @Override
    public void refreshState() {
        // Starts timing again only when a session is started and no task is stored; gameStarted
        // itself is left unchanged.
        if (gameStarted) {
            setUserInfo("resetGameStartFromBackground");
            UserLoginRet record = UserApi.getInstance().getLoginRecord();
            //正在统计游戏时长，不需要重新开始统计
            if (isGameTimerRunning()) {
                return;
            }
            JudgeTimingParams timingParams = new JudgeTimingParams();
            // Builds the same start request as shouldShowDialog.
            timingParams.factType = 11;
            timingParams.platform = ePlatform.getEnum(record.platform);
            timingParams.userId = record.open_id;
            timingParams.visitorSwitch = gameInBackground ? 1 : 0;
            TimeLimitCallback callback = new TimeLimitCallback();
            // The start request and the stored task share the same TimeLimitCallback.
            JudgeTimingRequest timingRequest = new JudgeTimingRequest(timingParams, callback);
            getRequestManager().a(timingRequest);
            // Storing the task makes isGameTimerRunning true, so a second refreshState returns
            // early.
            getDataStore().a(new GameDurationTask(callback, gameInBackground));
        }
    }

    @Override
    public void notifyResult(int loginOrPlay, AntiAddictRet result) {
        // Without a listener nothing is dispatched, even with dialogSwitch on, where the listener
        // would not be used.
        if (listener == null) {
            return;
        }

        // Only 1 and 2 are acted on; other values are ignored. Dispatch runs on the caller's
        // thread, not through the handler.
        if (loginOrPlay == 1) {
            dispatchLoginLimit(result);

        }
        if (loginOrPlay == 2) {
            dispatchTimeLimit(result);
        }
    }

    @Override
    public void setAntiAddictListener(AntiAddictListener listener2) {
        listener = listener2;

    }

    @Override
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener2) {
        registerCloseListener = listener2;
    }

    @Override
    public void setQueryCertificationCallback(final QueryCertificationCallback callback) {
        // A null callback returns before any request is built.
        if (callback == null) {
            return;
        }
        // A fresh UserLoginRet is filled from UserApi, so the request uses the current login type,
        // platform, open_id and token.
        UserLoginRet loginRecord = new UserLoginRet();
        UserApi.getInstance().fillLoginRet(loginRecord);
        CertificationRequest request = new CertificationRequest(loginRecord.getLoginType(), loginRecord.platform, loginRecord.open_id, loginRecord.getAccessToken(),
                new h() {
                    @Override
                    public void a(Object resp) {
                        // The response is cast without a check; any other type throws
                        // ClassCastException in this callback.
                        CertificationResponse response = (CertificationResponse) resp;
                        onCertificationResponse(response);
                    }

                    public void onCertificationResponse(CertificationResponse response) {
                        callback.onQueryCertification(response.getCertificationRect());
                    }
                });
        getRequestManager().a(request);
    }

    private void showAntiAddictWindow(AntiAddictRet ret) {
        // 防止重复弹窗
        if (windowShown) {
            return;
        }
        // Set before the window is built, so a second call while it is open returns without
        // showing anything; the call is not queued.
        windowShown = true;
        // b is constructed with the Activity from d.k().b() and the instruction, then handed to
        // EventBus.post.
        b window = new b(d.k().b(), ret);
        // Once this window is closed, the next instruction shows its own.
        window.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                windowShown = false;
            }
        });
        EventBus.post(window);
    }

    /**
     * Routes one instruction by rule family and by whether play is in progress. ruleFamily must be
     * non-null, because both equals and the string switch throw NullPointerException on null, and
     * curListener must be non-null on every path.
     */
    void handleInstruction(AntiAddictRet ret, VisitorLoginModel visitorLoginModel, AntiAddictListener2 curListener, boolean inGame) {
        LoginCheckResult result = new LoginCheckResult(ret, visitorLoginModel, curListener);
        // Overwritten for each instruction, so after the loop in checkLoginRules it holds the last
        // one.
        pendingTask = result;
        Message msg;
        // 游戏中弹框
        if (inGame) {
            // In game, any other rule family falls through to the generic login-limit path below.
            if (ret.ruleFamily.equals("xg_smrz")) {
                // visitorSwitch 1 with loginState 0 takes the visitor branch, which sets the
                // static visitor flag, stops the listener and sends code 4. Any other pair, for
                // example 1 and 1, sends code 5 and reports onLimitReached.
                if (visitorLoginModel.visitorSwitch == 1 && visitorLoginModel.loginState == 0) {
                    setDialogEnabled(true);
                    curListener.onStop();
                    msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    onRegisterWindowClose();
                    curListener.onLimitReached();

                }
                return;
            }
        } else {
            // Outside the game only xg_smrz returns early, sending code 1 to open the real-name
            // page; other families fall through.
            switch (ret.ruleFamily) {
                case "xg_smrz": {
                    curListener.onStart();
                    setUserInfo("user need register real name");
                    msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                    reportInstruction(ret, "login");
                    return;
                }
            }
        }
        // On the generic path the listener gets the raw result at once, and code 2 later shows a
        // window or calls onLoginLimitNotify on the main thread.
        curListener.onResult(ret);
        setUserInfo("user has login anti-addict limit");
        msg = Message.obtain();
        msg.what = 2;
        msg.obj = ret;
        handler.sendMessage(msg);
        reportInstruction(ret, "login");

    }

    @Override
    public void onRegisterWindowClose() {
        // Moves to the main thread through code 5, so the close listener never runs on the
        // caller's thread.
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);

    }

    @Override
    public void onGameExit() {
        // Replays the last pending result as code 1, which reopens its page; with nothing pending,
        // nothing happens.
        if (pendingTask != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = pendingTask;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean shouldShowDialog() {
        String message;
        if (!antiAddictSwitch) {
            message = "setGameStart false: 未开启实名认证开关";
        } else {
            UserLoginRet loginRet = getLoginRet();
            if (TextUtils.isEmpty(loginRet.open_id)) {
                setUserInfo("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
                return false;
            }
            if (TextUtils.isEmpty(loginRet.getAccessToken())) {
                setUserInfo("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
                return false;
            }
            if (com.tencent.ysdk.shell.framework.b.f()) {
                //将gamestart置为true
                gameStarted = true;
                // gameStarted is set even when a task already exists, so a repeat call leaves the
                // session started but returns false.
                if (!isGameTimerRunning()) {
                    setUserInfo("setGameStart: success");
                    JudgeTimingParams timingParams = new JudgeTimingParams();
                    timingParams.factType = 11;
                    timingParams.platform = ePlatform.getEnum(loginRet.platform);
                    timingParams.userId = loginRet.open_id;
                    timingParams.visitorSwitch = gameInBackground ? 1 : 0;
                    TimeLimitCallback callback = new TimeLimitCallback();
                    JudgeTimingRequest timingRequest = new JudgeTimingRequest(timingParams, callback);
                    getRequestManager().a(timingRequest);
                    // Returns true only on this path, where a new start request is sent and a task
                    // is stored.
                    getDataStore().a(new GameDurationTask(callback, gameInBackground));
                    return true;
                } else {
                    message = "setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()";
                }
            } else {
                message = "setGameStart false: 当前应用不在前台，无法设置游戏开始";
            }
        }
        setUserInfo(message);
        return false;
    }

    @Override
    public boolean needsCertification() {
        String message;
        // Ending requires a started session and a non-empty open_id; the access token is not
        // checked here.
        if (!gameStarted) {
            message = "setGameEnd false: 未设置游戏开始，无法设置游戏结束";
        } else {
            UserLoginRet loginRet = getLoginRet();
            if (TextUtils.isEmpty(loginRet.open_id)) {
                message = "setGameEnd false: 用户未登录，无法设置游戏结束";
            } else {
                // Cleared before the task check, so even when no task exists the session counts as
                // ended and reset and refreshState stop acting.
                gameStarted = false;
                if (isGameTimerRunning()) {
                    int duration = ((GameDurationTask) getDataStore().a("YSDKGameDuration")).getElapsedSeconds();
                    getDataStore().b("YSDKGameDuration");
                    JudgeTimingParams timingParams = new JudgeTimingParams();
                    timingParams.factType = 13;
                    timingParams.platform = ePlatform.getEnum(loginRet.platform);
                    timingParams.userId = loginRet.open_id;
                    timingParams.duration = duration;
                    timingParams.visitorSwitch = gameInBackground ? 1 : 0;
                    // Unlike in reset, this end request has a callback, so its response can update
                    // playedSeconds and dispatch time-limit instructions.
                    TimeLimitCallback callback = new TimeLimitCallback();
                    JudgeTimingRequest timingRequest = new JudgeTimingRequest(timingParams, callback);
                    getRequestManager().a(timingRequest);
                    setUserInfo("setGameEnd: success");
                    return true;
                } else {
                    // Both this message and the generic one below are logged on this path.
                    setUserInfo("setGameEnd false: 任务未开始，无需设置游戏结束");
                }
                message = "setGameEnd false: 设置游戏结束失败";
            }
        }
        setUserInfo(message);
        return false;
    }

    /**
     * A task counts as running whenever the lookup under the key yields a GameDurationTask; null
     * or any other object counts as not running.
     */
    boolean isGameTimerRunning() {
        return getDataStore().a("YSDKGameDuration") instanceof GameDurationTask;
    }

    UserLoginRet getLoginRet() {
        return UserApi.getInstance().getLoginRecord();
    }

    com.tencent.ysdk.shell.framework.m.b getDataStore() {
        return com.tencent.ysdk.shell.framework.m.b.a();
    }

    k getRequestManager() {
        return k.a();
    }


    @Override
    public void setDialogEnabled(boolean isInGame) {
        // Writes only the static visitor flag, which isEnabled and every timing request read.
        gameInBackground = isInGame;
    }

    @Override
    public int getAgeLevel() {
        // Returns the seconds from the last successful timing response, or 0 before any such
        // response.
        return playedSeconds;
    }

    private void reportInstruction(AntiAddictRet ret, String opportunity) {
        // A null result is skipped; opportunity is login when called from handleInstruction and
        // time when called from timing responses.
        if (ret == null) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("Instruction_type", String.valueOf(ret.type));
        data.put("Instruction_name", ret.getTraceRuleName());
        data.put("Instruction_rulefamily", ret.ruleFamily);
        data.put("Instruction_opportunity", opportunity);
        data.put("Instruction_title", ret.title);
        data.put("Instruction_content", ret.content);
        data.put("Instruction_url", ret.url);
        StatReporter.report("YSDK_Instruction_Request", 0, "anti addiction instruction", data, System.currentTimeMillis(), true);
    }


    @Override
    public void reportRet(AntiAddictRet ret, long start) {
        // A null result sends neither the execution record nor the stat.
        if (ret == null) {
            return;
        }
        ReportExecuteParams params = new ReportExecuteParams();
        params.instrTraceId = ret.getTraceId();
        // Milliseconds become whole seconds by integer division, so 5,000,999 ms gives 5,000; the
        // int cast holds until the seconds pass 2,147,483,647.
        params.execTime = (int) (start / 1000);
        params.ruleName = ret.getTraceRuleName();
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        params.userId = loginRet.open_id;
        params.platform = ePlatform.getEnum(loginRet.platform);
        ReportExecuteRequest reportExecuteRequest = new ReportExecuteRequest(params);
        getRequestManager().a(reportExecuteRequest);
        Map<String, String> data = new HashMap<String, String>();
        data.put("antiAddcitRuleFamily", ret.ruleFamily);
        data.put("antiAddcitRuleName", ret.getTraceRuleName());
        data.put("antiAddcitTraceId", ret.getTraceId());
        // The stat keeps the original millisecond start time, not the truncated seconds.
        StatReporter.report("YSDK_Anti_Addiction", 0, "execute antiaddic instruction", data, start, true);
    }

    @Override
    public boolean checkLoginRules(JSONObject judgeJson, JSONObject visitorJson, AntiAddictListener2 listener, boolean inGame) {
        // Returns true only when the switch is on and the judge JSON parses to a retCode other
        // than -1 with at least one instruction; every other case clears the visitor flag and
        // returns false.
        if (!antiAddictSwitch) {
            setDialogEnabled(false);
            return false;
        } else {
            LoginJudgeModel judgeModel = new LoginJudgeModel(judgeJson);
            if (judgeModel.retCode != -1 && judgeModel.instructions != null && judgeModel.instructions.size() > 0) {
                // The visitor model is parsed once and shared by all instructions in the loop.
                VisitorLoginModel visitorLoginModel = new VisitorLoginModel(visitorJson);
                List<SingleInstructionModel> sims = judgeModel.instructions;
                for (SingleInstructionModel singleInstructionModel : sims) {
                    AntiAddictRet ret = new AntiAddictRet(singleInstructionModel, judgeModel.traceId);
                    // 通知回调
                    handleInstruction(ret, visitorLoginModel, listener, inGame);
                }
                return true;
            } else {
                setDialogEnabled(false);
            }
        }
        return false;
    }

    @Override
    public void setUserInfo(String message) {
        // Messages reach Logcat only in debug mode; otherwise they are dropped.
        if (debugMode) {
            Log.d("YSDK_ZenvaRio", message);
        }

    }

    @Override
    public void setDebugMode(boolean isDebug) {
        debugMode = isDebug;

    }

    /**
     * Handles the start and end timing responses. As an inner class it updates the module's
     * playedSeconds and posts through the module's handler.
     */
    class TimeLimitCallback implements h {

        @Override
        public void a(Object response) {
            // Cast without a check; a response of another type throws ClassCastException.
            JudgeTimingResponse tResponse = (JudgeTimingResponse) response;
            onTimeLimitResult(tResponse);
        }

        public void onTimeLimitResult(JudgeTimingResponse response) {
            // Only a response whose a_5 is 0 is used; otherwise playedSeconds and instructions
            // stay untouched.
            if (response.a_5 == 0) {
                playedSeconds = response.getDuration();
                if (response.getInstructions() != null) {
                    if (response.getInstructions().size() > 0) {
                        List<SingleInstructionModel> instructions = response.getInstructions();
                        // Each instruction becomes its own code 3 message, so two instructions
                        // yield two dispatches. With dialogSwitch on, the windowShown guard drops
                        // the second window while the first is still open.
                        for (SingleInstructionModel singleInstructionModel : instructions) {
                            setUserInfo("user has time anti-addict limit");
                            AntiAddictRet ret = new AntiAddictRet(singleInstructionModel, response.getTraceId());
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = ret;
                            handler.sendMessage(msg);
                            reportInstruction(ret, "time");
                        }
                    }
                }
            }
        }
    }
}
