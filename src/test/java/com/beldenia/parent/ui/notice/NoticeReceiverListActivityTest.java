/*
 * Robolectric tests for the notice receiver screen, run against a local ImServer stub built from a
 * JSON data file and a files directory. setUp starts the stub, points the application's serviceUrl
 * at its HTTP port and installs user 11 with an empty "users" map in the org data; tearDown stops
 * the stub. One test follows notice "n1" from an empty list to three rows and the back button, the
 * other checks the toast for notice "missing".
 */
package com.beldenia.parent.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.beldenia.parent.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.util.DateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.Callable;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeReceiverListActivityTest {
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        MeansApplication app = (MeansApplication) RuntimeEnvironment.getApplication();
        server = new ImServer(ImServer.load(new File("stubs/imserver/data.json")), new File("stubs/imserver/files"));
        // httpPort() is read after start rather than fixed, so the service URL follows whatever
        // port the stub bound.
        server.start(0, 0, 0);
        app.serviceUrl = "http://127.0.0.1:" + server.httpPort() + "/service";
        Local_user self = new Local_user();
        self.setUser_id(11);
        app.setCurrentUser(self);
        app.getOrg().put("users", new HashMap<String, Object>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so the load request for the
     * given noticeId has already been made when this returns.
     */
    private NoticeReceiverListActivity open(String noticeId) {
        return Robolectric.buildActivity(NoticeReceiverListActivity.class,
                new Intent().putExtra("noticeId", noticeId)).setup().get();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void receiversAreListedWithTheirStatus() throws Exception {
        NoticeReceiverListActivity activity;
        synchronized (server) { // the server answers once the screen is up
            activity = open("n1");
        }
        final ListView list = (ListView) activity.findViewById(R.id.lv_receiver);
        // the rows change on the UI thread alone: while the loaded rows wait for it, the list has none
        long end = System.currentTimeMillis() + 10000;
        // The main looper stays idle until the loaded rows are posted to it; the loop polls every
        // 20 ms and fails after 10 seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The posted update has not run yet, so the adapter still reports no rows.
        assertEquals(0, list.getAdapter().getCount());
        // The condition holds once the queued update has given the adapter all three receivers.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("接收人列表", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        // A null convertView makes the adapter build a fresh row for the first receiver.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("张三", text(first, R.id.text_title));
        assertEquals("未接收", text(first, R.id.text_content));
        assertEquals("", text(first, R.id.text_time));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("已接收", text(second, R.id.text_content));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected text comes from the same DateHelper.HumanDate call on the stub's timestamp,
        // parsed in the default time zone, so the test does not fix its format.
        assertEquals(DateHelper.HumanDate(format.parse("2026-12-01 08:30:00"), false, false), text(second, R.id.text_time));
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("已查看", text(third, R.id.text_content));
        assertEquals(DateHelper.HumanDate(format.parse("2026-12-01 09:00:00"), false, false), text(third, R.id.text_time));

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorShowsAToast() throws Exception {
        // An id the stub has no data for makes the load fail; the wait ends once any toast
        // appears, then its text is checked.
        open("missing");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("加载数据失败", ShadowToast.getTextOfLatestToast());
    }
}
