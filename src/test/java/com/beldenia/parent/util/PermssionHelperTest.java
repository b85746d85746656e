/*
 * Checks the runtime-permission helper. It asks only for the permissions not yet granted and
 * returns false while any is missing. A result is acted on only under request code 1990, and there
 * a warning toast appears once any permission is denied.
 */
package com.beldenia.parent.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermssionHelperTest {
    /**
     * Both tests use this pair, and the result arrays passed below are index-aligned with it.
     */
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void asksOnlyForMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is granted here, so the request made by checkPermission should name
        // RECORD_AUDIO alone.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermssionHelper helper = new PermssionHelper(activity);

        assertFalse(helper.checkPermission(ASKED));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the last missing permission is granted, the no-argument form returns true.
        assertTrue(helper.checkPermission());
    }

    @Test
    public void deniedResultShowsToastOtherCodesIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermssionHelper helper = new PermssionHelper(activity);

        // Code 7 is not the helper's code, so even an all-denied result shows no toast.
        helper.onRequestPermissionsResult(7, ASKED, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getLatestToast());
        // Under code 1990 an all-granted result shows no toast either.
        helper.onRequestPermissionsResult(1990, ASKED, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        // One denial out of the two is enough for the warning toast.
        helper.onRequestPermissionsResult(1990, ASKED, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("未完全开启应用所需的权限,将会影响部分功能使用", ShadowToast.getTextOfLatestToast());
    }
}
