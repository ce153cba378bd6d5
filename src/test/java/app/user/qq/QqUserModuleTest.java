/*
 * Covers the QQ user module through the app's UserApi: a QQ launch intent becomes a wake-up and
 * then, on resume, a QQ login stored in the local user database. A later start flags a stored
 * token that is near its end. A WX logout clears the stored token while keeping the row.
 */
package app.user.qq;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import a.a.a.a.c.s.f.u117a.userdb.UserDbHelper;
import a.a.a.a.c.s.f.u117a.userdb.UserInfoDao;
import app.module.ModuleManager;
import app.user.UserApi;
import app.wx.storage.WxUserDbHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ysdk.user.login.QqLoginApi;

@RunWith(RobolectricTestRunner.class)
public class QqUserModuleTest {

    @Test
    public void aQqLaunchIsStoredAsTheLoginUntilItsTokenNearsItsEnd() {
        FreshGameSdk.start("{}");
        FreshGameSdk.Game game = new FreshGameSdk.Game();
        UserApi.getInstance().setUserListener(game);

        // The intent's extras give the launch platform, open id, access token and pay token.
        UserApi.getInstance().handleIntent(new Intent().putExtra("platform", "qq_m").putExtra("openid", "QQ-OPEN-1")
                .putExtra("atoken", "access-1").putExtra("ptoken", "pay-1"));
        Waits.until("the wake-up", () -> !game.wakeups.isEmpty());
        WakeupRet wakeup = game.wakeups.get(0);
        // A QQ launch reaches the game as a wake-up with flag 3302 and the intent's open id, and
        // it also sets the start platform.
        assertEquals(3302, wakeup.flag);
        assertEquals("QQ-OPEN-1", wakeup.open_id);
        assertEquals(ePlatform.QQ, UserApi.getInstance().getStartPlatform());

        // The login only follows on resume, after the wake-up; the test waits for it separately.
        UserApi.getInstance().onResume(null);
        Waits.until("the QQ login", () -> !game.logins.isEmpty());
        UserLoginRet login = game.logins.get(0);
        assertEquals(0, login.flag);
        assertEquals(ePlatform.QQ.val(), login.platform);
        assertEquals("access-1", login.getAccessToken());
        // The pay token from the intent is kept in the latest stored user row.
        assertEquals("pay-1", UserInfoDao.getLatestUser().payToken);

        // At a later start, less than a day before the access token's end.
        ContentValues nearEnd = new ContentValues();
        // The expiry is in seconds: now plus 3600, one hour away, which is well under a day.
        nearEnd.put("access_token_expire", System.currentTimeMillis() / 1000 + 3600);
        UserDbHelper.getInstance().a("qq_user_info", nearEnd, null, null);
        // A restart reads the stored login again, and with the token this close to its end the
        // record's flag is 101001.
        FreshGameSdk.start("{}");
        UserLoginRet record = QqUserFacade.getInstance().getLoginRet();
        assertEquals("QQ-OPEN-1", record.open_id);
        assertEquals(101001, record.flag);
    }

    @Test
    public void aQqLaunchWithoutTokensAndNoLocalLoginIsReadAndLoggedIn() {
        FreshGameSdk.start("{}");
        FreshGameSdk.Game game = new FreshGameSdk.Game();
        UserApi.getInstance().setUserListener(game);

        // There are no token extras here, only the platform and the open id.
        UserApi.getInstance().handleIntent(new Intent().putExtra("platform", "qq_m").putExtra("openid", "QQ-OPEN-2"));
        Waits.until("the wake-up", () -> !game.wakeups.isEmpty());
        assertEquals(3302, game.wakeups.get(0).flag);

        UserApi.getInstance().onResume(null);
        Waits.until("the QQ login", () -> !game.logins.isEmpty());
        // The login's open id still comes from the intent.
        assertEquals("QQ-OPEN-2", game.logins.get(0).open_id);
        assertEquals(ePlatform.QQ.val(), game.logins.get(0).platform);
    }

    @Test
    public void aWxLogoutClearsTheStoredTokens() {
        FreshGameSdk.start("{}");
        // The stored WX row is active and holds an access token.
        ContentValues row = new ContentValues();
        row.put("open_id", "WX-OPEN-1");
        row.put("access_token", "wx-access-1");
        row.put("is_active", 1);
        WxUserDbHelper.getInstance().a("wx_user_info", null, row);

        ((QqLoginApi) ModuleManager.getInstance().getModule("user_wx")).logout();

        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = WxUserDbHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT open_id, access_token, is_active FROM wx_user_info", null)) {
            cursor.moveToFirst();
            assertEquals("WX-OPEN-1", cursor.getString(0));
            assertEquals("", cursor.getString(1));
            assertEquals(0, cursor.getInt(2));
        }
    }
}
