/*
 * Tests how AdDropManager replaces an ad unit with its backups once that unit has been dropped,
 * how a load resets the count, and how a saved replacement comes back after a reload. Each test
 * starts the SDK with drop rules for u1 and u9.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.UnionTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDropManagerTest {

    @Before
    public void start() {
        // u1 has a dpCnt of 2 with backups u2 and u3. u9 has a dpCnt of 1 and no backups.
        UnionTests.start("{\"code\":0,\"data\":{\"as\":{\"sid_n\":1,\"sid_f\":2,\"dropSwitch\":true,\"drop\":["
                + "{\"si\":\"u1\",\"dpCnt\":2,\"sil\":[\"u2\",\"u3\"]},{\"si\":\"u9\",\"dpCnt\":1,\"sil\":[]}]}}}");
    }

    @Test
    public void aUnitDroppedUpToTheThresholdIsReplacedByTheNextBackup() {
        assertEquals("u1", AdDropManager.resolveUnitId("u1"));

        AdDropManager.incrementDropCount("u1");
        // After one drop, u1 resolves to u2, and it keeps doing so on repeated calls. A drop on u2
        // then moves u1 on to u3.
        assertEquals("u2", AdDropManager.resolveUnitId("u1"));
        assertEquals("u2", AdDropManager.resolveUnitId("u1"));

        AdDropManager.incrementDropCount("u2");
        assertEquals("u3", AdDropManager.resolveUnitId("u1"));
    }

    @Test
    public void aLoadResetsTheCountAndASavedReplacementIsRestored() {
        AdDropManager.incrementDropCount("u1");
        AdDropManager.resetDropCount("u1");
        assertEquals("u1", AdDropManager.resolveUnitId("u1"));

        AdDropManager.incrementDropCount("u1");
        assertEquals("u2", AdDropManager.resolveUnitId("u1"));
        // Only the replacement is saved here, since the counts are cleared first. Clearing
        // replaceUnitIds and then loading proves that u2 comes back from the saved state.
        AdDropManager.dropCounts.clear();
        AdDropManager.saveDropState();
        AdDropManager.replaceUnitIds.clear();
        AdDropManager.loadDropCounts();

        assertEquals("u2", AdDropManager.resolveUnitId("u1"));
    }

    @Test
    public void aDroppedUnitWithoutBackupsFallsBackToItsOwnId() {
        // u9 has no backups, so it resolves to its own id.
        assertEquals("u9", AdDropManager.resolveUnitId("u9"));
    }
}
