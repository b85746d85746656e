/*
 * Checks the error bar, which the helper reaches through the application's reference to the main
 * activity, and the loading dialog, which is tied to an activity. Each change to the bar is
 * checked after the main looper has been idled.
 */
package com.beldenia.parent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

    @Test
    public void errorBarShowsAndHidesOnTheMainScreen() {
        MeansApplication app = (MeansApplication) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The bar is looked up once and reused, so the later checks see the same view the helper
        // changes.
        TextView bar = (TextView) controller.get().findViewById(R.id.txt_error_bar);

        UIHelper.showErrorBar("网络不可用", app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("网络不可用", bar.getText().toString());

        UIHelper.hideErrorBar(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());

        // After destroy, the application no longer holds a main activity. Both calls must then
        // return without throwing, even though no bar is left to change.
        controller.pause().stop().destroy();
        assertNull(app.mainActivity);
        UIHelper.showErrorBar("网络不可用", app);
        UIHelper.hideErrorBar(app);
    }

    @Test
    public void loadingDialogOnlyForARunningActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The returned dialog is already showing, and it is dismissed with the same activity that
        // showed it.
        ProgressDialog pd = UIHelper.showLoadingDialog(controller.get());
        assertTrue(pd.isShowing());
        UIHelper.dismissLoadingDialog(pd, controller.get());
        assertFalse(pd.isShowing());

        // Once the activity is finishing, showLoadingDialog returns null instead of a dialog, so
        // callers have to handle null.
        controller.get().finish();
        assertNull(UIHelper.showLoadingDialog(controller.get(), "..."));
    }
}
