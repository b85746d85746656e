/*
 * Checks that tracking is allowed for exactly three tab titles and refused for another.
 */
package com.beldenia.parent.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengHelperTest {

    @Test
    public void onlyTheThreeTabsAreTracked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UmengHelper.isAllowUMENG(activity, "成长计划"));
        assertTrue(UmengHelper.isAllowUMENG(activity, "家园共育"));
        assertTrue(UmengHelper.isAllowUMENG(activity, "我的"));
        // A fourth title, the messages tab, is refused.
        assertFalse(UmengHelper.isAllowUMENG(activity, "消息"));
    }
}
