/*
 * Checks the mapping from sensor angle to requested orientation by calling onOrientationChanged
 * directly on an activity, with no real sensor.
 */
package com.beldenia.parent.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientoinHelperTest {

    @Test
    public void sensorReadingSetsRequestedOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientoinHelper helper = new OrientoinHelper(activity);

        // The steps run in sequence on one activity, so each check also shows that the new request
        // replaces the one before it. -1 (no reading) gives unspecified, 270 gives landscape, 90
        // gives reverse landscape and 180 gives reverse portrait.
        helper.onOrientationChanged(-1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        helper.onOrientationChanged(270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        helper.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        helper.onOrientationChanged(180);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
    }
}
