package com.beldenia.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.beldenia.parent.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric (not a test; the normal test run leaves it out):
 * opens MainActivity, creates the services it starts (as the platform does), logs in as the login
 * screen does when -Dorg, -Dloginname and -Dpassword are given, prints the app's log and runs the
 * main looper for -Dseconds (default 30).
 * mvn test -Dtest=AppStart -Dseconds=60 -Dorg=bd01 -Dloginname=zhangsan -Dpassword=123456
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        if (System.getProperty("org") != null) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.beldenia.parent.login")
                    .putExtra("orgcode", System.getProperty("org")).putExtra("loginname", System.getProperty("loginname"))
                    .putExtra("mode", "loginname").putExtra("password", System.getProperty("password"))
                    .putExtra("checkVersion", "0"));
        }
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 30);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
