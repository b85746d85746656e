/*
 * Handles an incoming file-message push. It parses the JSON and stores it in the push database
 * once per server id and logged-in user. It then starts a background thread that waits two
 * seconds, re-reads the stored row and either posts a notification or only vibrates, according to
 * the user's local settings. Because the row is re-read after the delay, a view status changed
 * elsewhere during those two seconds changes the outcome. Duplicate pushes are dropped without any
 * alert.
 */
package com.beldenia.parent.push.listener;

import android.content.Context;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.beldenia.parent.db.Local_setting;
import com.beldenia.parent.im.messages.FileMsg;
import com.beldenia.parent.push.CoreService;
import com.beldenia.parent.push.PushMessageListener;
import com.beldenia.parent.push.db.DaoSession;
import com.beldenia.parent.push.db.Msg;
import com.beldenia.parent.push.db.MsgDao;
import com.beldenia.parent.util.ApplicationHelper;
import com.beldenia.parent.util.DBHelper;
import com.beldenia.parent.util.DeviceHelper;
import com.beldenia.parent.util.MessageHelper;
import com.beldenia.parent.util.Utility;

import java.util.Date;
import java.util.HashMap;

/**
 * 文件消息
 */
public class FileMsgListener extends PushMessageListener {
    public FileMsgListener(CoreService service) {
        super(service);
    }

    /**
     * 收到消息
     */
    @Override
    public void onReceiveMsg(String msg) {
        try {
            Gson gson = Utility.CreateGson();
            final FileMsg msgFile = gson.fromJson(msg, FileMsg.class);//解析得到的json字符串
            final DaoSession session = DBHelper.getPushSession(this.service, true);//获取推送数据库
            final MsgDao dao = session.getMsgDao();//获取消息dao
            //判断消息是否已接收
            Msg dbMsg = dao.queryBuilder()
                    .where(MsgDao.Properties.Server_id.eq(msgFile.getId()), MsgDao.Properties.User_id.eq(this.service.getLoginUserId()))
                    .unique();
            // The lookup key is the pair of server id and logged-in user, so the same server
            // message arriving twice for one user is stored and announced once; a different user
            // gets its own row.
            if (dbMsg == null) {//未接受
                //保存消息日志
                final Msg newMsg = new Msg();//消息
                // The local primary key is a fresh GUID, kept in a final variable so the delayed
                // thread can query exactly this row again.
                final String id = Utility.GetGUID();//唯一id
                newMsg.setId(id);
                newMsg.setContent(msg);
                newMsg.setType(msgFile.getType());
                newMsg.setCreatetime(new Date());
                newMsg.setSendtime(msgFile.getSendtime());
                newMsg.setServer_id(msgFile.getId());
                newMsg.setUser_id(this.service.getLoginUserId());
                newMsg.setReceive_status(0);//接收状态
                newMsg.setView_status(0);//未查看
                newMsg.setGroup_type(msgFile.getGroupType());
                newMsg.setGroup_id(msgFile.getGroupId());
                newMsg.setSender_id(msgFile.getSenderId());
                dao.insert(newMsg);//新增消息记录跟推送表
                //异步线程延迟后重新查询消息状态，决定弹出通知还是震动提醒
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 2000 ms; if interrupted, the error is logged and the check
                            // runs early instead of being skipped.
                            Thread.sleep(1000 * 2);//延时一下
                        } catch (InterruptedException e) {
                            Utility.DebugError(e); //输出错误日志
                        }
                        // Clearing the session drops its cached entities, so the next query reads
                        // the row back from the database rather than returning the object inserted
                        // above with view_status still 0.
                        session.clear();//异步线程中操作数据库不会及时更新
                        //重新查看消息状态
                        Msg pushMsg = dao.queryBuilder().where(MsgDao.Properties.Id.eq(id)).unique();
                        // Because && binds tighter than ||, a notification is shown whenever the
                        // app is in the background or the screen is locked, even if the row was
                        // not found; the unviewed test only decides the foreground, unlocked case.
                        // Example: foreground, unlocked, row now has view_status 1, so control
                        // falls to the vibrate branch.
                        if (pushMsg != null && pushMsg.getView_status().intValue() == 0
                                || ApplicationHelper.isBackground(FileMsgListener.this.service)
                                || DeviceHelper.isLockScreenOn(FileMsgListener.this.service)) {//消息未查看、页面在后台或锁屏时，弹出通知
                            //弹出通知
                            MessageHelper.NotifyMsg(msgFile, Utility.GetApplication(FileMsgListener.this.service));
                        } else if (pushMsg != null && FileMsgListener.this.service != null
                                && pushMsg.getSender_id().intValue() != FileMsgListener.this.service.getLoginUserId()) {
                            //不弹出通知，仅按本地设置震动提醒
                            HashMap<String, Local_setting> settings = Utility.GetApplication(FileMsgListener.this.service).getCurrentUser(false).settings;//获取本地配置信息
                            // This branch is reached only for a found row whose sender differs
                            // from the logged-in user, so the user's own messages never vibrate.
                            Local_setting notify = settings.get("notify");//新消息通知
                            Local_setting noDisturb = settings.get("noDisturb");//免打扰
                            Local_setting noDisturbStart = settings.get("noDisturbStart");//免打扰开始
                            Local_setting noDisturbEnd = settings.get("noDisturbEnd");//免打扰结束
                            Local_setting notifyVibrating = settings.get("notifyVibrating");//震动提醒
                            // Boolean.parseBoolean treats only "true", ignoring case, as true;
                            // null or any other text disables the alert.
                            if (Boolean.parseBoolean(notify.getValue())) {
                                boolean vibrate = Boolean.parseBoolean(notifyVibrating.getValue());//震动提醒
                                // 是否免打扰
                                vibrate = !MessageHelper.isNoDisturb(noDisturb, noDisturbStart, noDisturbEnd) && vibrate;
                                // Example: notify and notifyVibrating are both "true", but
                                // isNoDisturb reports true for the current time, so vibrate
                                // becomes false and nothing happens.
                                if (vibrate) {
                                    // 获取系统震动服务
                                    Vibrator vib = (Vibrator) FileMsgListener.this.service.getSystemService(Context.VIBRATOR_SERVICE);
                                    vib.vibrate(150L);//震动150毫秒
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception ex) {
            // Parse, lookup or insert failures are only logged, so such a push leaves no row and
            // starts no alert thread.
            Utility.DebugError(ex);//输出错误
        }
    }
}
