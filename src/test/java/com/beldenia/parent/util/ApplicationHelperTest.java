package com.beldenia.parent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.beldenia.parent.service.StartupBroadcastReceiver;
import com.beldenia.parent.ui.BlankActivity;
import com.beldenia.parent.ui.TaskmsgActivity;
import com.beldenia.parent.ui.chat.ChatActivity;
import com.beldenia.parent.ui.chat.ShowImageActivity;
import com.beldenia.parent.ui.contact.SelectDepActivity;
import com.beldenia.parent.ui.contact.SelectRoleActivity;
import com.beldenia.parent.ui.contact.SelectUserActivity;
import com.beldenia.parent.ui.contact.ViewGroupActivity;
import com.beldenia.parent.ui.contact.ViewUserActivity;
import com.beldenia.parent.ui.map.MapActivity;
import com.beldenia.parent.ui.renxin.RenXinDetailActivity;
import com.beldenia.parent.ui.renxin.RenXinTemplateDetailActivity;
import com.beldenia.parent.ui.webrtc.ConverseActivity;
import com.beldenia.parent.ui.webrtc.ConverseGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApplicationHelperTest {

    private Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void screensOpenWithTheirExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(from);
        ApplicationHelper.openBlankWindow(from, "http://x/page", "返回", "标题", true);
        assertEquals("http://x/page", next(from, BlankActivity.class).getStringExtra("url"));
        ApplicationHelper.openMap(from, 116.4, 39.9);
        assertEquals(39.9, next(from, MapActivity.class).getDoubleExtra("latitude", 0), 0);
        ApplicationHelper.openImage(from, "/sdcard/a.png", "local");
        Intent image = next(from, ShowImageActivity.class);
        assertEquals("/sdcard/a.png", ((ArrayList) image.getSerializableExtra("image")).get(0));
        assertEquals("local", image.getStringExtra("type"));
        assertEquals(com.beldenia.parent.R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());

        ChatActivity open = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ApplicationHelper.openChat(from, "12", "class", "5", "大一班", "chat", "r1");
        assertTrue(open.isFinishing());
        assertEquals("5", next(from, ChatActivity.class).getStringExtra("groupId"));
        ApplicationHelper.openTemplate(from, 7, "模板");
        assertEquals(7, next(from, RenXinTemplateDetailActivity.class).getIntExtra("msgId", 0));
        ApplicationHelper.openRenXin(from, 8, "任心", true);
        assertTrue(next(from, RenXinDetailActivity.class).getBooleanExtra("delete", false));
        ApplicationHelper.openRenXin(from, 8, "任心", false);
        assertFalse(next(from, RenXinDetailActivity.class).hasExtra("delete"));
        ApplicationHelper.viewUser(from, 12);
        assertEquals(12, next(from, ViewUserActivity.class).getIntExtra("userid", 0));
        ApplicationHelper.viewGroup(from, "class", "5");
        assertEquals("class", next(from, ViewGroupActivity.class).getStringExtra("groupType"));
        ApplicationHelper.openConverse(from, "video", 12, 3, "11", "room1", "pub", null, false, false, false);
        assertEquals("room1", next(from, ConverseActivity.class).getStringExtra("room"));
        ApplicationHelper.openConverse(from, "video", 12, 3, "11", "room1", "pub", "class", "11,12", false, false, true);
        Intent group = next(from, ConverseGroupActivity.class);
        assertEquals("11,12", group.getStringExtra("usersId"));
        assertTrue((group.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ApplicationHelper.openDepSelector(from, "部门", "1", true, true, 31);
        ShadowActivity.IntentForResult deps = shadow.getNextStartedActivityForResult();
        assertEquals(31, deps.requestCode);
        assertEquals(SelectDepActivity.class.getName(), deps.intent.getComponent().getClassName());
        ApplicationHelper.openRoleSelector(from, "角色", "2", false, true, 32);
        assertEquals(SelectRoleActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        ApplicationHelper.openUserSelector(from, "人员", "3", "", true, false, 33);
        ShadowActivity.IntentForResult users = shadow.getNextStartedActivityForResult();
        assertEquals(33, users.requestCode);
        assertTrue(users.intent.getBooleanExtra("isMutiSelect", false));

        Fragment fragment = new Fragment();
        from.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        ApplicationHelper.openUserSelector(fragment, "人员", "3", "", true, false, 34);
        ShadowActivity.IntentForResult fromFragment = shadow.getNextStartedActivityForResult();
        assertEquals(SelectUserActivity.class.getName(), fromFragment.intent.getComponent().getClassName());
        assertFalse(fromFragment.intent.getBooleanExtra("forWeb", true));
    }

    @Test
    public void blankWindowResultCallsTheWebPage() {
        TaskmsgActivity task = Robolectric.buildActivity(TaskmsgActivity.class).setup().get();
        ApplicationHelper.openBlankWindowForResult(task, "http://x/pick", "返回", "选择", true, 7, "onPicked");
        assertEquals("onPicked", task.resultProcessor.get(7));
        ShadowActivity.IntentForResult started = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, started.intent).setup().get();
        assertEquals("http://x/pick", shadowOf(blank.webView).getLastLoadedUrl());

        shadowOf(task).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("args", "{\"id\":\"it's\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onPicked(\"{\\\"id\\\":\\\"it\\u0027s\\\"}\")", shadowOf(task.webView).getLastLoadedUrl());
    }

    private Thread worker;

    /** Alert and Confirm keep a worker thread in a loop of its own while the dialog shows. */
    private AlertDialog shownFromWorker(Runnable show) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        worker = new Thread(show);
        worker.start();
        long end = System.currentTimeMillis() + 5000;
        while (ShadowAlertDialog.getLatestAlertDialog() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The worker's call returns once its dialog is dismissed or its toast has had its time. */
    private void workerReturns() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            worker.join(50);
        }
        assertFalse(worker.isAlive());
    }

    @Test
    public void dialogsAndPlatformAnswers() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog alert = shownFromWorker(new Runnable() {
            public void run() {
                ApplicationHelper.Alert(activity, "保存成功");
            }
        });
        assertTrue(alert.isShowing());
        assertEquals("请注意", shadowOf(alert).getTitle().toString());
        assertEquals("保存成功", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        workerReturns();
        AlertDialog confirm = shownFromWorker(new Runnable() {
            public void run() {
                ApplicationHelper.Confirm(activity, "删除吗?", null, null);
            }
        });
        assertEquals("删除吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        workerReturns();
        worker = new Thread(new Runnable() {
            public void run() {
                ApplicationHelper.toastShort(activity, "已删除");
            }
        });
        worker.start();
        workerReturns();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());

        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(ApplicationHelper.isAppInstalled(app, app.getPackageName()));
        assertFalse(ApplicationHelper.isAppInstalled(app, "no.such.app"));
        assertFalse(ApplicationHelper.chekAutoStart(app));
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, StartupBroadcastReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        assertTrue(ApplicationHelper.chekAutoStart(app));
        assertFalse(ApplicationHelper.checkNotificationPermission(app));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        assertTrue(ApplicationHelper.checkNotificationPermission(app));
        assertFalse(ApplicationHelper.isBackground(app));
        assertEquals("家长端", ApplicationHelper.getApplicationName(app));
    }
}
