/*
 * Runs CoreService under Robolectric against a local ImServer stub loaded from stubs/imserver. It
 * covers login by name and by mobile, failed and automatic login, version and private-server
 * replies, queued messages, heartbeat and reconnect, logout, local-setting broadcasts and
 * vibration rules. setUp points the app's IM address, port and service URL at the stub, so every
 * test talks only to it. Tests drive the service with app broadcasts and observe it through the
 * broadcasts it sends, its status, the databases and the shadow notification and vibrator
 * services. They idle the main looper by hand with waitFor or runLooperFor so that posted work
 * runs.
 */
package com.beldenia.parent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.beldenia.parent.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.db.Local_setting;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.im.IMPackage;
import com.beldenia.parent.push.db.Msg;
import com.beldenia.parent.push.db.MsgDao;
import com.beldenia.parent.push.listener.FileMsgListener;
import com.beldenia.parent.service.StartupBroadcastReceiver;
import com.beldenia.parent.ui.MainActivity;
import com.beldenia.parent.util.DBHelper;
import com.beldenia.parent.util.SecurityHelper;
import com.beldenia.parent.util.ServerHelper;
import com.beldenia.parent.util.ShareUtil;
import com.beldenia.parent.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private MeansApplication app;
    private ImServer server;
    /**
     * data is the stub's live data: tests change it, for example latestVersion or a user's
     * password, and the stub's later replies follow those changes.
     */
    private Map<String, Object> data;
    /**
     * Set by startService; tearDown closes the service when a test started one.
     */
    private CoreService service;

    @Before
    public void setUp() throws Exception {
        app = (MeansApplication) RuntimeEnvironment.getApplication();
        data = ImServer.load(new File("stubs/imserver/data.json"));
        server = new ImServer(data, new File("stubs/imserver/files"));
        // The ports are read back from the server below, so the IM connection and the HTTP service
        // calls both go to this stub.
        server.start(0, 0, 0);
        app.imServerAddr = "127.0.0.1";
        app.imServerPort = server.imPort();
        app.serviceUrl = "http://127.0.0.1:" + server.httpPort() + "/service";
    }

    @After
    public void tearDown() {
        // Clears the session id and puts the heartbeat statics back to 120 and 30, because the
        // heartbeat test lowers them to 1 and static fields are shared across tests in a run.
        app.setSessionId(null);
        if (service != null) {
            service.close();
        }
        server.stop();
        CoreService.HEARTBEAT_SEC = 120;
        CoreService.HEARTBEAT_TIMEOUT_SEC = 30;
    }

    /** The current user as the login screen stores it. */
    private void storeUser(int userId, String orgCode, String loginName) {
        Local_user user = new Local_user();
        user.setUser_id(userId);
        user.setOrg_id(1);
        user.setOrg_code(orgCode);
        user.setLoginname(loginName);
        user.setLoginmode("loginname");
        // Stores the MD5 of the clear password, the same form the raw login further down sends to
        // the stub.
        user.setEncryptPassword(SecurityHelper.EncryptMD5_L32("123456"));
        app.setCurrentUser(user);
    }

    private void startService() {
        // Only create runs, so the service stays idle until a login broadcast or its own automatic
        // login.
        service = Robolectric.buildService(CoreService.class).create().get();
    }

    private void loginBroadcast(String orgCode, String loginName, String mode, String mobile, String password, String checkVersion) {
        // This is the login request the service listens for; checkVersion "1" asks it to report a
        // newer version.
        app.sendBroadcast(new Intent("com.beldenia.parent.login").putExtra("orgcode", orgCode).putExtra("loginname", loginName)
                .putExtra("mode", mode).putExtra("mobile", mobile).putExtra("password", password).putExtra("checkVersion", checkVersion));
    }

    private void startAndLogin() {
        // User 11 of org bd01 is the stub account that the name login resolves to.
        storeUser(11, "bd01", "zhangsan");
        startService();
        loginBroadcast("bd01", "zhangsan", "loginname", null, "123456", "0");
    }

    private void login() throws Exception {
        startAndLogin();
        waitFor(online());
    }

    private Callable<Boolean> online() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return service.getStatus() == CoreService.STATUS_ONLINE;
            }
        };
    }

    private Callable<Boolean> sent(final String action) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return lastSent(action) != null;
            }
        };
    }

    /**
     * Searches newest first, so a repeated action yields its latest intent; returns null when none
     * was sent.
     */
    private Intent lastSent(String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        return null;
    }

    /**
     * Idles the main looper for a wall-clock time; used where a test checks that something did not
     * happen, or to let broadcasts settle.
     */
    private void runLooperFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private HashMap<String, Object> message(String type, int senderId) {
        HashMap<String, Object> msg = new HashMap<>();
        msg.put("type", type);
        msg.put("senderId", senderId);
        // For example, sender 12 gives appDataId 512.
        msg.put("appDataId", 500 + senderId);
        return msg;
    }

    private List<Msg> storedMsgs() {
        MsgDao dao = DBHelper.getPushSession(app, true).getMsgDao();
        // clear empties the session's cache, so the query returns the rows the service wrote
        // rather than objects loaded earlier.
        DBHelper.getPushSession(app, true).clear();
        return dao.queryBuilder().where(MsgDao.Properties.User_id.eq(11)).list();
    }

    @Test
    public void loginByNameAndByMobile() throws Exception {
        login();
        assertNotNull(app.getSessionId());
        // The online broadcast carries the new session id as its args.
        assertEquals(app.getSessionId(), lastSent("com.beldenia.parent.push.online").getStringExtra("args"));
        assertEquals(Integer.valueOf(11), service.getLoginUserId());

        // A second login by mobile number on the running service switches it to user 12.
        loginBroadcast("bd01", null, "mobile", "13800000002", "123456", "0");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getStatus() == CoreService.STATUS_ONLINE && Integer.valueOf(12).equals(service.getLoginUserId());
            }
        });
    }

    @Test
    public void wrongPasswordFailsAndClearsTheUser() throws Exception {
        storeUser(11, "bd01", "zhangsan");
        startService();
        loginBroadcast("bd01", "zhangsan", "loginname", null, "bad", "0");
        waitFor(sent("com.beldenia.parent.push.loginRet"));
        // Parsed with the app's Gson, so the code reads as Long 12 and prints "12"; plain Gson
        // would print "12.0".
        Map ret = Utility.CreateGson().fromJson(lastSent("com.beldenia.parent.push.loginRet").getStringExtra("args"), Map.class);
        assertEquals("12", ret.get("code").toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getStatus() == CoreService.STATUS_LOGINFAIL;
            }
        });
        // A failed login also removes the stored user.
        assertNull(app.getCurrentUser(true));
    }

    @Test
    public void autoLoginWithAStoredUserUnlessForbidden() throws Exception {
        storeUser(11, "bd01", "zhangsan");
        // With this flag set, the stored user is not logged in by itself, even after 11 s of
        // looper time.
        ShareUtil.putBoolean(app, "NO_AUTO_LOGIN", true);
        startService();
        runLooperFor(11000);
        assertEquals(CoreService.STATUS_NOTLOGIN, service.getStatus());

        ShareUtil.putBoolean(app, "NO_AUTO_LOGIN", false);
        // A new service instance with the flag cleared logs the same stored user in without any
        // broadcast.
        startService();
        runLooperFor(10000);
        waitFor(online());
    }

    @Test
    public void loginRepliesNewVersionPrivateServerAndLoginOnOther() throws Exception {
        // With this value in the stub, a login with checkVersion "1" gets a newVersion broadcast
        // carrying the stub's downAddress.
        data.put("latestVersion", 2);
        storeUser(11, "bd01", "zhangsan");
        startService();
        loginBroadcast("bd01", "zhangsan", "loginname", null, "123456", "1");
        waitFor(sent("com.beldenia.parent.push.newVersion"));
        assertEquals(data.get("downAddress"), lastSent("com.beldenia.parent.push.newVersion").getStringExtra("args"));

        // Org pri01 is answered with a private server, so the service reconnects to that port as
        // user 21.
        loginBroadcast("pri01", "wangwu", "loginname", null, "123456", "0");
        waitFor(online());
        assertEquals(server.privatePort(), app.getImServerPort());
        assertEquals(Integer.valueOf(21), service.getLoginUserId());

        // A second client logging in as the same user on the private port makes the service
        // broadcast loginOther and drop the stored user.
        Socket other = new Socket("127.0.0.1", server.privatePort());
        String otherLogin = "{\"app\":\"sys\",\"service\":\"login\",\"orgcode\":\"pri01\",\"loginname\":\"wangwu\",\"password\":\""
                + SecurityHelper.EncryptMD5_L32("123456") + "\"}";
        other.getOutputStream().write(IMPackage.encode(1, otherLogin.getBytes("UTF-8")));
        waitFor(sent("com.beldenia.parent.push.loginOther"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getCurrentUser(true) == null;
            }
        });
        other.close();
    }

    @Test
    public void queuedMessagesAreFetchedStoredNotifiedAndReceived() throws Exception {
        login();
        // Eight messages are queued for user 11; the ids returned for the three content messages
        // are later matched to notifications.
        final int fileId = server.queueMsg(11, message("fileMsg", 12));
        final int chatId = server.queueMsg(11, message("chatMsg", 12));
        final int appId = server.queueMsg(11, message("appMsg", 13));
        server.queueMsg(11, message("msgReadRet", 12));
        server.queueMsg(11, message("appMsgReadRet", 12));
        server.queueMsg(11, message("updateContact", 12));
        server.queueMsg(11, message("orgChange", 12));
        server.queueMsg(11, message("userOnDelete", 12));
        // Five of the eight messages end up in the msg table for user 11, and the contact, org and
        // delete messages show up as broadcasts.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return storedMsgs().size() == 5;
            }
        });
        waitFor(sent("com.beldenia.parent.updateContact"));
        waitFor(sent("com.beldenia.parent.push.orgStructChange"));
        waitFor(sent("com.beldenia.parent.push.userOnDelete"));

        HashMap<String, Object> args = ServerHelper.createArgsMap(app, true);
        // Fetching again returns an empty msgs array, which shows the service drained the queue.
        assertEquals(0, ((Object[]) ServerHelper.RequestService("sys", "getNewMsg", args, app).get("msgs")).length);

        Msg file = null;
        for (Msg m : storedMsgs()) {
            if (m.getType().equals("fileMsg")) file = m;
        }
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each content message gets its own notification, tagged "msg" under its server
                // id.
                return shadowOf(nm).getNotification("msg", fileId) != null && shadowOf(nm).getNotification("msg", chatId) != null
                        && shadowOf(nm).getNotification("msg", appId) != null;
            }
        });
        // Handing the stored fileMsg content to the listener again still leaves five rows, so a
        // repeat is not stored twice.
        new FileMsgListener(service).onReceiveMsg(file.getContent());
        assertEquals(5, storedMsgs().size());

        // Cleared so the wait below sees only a push.msg sent after this point.
        shadowOf(app).clearBroadcastIntents();
        waitFor(sent("com.beldenia.parent.push.msg"));
        // msgReceive with the row id marks that row as received (receive_status 1).
        app.sendBroadcast(new Intent("com.beldenia.parent.push.msgReceive").putExtra("msgId", file.getId()));
        runLooperFor(300);
        assertEquals(Integer.valueOf(1), DBHelper.getPushSession(app, true).getMsgDao().load(file.getId()).getReceive_status());
    }

    @Test
    public void heartbeatKeepsTheConnectionAndTheServiceReconnects() throws Exception {
        // With a one-second heartbeat and timeout, the 3.5 s wait below covers several heartbeats.
        CoreService.HEARTBEAT_SEC = 1;
        CoreService.HEARTBEAT_TIMEOUT_SEC = 1;
        // The error bar in MainActivity is checked throughout to follow the connection state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login();
        runLooperFor(3500);
        assertEquals(CoreService.STATUS_ONLINE, service.getStatus());
        assertEquals(View.GONE, main.findViewById(R.id.txt_error_bar).getVisibility());

        // a password changed meanwhile is used at the next login
        ((Map<String, Object>) ((List) data.get("users")).get(0)).put("password", SecurityHelper.EncryptMD5_L32("654321"));
        // This broadcast is what passes 654321 to the service; nothing is checked until the
        // reconnect below.
        app.sendBroadcast(new Intent("com.beldenia.parent.changePassword").putExtra("password", "654321"));
        runLooperFor(100);

        // With the stub down, the heartbeat times out, the status falls to NOTLOGIN, and the error
        // bar is shown.
        server.stop();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return service.getStatus() == CoreService.STATUS_NOTLOGIN;
            }
        });
        runLooperFor(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_error_bar).getVisibility());

        // The stub restarts on the same IM port, and idleFor moves the looper clock 20 s so the
        // service's delayed reconnect runs; that login can only succeed with 654321.
        server.start(app.imServerPort, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(online());
    }

    @Test
    public void connectFailureIsReported() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stub is stopped before login, so connecting fails and loginError carries the message
        // shown to the user.
        server.stop();
        startAndLogin();
        waitFor(sent("com.beldenia.parent.push.loginError"));
        assertEquals("连接服务器失败，请检查网络设置", lastSent("com.beldenia.parent.push.loginError").getStringExtra("args"));
        runLooperFor(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_error_bar).getVisibility());
        server.start(0, 0, 0);
    }

    /** A second login closes the old connection and a logout ends the session: neither is a lost connection. */
    @Test
    public void reloginAndLogoutReportNoLostConnection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login();
        // Twenty logins run on the live connection; clearing broadcasts first makes each wait see
        // only its own online broadcast.
        for (int i = 0; i < 20; i++) {
            shadowOf(app).clearBroadcastIntents();
            loginBroadcast("bd01", "zhangsan", "loginname", null, "123456", "0");
            waitFor(sent("com.beldenia.parent.push.online"));
        }
        app.sendBroadcast(new Intent("com.beldenia.parent.logout").putExtra("args", "manual"));
        runLooperFor(800);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may carry the [202] mark, and the error bar must stay hidden.
            assertFalse(item.msg, item.msg.contains("[202]"));
        }
        assertEquals(View.GONE, main.findViewById(R.id.txt_error_bar).getVisibility());
    }

    @Test
    public void logoutQuitsTheSession() throws Exception {
        login();
        // Captured while logged in, so it holds the session id that the logout ends.
        final HashMap<String, Object> args = ServerHelper.createArgsMap(app, true);
        app.sendBroadcast(new Intent("com.beldenia.parent.logout").putExtra("args", "manual"));
        runLooperFor(500);
        // A "manual" logout takes the service offline and sets NO_AUTO_LOGIN.
        assertEquals(CoreService.STATUS_OFFLINE, service.getStatus());
        assertTrue(ShareUtil.getBoolean(app, "NO_AUTO_LOGIN"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Once the session has ended the stub answers it with code 401; the code is parsed
                // to Long 401, so toString gives "401".
                return "401".equals(ServerHelper.RequestService("sys", "getNewMsg", args, app).get("code").toString());
            }
        });

        loginBroadcast("bd01", "zhangsan", "loginname", null, "123456", "0");
        waitFor(online());
        // A logout with empty args leaves NO_AUTO_LOGIN false.
        app.sendBroadcast(new Intent("com.beldenia.parent.logout").putExtra("args", ""));
        runLooperFor(500);
        assertFalse(ShareUtil.getBoolean(app, "NO_AUTO_LOGIN"));
    }

    @Test
    public void localBroadcastsUpdateSettingsMessagesCacheAndApps() throws Exception {
        storeUser(11, "bd01", "zhangsan");
        startService();
        // The notify row for user 11 is inserted, and the localSettingChange broadcast makes the
        // service reload it into the current user.
        DBHelper.getSession(app, true).getLocal_settingDao().insert(new Local_setting(null, "notify", 11, "false"));
        app.sendBroadcast(new Intent("com.beldenia.parent.localSettingChange").putExtra("args", "notify"));
        MsgDao dao = DBHelper.getPushSession(app, true).getMsgDao();
        Msg group = new Msg();
        group.setId("g");
        group.setUser_id(11);
        group.setGroup_type("class");
        group.setGroup_id("5");
        group.setView_status(0);
        dao.insert(group);
        Msg single = new Msg();
        single.setId("s");
        single.setUser_id(11);
        single.setSender_id(12);
        single.setView_status(0);
        dao.insert(single);
        // Viewing group class/5 marks only the group row; the single message from user 12 stays
        // unviewed until the otherId view below.
        app.sendBroadcast(new Intent("com.beldenia.parent.chatMsgView").putExtra("groupType", "class").putExtra("groupId", "5").putExtra("userId", "11"));
        // A private server is stored and clearPrivateCache then drops it, so the IM address stays
        // the one set in setUp.
        app.setPrivateService("{\"code\":2017,\"privateAddr\":\"127.0.0.2\",\"privatePort\":9}");
        app.sendBroadcast(new Intent("com.beldenia.parent.clearPrivateCache"));
        // The appMsgList args become entries of app.appMap keyed by app_code.
        app.sendBroadcast(new Intent("com.beldenia.parent.appMsgList").putExtra("args", "[{\"app_code\":\"notice\"}]"));
        runLooperFor(200);

        assertEquals("false", app.getCurrentUser(false).settings.get("notify").getValue());
        // Cleared so that load reads the rows the service updated.
        DBHelper.getPushSession(app, true).clear();
        assertEquals(Integer.valueOf(1), dao.load("g").getView_status());
        assertEquals(Integer.valueOf(0), dao.load("s").getView_status());
        app.sendBroadcast(new Intent("com.beldenia.parent.chatMsgView").putExtra("otherId", "12").putExtra("userId", "11"));
        runLooperFor(100);
        DBHelper.getPushSession(app, true).clear();
        assertEquals(Integer.valueOf(1), dao.load("s").getView_status());
        assertEquals("127.0.0.1", app.getImServerAddr());
        assertEquals("notice", app.appMap.get("notice").getApp_code());
        // the receiver takes these broadcasts from this app alone
        int flags = 0;
        // Finds CoreService.Receiver among the registered receivers and checks that it was
        // registered as not exported.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof CoreService.Receiver) {
                flags = wrapper.flags;
            }
        }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);
    }

    /** A message viewed within the 2 s vibrates, only with notify and vibration on and outside quiet time. */
    @Test
    public void viewedMessageOnlyVibratesWhenAllowed() throws Exception {
        storeUser(11, "bd01", "zhangsan");
        startService();
        // Sets the user id directly instead of logging in.
        service.setUserId(11);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        receiveAndView(1);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The viewed message vibrates but leaves no notification with id 1.
        assertNull(shadowOf(nm).getNotification("msg", 1));

        shadowOf(vibrator).reset();
        // With vibration turned off, the next viewed message must not vibrate.
        app.getCurrentUser(false).settings.get("notifyVibrating").setValue("false");
        receiveAndView(2);
        assertFalse(shadowOf(vibrator).isVibrating());

        app.getCurrentUser(false).settings.get("notifyVibrating").setValue("true");
        app.getCurrentUser(false).settings.get("noDisturb").setValue("true");
        // quiet time across midnight when it starts later than it ends: an hour ago to two hours ago
        app.getCurrentUser(false).settings.get("noDisturbStart").setValue(hour(-1));
        app.getCurrentUser(false).settings.get("noDisturbEnd").setValue(hour(-2));
        // Every hour falls in quiet time here. At 14:00 the start 13:00 is later than the end
        // 12:00, and 14:00 ≥ 13:00. At 00:30 the start is 23:30 and the end 22:30, and 00:30 ≤
        // 22:30. At 01:30 the start 00:30 is before the end 23:30, and 01:30 lies between them.
        receiveAndView(3);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    private void receiveAndView(int id) throws Exception {
        // Delivers a fileMsg with this server id, then marks it viewed by server_id.
        new FileMsgListener(service).onReceiveMsg("{\"type\":\"fileMsg\",\"id\":" + id + ",\"senderId\":12}");
        DBHelper.getPushSession(app, true).getDatabase().execSQL("update msg set view_status=1 where server_id=?", new Object[]{id});
        // Waits 2.5 s, longer than the 2 s window, before the vibrator is checked.
        Thread.sleep(2500);
    }

    private String hour(int offset) {
        // Gives the clock time offset by whole hours as HH:mm; for example, -1 at 14:20 gives
        // 13:20.
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + offset * 3600000L));
    }

    @Test
    public void bootAndMainScreenStartTheService() {
        // The boot broadcast and MainActivity each queue a start of CoreService.
        new StartupBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
