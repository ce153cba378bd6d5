/*
 * Checks the WX QR code login presenter against a hand-built screen. A helper gives a plain
 * activity the QR image, tips and loading views and then calls auth. One test checks that the
 * loading shows and reads the scan-code request's query. The other sets the endpoint to fail and
 * waits for the loading to be hidden again.
 */
package app.wx.qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.d;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.R;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QrCodePresenterImplTest {

    /** The QR login screen: an activity whose layout holds the QR views. */
    private static ProgressBar openQrScreenAndAuth() {
        // setup() runs the activity through create, start and resume before the layout is swapped
        // in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        ImageView qrCode = new ImageView(activity);
        // The three views carry the R ids that go with the QR screen, so the presenter created on
        // this activity works on these views.
        qrCode.setId(R.id.com_tencent_ysdk_qrCodeIm);
        TextView tips = new TextView(activity);
        tips.setId(R.id.com_tencent_ysdk_tipsTv);
        ProgressBar loading = new ProgressBar(activity);
        loading.setId(R.id.com_tencent_ysdk_loadingIm);
        // The loading starts out INVISIBLE, so seeing VISIBLE after auth shows that auth turned it
        // on.
        loading.setVisibility(View.INVISIBLE);
        layout.addView(qrCode);
        layout.addView(tips);
        layout.addView(loading);
        activity.setContentView(layout);

        // Returns only the loading view, because that is the one view both tests check.
        QrCodePresenterImpl.create(activity).auth();
        return loading;
    }

    @Test
    public void theQrLoginIsRequestedWhileTheLoadingShows() {
        StandInServer server = FreshGameSdk.start("{}");

        ProgressBar loading = openQrScreenAndAuth();

        // Asserted straight after auth and before any wait, so the loading must already show when
        // auth returns.
        assertEquals(View.VISIBLE, loading.getVisibility());
        Waits.until("the QR request", () -> FreshGameSdk.last(server, "/auth/wx_scan_code_login") != null);
        StandInServer.Request request = FreshGameSdk.last(server, "/auth/wx_scan_code_login");
        // The openappid query must equal the value d.k().n() returns.
        assertEquals(d.k().n(), request.query("openappid"));
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message", request.query("scope"));
        // The platform query is the string "2".
        assertEquals(String.valueOf(2), request.query("platform"));
    }

    @Test
    public void aServerErrorHidesTheLoading() {
        FreshGameSdk.start("{}");
        // The scan-code endpoint answers 500 for this test.
        GameSdkRoutes.setOutage("/auth/wx_scan_code_login", 500);

        ProgressBar loading = openQrScreenAndAuth();

        // The loading is hidden again once the failed request has been handled.
        Waits.until("the loading hidden", () -> loading.getVisibility() == View.INVISIBLE);
    }
}
