/*
 * Checks, under Robolectric, that PermissionChecker treats an Android permission as denied until
 * it is granted, and that a granted permission is still not reported as granted once its app op is
 * set to ignored for this app.
 */
package com.heytap.mcs.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    @Test
    public void aGrantedPermissionStillNeedsItsAppOp() {
        Application app = RuntimeEnvironment.getApplication();
        String permission = Manifest.permission.READ_PHONE_STATE;
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionChecker.checkSelfPermission(app, permission));

        // Granting through the shadow application changes only the permission grant; the app op
        // keeps its default mode, so checkPermission reports PERMISSION_GRANTED here.
        shadowOf(app).grantPermissions(permission);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionChecker.checkPermission(app, permission));

        // The mode is set for this process's uid and this package, the pair the self check
        // evaluates, so the permission stays granted while its op is ignored.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.permissionToOp(permission),
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // -2 is asserted, not PERMISSION_DENIED, so a blocked app op yields a result distinct from
        // a missing permission.
        assertEquals(-2, PermissionChecker.checkSelfPermission(app, permission));
    }
}
