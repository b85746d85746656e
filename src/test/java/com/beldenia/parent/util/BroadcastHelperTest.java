/*
 * Checks that a native broadcast reaches both ordinary receivers and the JavaScript handler of an
 * open web page, and that name and value arrays become string extras. Each test registers a
 * receiver or opens the page before it sends. The first test idles the main looper before it
 * asserts, because delivery to registered receivers is queued there.
 */
package com.beldenia.parent.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.beldenia.parent.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastHelperTest {

    @Test
    public void nativeBroadcastReachesReceiversAndWebPages() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("args"));
            }
        }, new IntentFilter("com.beldenia.parent.test"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();

        // The payload holds a single quote, two backslashes, double quotes and CR LF, so every
        // escaping case for a single-quoted JavaScript literal is exercised.
        String args = "{\"a\":\"it's\\\\\"}\r\n";
        BroadcastHelper.getInstance().sendNativeBroadcast(app, "com.beldenia.parent.test", args);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(args, received.get(0));
        // The sent Intent is limited to this app's package.
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
        // The expected call is javascript:on + action + ('args'). The two backslashes become four,
        // the single quote becomes \', CR and LF become backslash-r and backslash-n, and the
        // double quotes are left as they are.
        assertEquals("javascript:oncom.beldenia.parent.test('{\"a\":\"it\\'s\\\\\\\\\"}\\r\\n')",
                shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void namesAndValuesGoAsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The two arrays are index-aligned: the i-th name is paired with the i-th value.
        BroadcastHelper.getInstance().sendNativeBroadcast(app, "com.beldenia.parent.test",
                new String[]{"msgId", "type"}, new String[]{"m1", "fileMsg"});
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.beldenia.parent.test", sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals("m1", sent.getStringExtra("msgId"));
        assertEquals("fileMsg", sent.getStringExtra("type"));
    }
}
