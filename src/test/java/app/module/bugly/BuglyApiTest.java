/*
 * Checks that an uncaught exception on a thread becomes a crash report carrying what the game's
 * listener supplies. The report's message is the exception's, extmsg holds the listener's text,
 * and extraData holds its bytes.
 */
package app.module.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.weltaria.xyfdc.GameSdkLogin;
import com.tencent.ysdk.module.bugly.BuglyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuglyApiTest {

    @Test
    public void aCrashCarriesTheGamesData() throws Exception {
        GameSdkLogin.start();
        BuglyApi.getInstance().setBuglyListener(new BuglyListener() {
            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[]{7, 8};
            }

            @Override
            public String OnCrashExtMessageNotify() {
                return "level 3";
            }
        });
        // The exception escapes run, so it reaches the thread's uncaught-exception handling rather
        // than being caught here.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The uncaught handler runs on the dying thread before it ends, so after join the report
        // is recorded.
        crashing.join();

        List<CrashReport.Report> reports = CrashReport.getReports();
        // The newest report is the one checked, since earlier cases may have left theirs.
        CrashReport.Report report = reports.get(reports.size() - 1);
        assertEquals("boom", report.errorMessage);
        assertEquals("level 3", report.extras.get("extmsg"));
        assertArrayEquals(new byte[]{7, 8}, report.extraData);
    }
}
