/*
 * Checks that IRemoteService.Stub.asInterface wraps a local service in another object, and that
 * every method answers correctly through it with its argument intact. A null binder must give
 * null.
 */
package ipc.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IRemoteServiceTest {

    /**
     * Fixed answers with the argument appended, so a mixed-up method or a lost argument shows as a
     * wrong string, for example getTextFor("a") must come back as text for a.
     */
    static class LocalService extends IRemoteService.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String getText() {
            return "text";
        }

        @Override
        public String getTextFor(String msg) {
            return "text for " + msg;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public String getLabel() {
            return "label";
        }

        @Override
        public String getLabelFor(String msg) {
            return "label for " + msg;
        }
    }

    @Test
    public void eachCallIsAnsweredThroughTheBinder() throws Exception {
        LocalService service = new LocalService();
        IRemoteService remote = IRemoteService.Stub.asInterface(service);

        // As the wrapper is not the service itself, the answers below come by way of the binder
        // instead of direct calls.
        assertNotSame(service, remote);
        assertEquals("text", remote.getText());
        assertEquals("text for a", remote.getTextFor("a"));
        assertTrue(remote.isReady());
        assertEquals("label", remote.getLabel());
        assertEquals("label for b", remote.getLabelFor("b"));
        assertNull(IRemoteService.Stub.asInterface(null));
    }
}
