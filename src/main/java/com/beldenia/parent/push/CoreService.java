/*
 * Runs as an Android service that keeps a TCP connection to a push server, logs in over it and
 * routes the server's messages to per-type listeners. onCreate starts a one-second polling thread
 * that rebroadcasts unreceived local Msg rows, fills the listener map, registers the broadcast
 * receiver and schedules a delayed auto-login. login() loads credentials through init, connects
 * and sends a LoginMsg on a worker thread, then starts a PushReader thread on the main handler
 * that feeds onMessage. A successful loginRet marks the service online, sends a heartbeat and
 * pulls cached messages over ServerHelper requests, dispatching each through processMsg. status,
 * sessionId, the credential fields and the socket stream are shared by the main thread, the
 * receiver, timer and worker threads; quit sets OFFLINE, and after that only a login broadcast or
 * setStatus lets login run again.
 */
package com.beldenia.parent.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldenia.parent.MeansApplication;
import com.beldenia.parent.R;
import com.beldenia.parent.db.Local_setting;
import com.beldenia.parent.db.Local_settingDao;
import com.beldenia.parent.db.Local_user;
import com.beldenia.parent.im.IMPackage;
import com.beldenia.parent.im.messages.LoginMsg;
import com.beldenia.parent.im.messages.LoginRetMsg;
import com.beldenia.parent.im.messages.RequestMsg;
import com.beldenia.parent.push.db.DaoSession;
import com.beldenia.parent.push.db.Msg;
import com.beldenia.parent.push.db.MsgDao;
import com.beldenia.parent.push.listener.AppMsgListener;
import com.beldenia.parent.push.listener.ChatMsgListener;
import com.beldenia.parent.push.listener.ErrorListener;
import com.beldenia.parent.push.listener.FileMsgListener;
import com.beldenia.parent.push.listener.LoginListener;
import com.beldenia.parent.push.listener.LoginOnOtherListener;
import com.beldenia.parent.push.listener.MsgReadRetListener;
import com.beldenia.parent.push.listener.OrgChangeListener;
import com.beldenia.parent.push.listener.UpdateContactListener;
import com.beldenia.parent.push.listener.UserOnDeleteListener;
import com.beldenia.parent.ui.TaskmsgActivity;
import com.beldenia.parent.ui.more.App;
import com.beldenia.parent.util.BroadcastHelper;
import com.beldenia.parent.util.DBHelper;
import com.beldenia.parent.util.DeviceHelper;
import com.beldenia.parent.util.FileCacheHelper;
import com.beldenia.parent.util.SecurityHelper;
import com.beldenia.parent.util.ServerHelper;
import com.beldenia.parent.util.ShareUtil;
import com.beldenia.parent.util.Utility;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送核心服务
 */
public class CoreService extends Service {


    /**
     * Version flag sent in every LoginMsg; starts at 1 in onCreate and is replaced by the login
     * broadcast's "checkVersion" extra, which must parse as an integer or that broadcast's
     * handling stops in the receiver's catch.
     */
    private int checkVersion;
    /**
     * Source of the credentials copied by init and onPriLogin; a login broadcast replaces it with
     * a new Local_user, and init takes the application's current user only while this is still
     * null.
     */
    private Local_user curUser;
    /**
     * 登录状态
     */
    private int status = STATUS_NOTLOGIN;

    /**
     * Holds the last failed login reply, or on success the reply only when its org carries
     * user_cell_left_info; nothing in this class clears it.
     */
    public LoginRetMsg lastLoginRet;

    /**
     * Stream of the current socket; close() sets it to null and only a successful connect sets it
     * again, so sendMsgDirect and sendHeartbeat must only run while a connection is open.
     */
    public OutputStream os;

    //连接超时时间（秒）
    public static int CONN_TIMEOUT_SEC = 10;
    /**
     * Heartbeat timer created by alarmHeartBeat; close() and a successful loginRet cancel it and
     * set it to null, which lets alarmHeartBeat create a new one.
     */
    private Timer timer;
    //重连时间间隔（秒）
    private int cur_reconnect_sec = RECONNECT_SEC;
    /**
     * Starting reconnect delay. connect sleeps cur_reconnect_sec seconds and then adds one, and
     * resets to this value once the delay passes 60 or a connect succeeds: the waits run 5, 6, ...
     * 60 seconds, then 5 again.
     */
    public static int RECONNECT_SEC = 5;
    //心跳间隔（秒）
    public static int HEARTBEAT_SEC = 120;
    //心跳超时时间（秒）
    public static int HEARTBEAT_TIMEOUT_SEC = 30;

    /**
     * login() proceeds only from NOTLOGIN; ONLINE is set by a successful loginRet, OFFLINE by quit
     * and blocks both login and the 202 retry. LOGINFAIL is checked like OFFLINE but is not
     * assigned anywhere in this class.
     */
    public static int STATUS_ONLINE = 1, STATUS_OFFLINE = 2, STATUS_NOTLOGIN = -1, STATUS_LOGINFAIL=3;
    /**
     * Filled from the application by init and onPriLogin; connect resolves the name with
     * InetAddress.getByName on every attempt.
     */
    private String serverAddress;
    private int serverPort;

    /**
     * Replaced on every connect, which calls close() first.
     */
    private Socket socket;
    /**
     * Gets each onError call on its own thread, except a 202 that onError refuses because of the
     * status.
     */
    public PushErrorListener errorEventListener;
    /**
     * Maps a message type to its listener; filled once in onCreate and only read afterwards by
     * onMessage and processMsg.
     */
    private HashMap<String,PushMessageListener> listenerMap;
    private String clientVersion;
    /**
     * Reader run by threadRead; login swaps in a new PushReader whenever an earlier read thread
     * exists, and a successful loginRet forces its isReConnect to true.
     */
    private PushReader reader;
    /**
     * True while getNewMsgFromCache runs; a newMsgNotify that arrives then does not start a second
     * pull and relies on the lastNotifyTime check at the end of the running one.
     */
    private boolean msgReceiving = false;
    /**
     * Milliseconds of the last newMsgNotify; compared with lastReceiveTime so that a notice that
     * arrives during a pull triggers another pull.
     */
    private long lastNotifyTime = 0;
    /**
     * Milliseconds of the last getNewMsg response; login, quit and loginOnOther set both
     * timestamps back to 0.
     */
    private long lastReceiveTime = 0;
    private Thread threadRead, threadPush;
    /**
     * Created in onCreate, so it posts to the service's main thread; the reader start and the
     * delayed reconnects run there.
     */
    private Handler handler;
    private Receiver receiver;
    /**
     * Null means the next login reloads credentials through init; set by a successful loginRet,
     * cleared by a failed one, by quit and by a login broadcast, and a reconnect after a network
     * change needs it non-null.
     */
    private String sessionId;
    /**
     * Set only by a successful loginRet whose reply carries an org.
     */
    private Integer orgId, userId;
    /**
     * Together with the fields below, this is what isInited checks before a login may start.
     */
    private String orgCode,password;
    private String loginMode,mobile,loginName;
    /**
     * Cleared by every connectivity broadcast and set by whichever delayed reconnect starts first,
     * so the other checks still pending skip their own reconnect.
     */
    private boolean isNetConnected;
    /**
     * Default reason text; in this class it is only read and written through its getter and
     * setter.
     */
    private String loginFailReason = "原因未知";

    /**
     * Companion service started from onCreate on API 18 and later: it calls startForeground with
     * the same id 1 and an empty Notification, immediately calls stopForeground(true), and stops
     * itself.
     */
    public static class ClearService extends Service{
        public ClearService() {
            super();
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1, new Notification());
            stopForeground(true);
            stopSelf();
            // The service has already asked to stop by this point; the result is just the default
            // start mode from Service.
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients in the same process get a CoreServiceBinder and call getService() to reach
        // this instance directly.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 18 startForeground with an empty Notification is used alone; from 18 on the
        // same call is followed by starting ClearService and stopping it again 500 ms later from a
        // background thread. Any failure is only logged, and setup continues.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1, new Notification());
        } else {
            try {
                startForeground(1, new Notification());
                final Intent intent = new Intent(getApplicationContext(), ClearService.class);
                getApplicationContext().startService(intent);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Utility.DebugError(e);
                        }
                        getApplicationContext().stopService(intent);
                    }
                }).start();
            } catch (Exception e) {
                Utility.DebugError(e);
            }
        }
        // Built on the thread that runs onCreate, the service's main thread, so later posts land
        // there.
        handler = new Handler();
        // Default version flag until a login broadcast supplies one.
        checkVersion = 1;
        // The polling thread starts before the listeners exist because it only uses the
        // application and the push database.
        threadPush = new Thread(new Pusher());
        threadPush.setName("PushServicePushThread");
        threadPush.start();
        //实例化消息处理器
        reader = new PushReader(this);
        //错误事件监听器
        errorEventListener = new ErrorListener(this);
        // Two message types share MsgReadRetListener, each with its own instance.
        listenerMap = new HashMap<>();
        listenerMap.put("loginRet", new LoginListener(this));
        listenerMap.put("loginOnOther", new LoginOnOtherListener(this));
        listenerMap.put("userOnDelete", new UserOnDeleteListener(this));
        listenerMap.put("updateContact",new UpdateContactListener(this));
        listenerMap.put("orgChange", new OrgChangeListener(this));
        listenerMap.put("appMsg", new AppMsgListener(this));
        listenerMap.put("chatMsg", new ChatMsgListener(this));
        listenerMap.put("fileMsg", new FileMsgListener(this));
        listenerMap.put("appMsgReadRet", new MsgReadRetListener(this));
        listenerMap.put("msgReadRet", new MsgReadRetListener(this));
        // The receiver is registered before the delayed auto-login, so a login broadcast during
        // the 10 s wait loads credentials and the later isInited check skips auto-login.
        initReceiver();
        delayLogin();
    }

    /**
     * Waits 10 s on a new thread, then calls login(false) only if no credentials are loaded yet
     * and the NO_AUTO_LOGIN flag is not set; login then fills the credentials from the
     * application's current user through init.
     */
    private void delayLogin(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Utility.DebugMsg("CoreService服务已启动");
                    Thread.sleep(10000);
                }catch(InterruptedException e){
                    Utility.DebugError(e);
                }
                //自动登录
                if (!isInited()){
                    boolean no_auto_login = ShareUtil.getBoolean(getApplicationContext(),"NO_AUTO_LOGIN");
                    if (no_auto_login){
                        Utility.DebugMsg("已禁止自动登录");
                        return;
                    }
                    login(false);
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; onCreate then runs again
        // with its delayed auto-login.
        return Service.START_STICKY;
    }

    /**
     * Every second, reads the current user's Msg rows with receive_status 0, ordered by sendtime
     * and then createtime, and rebroadcasts each as PushBroadcast_Msg. A row keeps being
     * rebroadcast every second until a PushBroadcast_Msg_Receive broadcast for its id sets
     * receive_status to 1. An interrupt during the sleep ends the loop; other exceptions are
     * logged and followed by a one-second pause.
     */
    class Pusher implements Runnable {
        public void run() {
            while(true){
                try{
                    MeansApplication app = Utility.GetApplication(CoreService.this);
                    if (app != null) {
                        // The first lookup only decides whether a user is logged in; the second,
                        // with different flags, supplies the user id for the query and the
                        // broadcast.
                        Local_user loginUser = app.getCurrentUser(false, true);
                        if (loginUser != null) {
                            Local_user curUser = app.getCurrentUser(false,false);
                            DaoSession sess = DBHelper.getPushSession(CoreService.this, true);
                            MsgDao msgDao = sess.getMsgDao();
                            List<Msg> msgs = msgDao.queryBuilder()
                                    .where(MsgDao.Properties.User_id.eq(curUser.getUser_id()), MsgDao.Properties.Receive_status.eq(0))
                                    .orderAsc(MsgDao.Properties.Sendtime, MsgDao.Properties.Createtime)
                                    .list();
                            for (Msg msg : msgs) {
                                String[] keys = new String[]{"msgId", "userId", "content", "type"};
                                String[] vals = new String[]{msg.getId(), curUser.getUser_id().toString(), msg.getContent(), msg.getType()};
                                BroadcastHelper.getInstance().sendNativeBroadcast(CoreService.this, BroadcastHelper.PushBroadcast_Msg, keys, vals);
                            }

                        }
                    }
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                    Utility.DebugError(e);
                    return;
                }catch(Exception e){
                    Utility.DebugError(e);
                    try{ Thread.sleep(1000); }catch(InterruptedException ie){ return; }
                }
            }
        }
    }

    /**
     * True only when orgCode, loginMode and password are non-empty and at least one of mobile and
     * loginName is. A user in mobile mode with a mobile number but no loginName passes, but
     * orgCode is still required even in that mode.
     */
    private boolean isInited(){
        return !(TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(loginMode) || (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(loginName)) || TextUtils.isEmpty(password));
    }

    /**
     * 初始化数据
     */
    public void init(){
        // Reloads the server endpoint and client version on every call; credentials are copied
        // only when curUser is set, from a login broadcast or from the application's user, and
        // otherwise the fields keep their old values. sessionId is reset to null.
        MeansApplication app = Utility.GetApplication(CoreService.this);
        this.serverAddress = app.getImServerAddr();
        this.serverPort = app.getImServerPort();
        this.clientVersion = app.getVersionCode();
        Local_user nativeUser = app.getCurrentUser(true);
        if (curUser==null && nativeUser!=null) {
            curUser = nativeUser;
        }
        if (curUser != null) {
            this.orgCode = curUser.getOrg_code();
            this.loginName = curUser.getLoginname();
            this.password = curUser.getEncryptPassword();

            this.sessionId = null;
            this.loginMode = curUser.getLoginmode();
            this.mobile = curUser.getMobile();
        }
    }

    /**
     * Same refresh as init, but it never falls back to the application's current user and uses
     * only a curUser that is already set.
     */
    public void onPriLogin(){
        MeansApplication app = Utility.GetApplication(CoreService.this);
        this.serverAddress = app.getImServerAddr();
        this.serverPort = app.getImServerPort();
        this.clientVersion = app.getVersionCode();
        if (curUser != null) {
            this.orgCode = curUser.getOrg_code();
            this.loginName = curUser.getLoginname();
            this.password = curUser.getEncryptPassword();
            this.sessionId = null;
            this.loginMode = curUser.getLoginmode();
            this.mobile = curUser.getMobile();
        }
    }

    /**
     * 登陆
     *
     * @param isReConnect, 是否自动重连
     */
    public void login(final boolean isReConnect){
        // The two guards below let a login through only from STATUS_NOTLOGIN; the timestamps are
        // then reset so a new session starts with no pending-notify carry-over.
        Utility.DebugMsg("当前登录状态："+status);
        if (isReConnect) Utility.DebugMsg("正在重连...");
        if (status == STATUS_OFFLINE || status == STATUS_LOGINFAIL) {
            Utility.DebugMsg("暂时不能登录");
            return;
        }
        if (status == STATUS_ONLINE) {
            Utility.DebugMsg("已登录");
            return;
        }
        lastNotifyTime = 0;
        lastReceiveTime = 0;
        // With sessionId still set, the loaded fields are reused as they are, and the old
        // sessionId is sent with the login message below.
        if (sessionId==null) {
            Utility.DebugMsg("准备初始化数据");
            this.init();
        }
        // Without complete credentials the login stops here, only logging the reason.
        if (!isInited()){
            Utility.DebugMsg("----数据初始化未完成-------");
            return;
        }

        // Network work runs off the caller's thread because connect can block for up to
        // CONN_TIMEOUT_SEC and also sleeps between retries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When connect returns false nothing more happens here; connect has already
                // reported a failed first attempt through onError 101.
                if(connect(isReConnect)){
                    try{
                        Utility.DebugMsg("开始登录验证...");
                        //发送登录信息
                        LoginMsg loginMsg = new LoginMsg();
                        loginMsg.setApp("sys");
                        loginMsg.setService("login");
                        loginMsg.setPassword(password);
                        // Mobile mode sends only the mobile number; any other mode sends the org
                        // code and login name instead.
                        if (loginMode != null && loginMode.equals("mobile")) {
                            loginMsg.setMobile(CoreService.this.mobile);
                        }else{
                            loginMsg.setOrgcode(orgCode);
                            loginMsg.setLoginname(loginName);
                        }
                        if (!TextUtils.isEmpty(sessionId)){
                            loginMsg.setSessionId(sessionId);
                        }
                        loginMsg.setPackageName(getPackageName());
                        loginMsg.setCheckVersion(checkVersion);
                        loginMsg.setClientType("androidPhone");
                        loginMsg.setClientVersion(clientVersion);
                        loginMsg.setNetType(DeviceHelper.GetNetState(CoreService.this));
                        loginMsg.setClientOSVersion(DeviceHelper.GetSystemVersion());
                        loginMsg.setDeviceId(DeviceHelper.GetDeviceId(CoreService.this));
                        loginMsg.setDeviceManufactor(DeviceHelper.GetDeviceManufacturer());
                        loginMsg.setOperatorName(DeviceHelper.GetOperatorName(CoreService.this));
                        loginMsg.setDeviceModel(DeviceHelper.GetDeviceModel());
                        sendMsgDirect(loginMsg);
                    }catch(Exception exp){
                        // A failed first attempt reports error 102 and stays NOTLOGIN; a reconnect
                        // waits 2 s and calls login again, which rechecks the status and opens a
                        // fresh connection.
                        if (!isReConnect) {
                            status = STATUS_NOTLOGIN;
                            onError(102, "发送登录信息失败，错误描述：" + exp.getMessage());
                        } else {
                            try{Thread.sleep(2000);}catch(Exception ex){ex.printStackTrace();}
                            login(isReConnect);
                        }
                        return;
                    }
                    // The read thread is started on the main handler. An earlier read thread is
                    // interrupted and replaced along with a new PushReader; the first login uses
                    // the reader created in onCreate. init() runs before the thread starts.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (threadRead != null) {
                                threadRead.interrupt();
                                threadRead = null;
                                reader = new PushReader(CoreService.this);
                            }
                            reader.isReConnect = isReConnect;
                            reader.init();
                            threadRead = new Thread(reader);
                            threadRead.setName("CoreService_ReadThread");
                            threadRead.start();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * 退出
     */
    public void quit() {
        // The quit message is sent only while online, and on a separate thread because quit is
        // also called from the receiver on the main thread.
        lastReceiveTime = 0;
        lastNotifyTime = 0;
        if (status == STATUS_ONLINE) {
            final RequestMsg quitMsg = new RequestMsg();
            quitMsg.setApp("sys");
            quitMsg.setService("quit");
            quitMsg.setSessionId(sessionId);
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            sendMsgDirect(quitMsg);
                        } catch (IOException e) {
                            Utility.DebugError(e);
                        }
                    }
                }).start();

            } catch (Exception e) {
                Utility.DebugError(e);
            }
        }
        // A fixed 300 ms pause gives the sending thread time to write before close() sets os to
        // null and closes the socket; it does not wait for that thread to finish.
        try{
            Thread.sleep(300);
        }catch(InterruptedException e){
            Utility.DebugError(e);
        }
        // OFFLINE blocks later logins and 202 retries, the cleared credentials make isInited
        // false, and NO_AUTO_LOGIN stops delayLogin from logging in after a restart.
        status = STATUS_OFFLINE;
        sessionId = null;
        orgCode = null;
        loginName = null;
        password = null;
        loginMode = null;
        mobile = null;
        ShareUtil.putBoolean(getApplicationContext(),"NO_AUTO_LOGIN",true);
        close();
    }

    /**
     * 连接TCP服务器
     * @param isReConnect, 是否自动重连
     * @return 是否连接成功
     */
    private boolean connect(boolean isReConnect) {
        // Closes any earlier connection first, then connects with a timeout of CONN_TIMEOUT_SEC *
        // 1000 = 10000 ms.
        boolean ret = false;
        close();
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(InetAddress.getByName(serverAddress), serverPort),
                    CONN_TIMEOUT_SEC * 1000);
            os = socket.getOutputStream();
        } catch (Exception exp) {
            // A first attempt sets NOTLOGIN, reports 101 and returns false. A reconnect sleeps for
            // the growing delay and calls connect again, rechecking the status each time, so quit
            // during a wait ends the chain; the result is that of the last attempt.
            if (!isReConnect) {
                status = STATUS_NOTLOGIN;
                onError(101, "连接服务器失败，错误描述：" + exp.getMessage());
            } else if (status != STATUS_OFFLINE && status != STATUS_LOGINFAIL) {
                //自动重连
                if (cur_reconnect_sec >60) {
                    cur_reconnect_sec = RECONNECT_SEC;
                }
                try{ Thread.sleep(cur_reconnect_sec++ * 1000);}catch(InterruptedException e){Utility.DebugError(e);}
                ret = connect(isReConnect);
            }
            return ret;
        }
        // A success resets the delay so the next series of failures starts again at RECONNECT_SEC.
        cur_reconnect_sec = RECONNECT_SEC;
        ret = true;
        return ret;
    }

    /**
     * 关闭并中断连接
     */
    public void close(){
        // Errors while closing are ignored, and both fields become null either way; cancelling the
        // timer stops the heartbeats, and the 100 ms pause blocks the calling thread.
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
            }
            os = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
            socket = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try{
            Thread.sleep(100);
        }catch(InterruptedException e){
            Utility.DebugError(e);
        }
    }


    /**
     * Parses the JSON once into a HashMap only to read "type", which must be present or toString
     * throws to the caller. Handling depends on the type, and any type with a listener is then
     * also passed to that listener.
     */
    public void onMessage(final String msg) {
        Utility.DebugMsg("收到消息 ："+msg);
        HashMap map = Utility.CreateGson().fromJson(msg,HashMap.class);
        final String type = map.get("type").toString();
        //登录结果
        if (type.equals("loginRet")) {
            LoginRetMsg lrMsg = Utility.CreateGson().fromJson(msg, LoginRetMsg.class);
            // A non-zero code counts as a failure: the reply is kept, the status returns to
            // NOTLOGIN and the session is dropped. No reconnect starts here, and the loginRet
            // listener below still gets the message.
            if (lrMsg.getCode() != 0) {
                lastLoginRet = lrMsg;
                status = STATUS_NOTLOGIN;
                sessionId = null;
            } else {
                // On success the old heartbeat timer is dropped and a single heartbeat is sent at
                // once; periodic beats come only from alarmHeartBeat, which this method does not
                // call.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                ShareUtil.putBoolean(getApplicationContext(),"NO_AUTO_LOGIN",false);
                sendHeartbeat();
                status = STATUS_ONLINE;
                reader.isReConnect = true;
                sessionId = lrMsg.getSessionId();
                MeansApplication app = Utility.GetApplication(CoreService.this);
                app.setSessionId(sessionId);
                BroadcastHelper.getInstance().sendNativeBroadcast(CoreService.this, BroadcastHelper.PushBroadcast_Online, sessionId);
                if (lrMsg.getOrg() != null) {
                    if (lrMsg.getCurServerTime() != null) {
                        // Server time minus local time in milliseconds: a server clock of 12:00:05
                        // against a local 12:00:00 stores +5000.
                        long timeDiff = lrMsg.getCurServerTime().getTime() - System.currentTimeMillis();
                        lrMsg.setTimeDiff(timeDiff);
                    }
                    if (lrMsg.getOrg().getUser_cell_left_info() != null) {
                        lastLoginRet = lrMsg;
                    }
                    this.orgId = lrMsg.getOrg().getId();
                    // Assumes that a reply with an org also carries a user.
                    this.userId = lrMsg.getUser().getId();
                }
                //登录成功后立即获取新消息
                try {
                    // Pulls cached messages 500 ms later on a new thread; the status is already
                    // ONLINE, which getNewMsgFromCache requires.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getNewMsgFromCache();
                        }
                    }).start();


                } catch (Exception exp) {
                    Utility.DebugMsg("发送开始接收消息时发生意外错误：" + exp.getMessage());
                    close();
                }
            }
        }
        //一般错误事件处理
        else if (type.equals("error")) {
            // Only logged, since no listener is registered for "error".
            Utility.DebugMsg("服务端返回错误信息：" + map.get("message").toString());
        }
        //有新应用消息通知
        else if (type.equals("newMsgNotify")) {
            // Records the notice time and pulls at once on the calling thread unless a pull is
            // already running; a running pull compares the times at its end and pulls again.
            if (status == STATUS_ONLINE) {
                lastNotifyTime = System.currentTimeMillis();
                if (!msgReceiving) {
                    getNewMsgFromCache();
                }
            }
        }
        //被其它设备踢下线
        else if (type.equals("loginOnOther")) {
            // Only the timestamps are reset here; the rest is left to LoginOnOtherListener below.
            lastNotifyTime = 0;
            lastReceiveTime = 0;
        }
        // Each type with a listener, loginRet included, gets the raw JSON on a new thread named
        // IMClientListener_<type>; listener exceptions are only logged.
        if (listenerMap.containsKey(type)){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        PushMessageListener listener = listenerMap.get(type);
                        listener.onReceiveMsg(msg);
                    }catch(Exception exp){
                        Utility.DebugError(exp);
                    }
                }
            });
            thread.setName("IMClientListener_"+type);
            thread.start();
        }
    }

    /**
     * Same dispatch for messages pulled through getNewMsg. The map is serialized again with Gson,
     * so listeners see the lastReadId and pcOnline keys added in getNewMsgFromCache; types with no
     * listener are only logged.
     */
    private void processMsg(final HashMap msgMap) {
        final String type = msgMap.get("type").toString();
        final String msg = Utility.CreateGson().toJson(msgMap);
        Utility.DebugMsg("收到" + type + "消息：" + msg);
        if (listenerMap.containsKey(type)){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        PushMessageListener listener = listenerMap.get(type);
                        listener.onReceiveMsg(msg);
                    }catch(Exception exp){
                        Utility.DebugError(exp);
                    }
                }
            });
            thread.setName("IMClientListener_"+type);
            thread.start();
        }
    }

    /**
     * 从缓存中获取新消息
     */
    private void getNewMsgFromCache() {
        // Runs only while online. It fetches a batch with getNewMsg, dispatches every message,
        // acknowledges the ids with receiveMsg and calls itself until a batch comes back empty.
        if (status != STATUS_ONLINE) {
            Utility.DebugMsg("不在线，放弃接收消息");
            return;
        }
        try {
            msgReceiving = true;
            MeansApplication app = Utility.GetApplication(CoreService.this);
            final HashMap<String, Object> argsMap = ServerHelper.createArgsMap(app, true);
            argsMap.put("sessionId", sessionId);
            // Synchronous ServerHelper request rather than the socket; lastReceiveTime is set as
            // soon as the response arrives.
            HashMap<String, Object> resMap = ServerHelper.RequestService("sys", "getNewMsg", argsMap, app);
            lastReceiveTime = System.currentTimeMillis();
            // "msgs" must be an Object[]; anything else throws, is caught by the outer catch and
            // ends the pull.
            Object[] msgs = (Object[]) resMap.get("msgs");
            int lastReadId = 0; //最后的已读Id
            // lastReadId stays 0 when it is missing or not a number.
            try {
                lastReadId = Integer.parseInt(resMap.get("lastReadId").toString());
            } catch (Exception exp) {
            }
            int msgId = 0; //最大消息Id
            ArrayList<Integer> receiveMsgIds = new ArrayList<>();
            for (Object msgObj : msgs) {
                HashMap<String, Object> msg = (HashMap<String, Object>) msgObj;
                msg.put("lastReadId", lastReadId);
                // The batch-level pcOnline flag is copied onto every message as a boolean, false
                // when absent.
                if (resMap.containsKey("pcOnline") && Boolean.parseBoolean(resMap.get("pcOnline").toString())) {
                    msg.put("pcOnline", true);
                } else {
                    msg.put("pcOnline", false);
                }
                try {
                    processMsg(msg);
                } catch (Exception ex) {
                    Utility.DebugError(ex);
                } finally {
                    // The id is collected even when dispatch throws, so that message is still
                    // acknowledged; an id that is not an integer throws out of the loop, and no
                    // receiveMsg is sent for that batch.
                    int tempId = Integer.parseInt(msg.get("id").toString());
                    receiveMsgIds.add(tempId);
                    if (tempId > msgId) {
                        msgId = tempId;
                    }
                }
            }
            //尝试继续获取接收消息
            if (msgId > 0) {
                HashMap<String, Object> recArgsMap = ServerHelper.createArgsMap(app, true);
                recArgsMap.put("msgId", msgId);
                recArgsMap.put("sessionId", sessionId);
                recArgsMap.put("msgIds", receiveMsgIds.toArray());
                try {
                    ServerHelper.RequestService("sys", "receiveMsg", recArgsMap, app);
                } catch (Exception e) {
                    Utility.DebugError(e);
                    return;
                }
                getNewMsgFromCache();
            }
            //补漏，防止接收到newMsgNotify消息但未从缓存中获取消息
            else if (lastNotifyTime > lastReceiveTime) {
                getNewMsgFromCache();
            }
        }catch(Exception e){
            Utility.DebugError(e);
        }
        finally {
            msgReceiving = false;
        }
    }

    /**
     * 错误处理
     */
    public void onError(final int code, final String message){
        // Codes 101 and 102 broadcast a login-error text; 202 schedules a reconnect check 20 s
        // later unless the status is OFFLINE or LOGINFAIL. Apart from that early return, every
        // code reaches errorEventListener on its own thread.
        Utility.DebugMsg(status + "错误：[" + code + "] " + message);
        if (code == 101 || code== 102) {
            String alertStr = code == 101 ? "连接服务器失败，请检查网络设置" : "登录失败，请检查网络设置";
            BroadcastHelper.getInstance().sendNativeBroadcast(this, BroadcastHelper.PushBroadcast_LoginError, alertStr);
        }else if (code == 202){
            if (status == STATUS_OFFLINE || status == STATUS_LOGINFAIL) {
                Utility.DebugMsg("--暂时不能登录--");
                return;
            }
            // NOTLOGIN lets the delayed login below pass the guards in login.
            status = STATUS_NOTLOGIN;
            //延时20秒后尝试重连
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Broadcasts offline and reconnects only with credentials and a working
                    // network; setting isNetConnected makes pending connectivity checks skip their
                    // own reconnect.
                    if (status != STATUS_ONLINE) {
                        BroadcastHelper.getInstance().sendNativeBroadcast(CoreService.this, BroadcastHelper.PushBroadcast_Offline, "");
                        if (isInited() && DeviceHelper.isNetworkOk(CoreService.this)) {
                            isNetConnected = true;
                            login(true);
                        }
                    }
                }
            },20000);
        }
        if (errorEventListener != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        errorEventListener.onError(code, message);
                    } catch (Exception exp) {
                        Utility.DebugMsg("错误监听器处理消息[" + code + ":" + message + "]时发生意外错误：" + exp.getMessage());
                    }
                }
            });
            thread.setName("IMClientErrorEventListener");
            thread.start();
        }
    }

    /**
     * 直接发送协议不进行进行异常捕获
     */
    public void sendMsgDirect(Object msg) throws IOException {
        //登录消息含密码，不写入日志
        if (!(msg instanceof LoginMsg)) {
            Utility.DebugMsg("发送消息： "+Utility.CreateGson().toJson(msg));
        }
        // No-op while OFFLINE. A String is sent as bytes in the platform default charset, and any
        // other object is serialized with a plain Gson; both are framed as TYPE_MESSAGE, and write
        // errors reach the caller.
        if (status != STATUS_OFFLINE) {
            byte[] buffer;
            if (msg instanceof String) {
                buffer = ((String) msg).getBytes();
            } else {
                Gson gson = new Gson();
                buffer = gson.toJson(msg).getBytes();
            }
            os.write(IMPackage.encode(IMPackage.TYPE_MESSAGE, buffer));
            os.flush();
        }
    }
    /**
     * 发送心跳
     */
    private void sendHeartbeat() {
        // Writes one bodyless heartbeat frame on a new thread. Any failure calls login(true),
        // which goes on only if the status is NOTLOGIN at that moment.
        Utility.DebugMsg("准备发送心跳");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    os.write(IMPackage.encode(IMPackage.TYPE_HEARTBEAT, null));
                    os.flush();
                    Utility.DebugMsg("心跳已发送");
                }catch(Exception e){
                    e.printStackTrace();
                    login(true);
                }
            }
        }).start();

    }
    /**
     * 启动定时器，发送心跳
     */
    public void alarmHeartBeat(){
        // Creates at most one timer: the first beat comes after HEARTBEAT_SEC * 1000 = 120000 ms
        // and then one every 120000 ms, until close() or a successful loginRet cancels it.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    sendHeartbeat();
                }
            }, HEARTBEAT_SEC*1000, HEARTBEAT_SEC*1000);
        }
    }

    /**
     * Gives in-process clients a direct reference to the running service.
     */
    public class CoreServiceBinder extends Binder{
        public CoreService  getService(){
            return CoreService.this;
        }
    }

    /**
     * Created with the instance, so onBind can return it from the first call.
     */
    private final IBinder binder = new CoreServiceBinder();

    /**
     * Runs on the main thread; the whole body sits in one try-catch, so bad extras or a null
     * curUser are only logged.
     */
    public class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                MeansApplication app = Utility.GetApplication(CoreService.this);
                // Builds a new curUser from the extras and stores the password both as sent and in
                // the form SecurityHelper.EncryptMD5_L32 returns; init later copies that second
                // form into the password field.
                if (action.equals(BroadcastHelper.NativeBroadcast_Login)) {
                    String _orgcode = intent.getStringExtra("orgcode");
                    String _loginname = intent.getStringExtra("loginname");
                    String _mode = intent.getStringExtra("mode");
                    String _mobile = intent.getStringExtra("mobile");
                    String _password = intent.getStringExtra("password");
                    checkVersion = Integer.parseInt(intent.getStringExtra("checkVersion"));
                    Utility.DebugMsg("-----登录广播------" + _orgcode + "/" + _loginname + "/" + _mode + "/" + _mobile);
                    curUser = new Local_user();
                    curUser.setLoginmode(_mode);
                    curUser.setOrg_code(_orgcode);
                    curUser.setLoginname(_loginname);
                    curUser.setMobile(_mobile);
                    curUser.setPassword(_password);
                    curUser.setEncryptPassword(SecurityHelper.EncryptMD5_L32(_password));

                    // Resetting the status lets login pass even after quit's OFFLINE, and the null
                    // sessionId makes init copy the new curUser.
                    status = STATUS_NOTLOGIN;
                    sessionId = null;
                    login(false);
                } else if (action.equals(BroadcastHelper.NativeBroadcast_Logout)) {
                    // quit always sets NO_AUTO_LOGIN; it is cleared again unless an "args" extra
                    // is present, so only such a logout keeps auto-login off after a restart.
                    String args = intent.getStringExtra("args");
                    quit();
                    if (TextUtils.isEmpty(args)) {
                        ShareUtil.putBoolean(getApplicationContext(),"NO_AUTO_LOGIN",false);
                    }

                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Each change clears the flag and schedules a check 10 s later. It reconnects
                    // only when the status is neither OFFLINE nor ONLINE, a session was
                    // established, credentials are present and the network works.
                    isNetConnected = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isNetConnected && status != STATUS_OFFLINE && status != STATUS_ONLINE && sessionId != null) {
                                if (isInited() && DeviceHelper.isNetworkOk(CoreService.this)) {
                                    Utility.DebugMsg("-------网络变化后重连----------");
                                    isNetConnected = true;
                                    status = STATUS_NOTLOGIN;
                                    login(true);
                                }
                            } else {
                                Utility.DebugMsg("-------网络变化----------");
                            }
                        }
                    },10000);
                } else if (action.equals(BroadcastHelper.NativeBroadcast_ChangePassword)) {
                    // Hashed the same way as at login, so the next LoginMsg carries the new value;
                    // curUser must already be set.
                    String password = intent.getStringExtra("password");
                    CoreService.this.password = SecurityHelper.EncryptMD5_L32(password);
                    curUser.setEncryptPassword(CoreService.this.password);
                }
                //本地设置变化动作监听
                else if(action.equals(BroadcastHelper.NativeBroadcast_LocalSettingChange)){
                    // Reloads one Local_setting by code and user into the cached user's settings
                    // map; when no row matches, null is stored under that code.
                    String code = intent.getStringExtra("args");
                    try{
                        Local_user cu = app.getCurrentUser(false);

                        if (cu!=null){
                            QueryBuilder<Local_setting> qb = DBHelper.getSession(CoreService.this,false).getLocal_settingDao().queryBuilder();
                            Local_setting setting = qb.where(Local_settingDao.Properties.Code.eq(code), Local_settingDao.Properties.User_id.eq(cu.getUser_id())).limit(1).unique();
                            cu.settings.put(code, setting);
                        }

                    }catch (Exception e) {
                        Utility.DebugError(e);
                    }
                }
                //消息收到回执
                else if(action.equals(BroadcastHelper.PushBroadcast_Msg_Receive)){
                    // Marks the row as received so the polling thread stops rebroadcasting it; an
                    // unknown id changes nothing.
                    String msgId = intent.getStringExtra("msgId");
                    MsgDao msgDao = DBHelper.getPushSession(CoreService.this,true).getMsgDao();
                    Msg dbMsg = msgDao.queryBuilder().where(MsgDao.Properties.Id.eq(msgId)).unique();
                    if (dbMsg!=null) {
                        dbMsg.setReceive_status(1);
                        msgDao.update(dbMsg);
                    }


                }
                //群组消息查看回执
                else if(action.equals(BroadcastHelper.NativeBroadcast_ChatMsgView)){
                    // Builds a parameterised update with all values bound. An empty groupType
                    // marks direct messages from otherId; otherwise the group's messages are
                    // marked, for example userId "1", groupType "g", groupId "5" bind ["1", "g",
                    // "5"] to "user_id=? and group_type=? and group_id=?".
                    if (intent.hasExtra("groupType") || intent.hasExtra("otherId")) {
                        String groupType = intent.getStringExtra("groupType");
                        String groupId = intent.getStringExtra("groupId");
                        String otherId = intent.getStringExtra("otherId");
                        String userId = intent.getStringExtra("userId");
                        DaoSession sess = DBHelper.getPushSession(CoreService.this,true);
                        ArrayList<Object> bindArgs = new ArrayList<>();
                        String where =" where user_id=?";
                        bindArgs.add(userId);
                        if (TextUtils.isEmpty(groupType)){
                            where +=" and group_type is null and sender_id=?";
                            bindArgs.add(otherId);
                        }else{
                            where += " and group_type=? and group_id=?";
                            bindArgs.add(groupType);
                            bindArgs.add(groupId);
                        }

                        sess.getDatabase().execSQL("update msg set view_status=1 "+ where, bindArgs.toArray());
                    }
                }
                //清除私有云缓存地址
                else if (action.equals(BroadcastHelper.NativeBroadcast_ClearPrivateCache)){
                    // Deletes the cached "service"/"private" entry; the log line reads the address
                    // the application reports after that.
                    FileCacheHelper fileCache = new FileCacheHelper(context);
                    fileCache.delete("service","private");
                    Utility.DebugMsg("---------->私有云缓存地址已清空 "+ app.getImServerAddr());
                }
                else if (action.equals(BroadcastHelper.PushBroadcast_AppMsgList)){
                    Utility.DebugMsg("--------PushBroadcast_AppMsgList---------");
                    // Merges a JSON array of App into app.appMap keyed by app code; entries with
                    // the same code are replaced and none are removed.
                    String args = intent.getStringExtra("args");
                    ArrayList<App> apps = Utility.CreateGson().fromJson(args,new TypeToken<ArrayList<App>>(){}.getType());
                    for (App a : apps){
                        app.appMap.put(a.getApp_code(),a);
                    }
                }
            }
            catch (Exception ex){
                Utility.DebugError(ex);
            }
        }
    }
    /**
     * Registered once in onCreate and unregistered in onDestroy. From API 33 the receiver is not
     * exported; on older versions senders must hold the
     * "<package>.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION" permission.
     */
    private void initReceiver(){
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.NativeBroadcast_Login);
        filter.addAction(BroadcastHelper.NativeBroadcast_Logout);
        filter.addAction(BroadcastHelper.NativeBroadcast_ChangePassword);
        filter.addAction(BroadcastHelper.NativeBroadcast_LocalSettingChange);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BroadcastHelper.PushBroadcast_AppMsgList);
        filter.addAction(BroadcastHelper.PushBroadcast_Msg_Receive);
        filter.addAction(BroadcastHelper.NativeBroadcast_ChatMsgView);
        filter.addAction(BroadcastHelper.NativeBroadcast_ClearPrivateCache);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter,getPackageName()+".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",null);
        }
    }

    /**
     * Posts a high-priority, auto-cancelling notification that opens TaskmsgActivity; it uses tag
     * "app" and id 3, so each call replaces the previous one.
     */
    private void showNotification(String text) {
        Intent notificationIntent = new Intent(this, TaskmsgActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and updates its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder  builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setTicker(getResources().getString(R.string.app_name))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setOngoing(false)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);
        Notification baseNF = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify("app", 3, baseNF);
    }

    @Override
    public void onDestroy() {
        // Errors while unregistering are ignored; the polling thread is interrupted, which ends
        // its loop, and close() drops the connection and the heartbeat timer.
        Utility.DebugMsg("CoreService销毁......");
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }catch(Exception ex){}
        threadPush.interrupt();
        close();
    }
    private PendingIntent pj_heartbeat,pj_heartbeatFail,pj_heartbeatTimeout;

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCheckVersion() {
        return checkVersion;
    }

    public void setCheckVersion(int checkVersion) {
        this.checkVersion = checkVersion;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The field is sent as-is in LoginMsg; init and the change-password broadcast store the form
     * SecurityHelper produces.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    /**
     * Id from the last successful loginRet whose reply carried an org; null before that.
     */
    public Integer getLoginUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Replaces only the socket reference; os still points to the previous stream.
     */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Setting null makes the next login reload credentials through init; any other value is sent
     * with the login message.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Setting NOTLOGIN lets login run again; OFFLINE or LOGINFAIL blocks it and the 202 retry.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getCur_reconnect_sec() {
        return cur_reconnect_sec;
    }

    /**
     * Sets the next retry delay in seconds; a value above 60 is reset to RECONNECT_SEC on the next
     * failed retry.
     */
    public void setCur_reconnect_sec(int cur_reconnect_sec) {
        this.cur_reconnect_sec = cur_reconnect_sec;
    }

    public String getLoginFailReason() {
        return loginFailReason;
    }

    public void setLoginFailReason(String loginFailReason) {
        this.loginFailReason = loginFailReason;
    }

    public IBinder getBinder() {
        return binder;
    }

}
