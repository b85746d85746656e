/*
 * Records a read-receipt push in the push message table unless a matching row already exists.
 * Receipts of type appMsgReadRet are keyed by their app data id and the logged-in user; all others
 * are keyed by message id, logged-in user and sender. New rows get a fresh GUID, the raw JSON as
 * content, and receive and view status of 0. Any failure is logged and the receipt is dropped.
 */
package com.beldenia.parent.push.listener;

import com.google.gson.Gson;
import com.beldenia.parent.im.messages.ReadRetMsg;
import com.beldenia.parent.push.CoreService;
import com.beldenia.parent.push.PushMessageListener;
import com.beldenia.parent.push.db.DaoSession;
import com.beldenia.parent.push.db.Msg;
import com.beldenia.parent.push.db.MsgDao;
import com.beldenia.parent.util.DBHelper;
import com.beldenia.parent.util.Utility;

import java.util.Date;

public class MsgReadRetListener extends PushMessageListener {
    public MsgReadRetListener(CoreService service) {
        super(service);
    }

    @Override
    public void onReceiveMsg(String msg) {
        try {
            Gson gson = Utility.CreateGson();
            DaoSession session = DBHelper.getPushSession(this.service, true);
            MsgDao dao = session.getMsgDao();
            ReadRetMsg msgRead = gson.fromJson(msg, ReadRetMsg.class);
            Msg dbMsg;
            // The type string decides both the lookup key here and which fields are copied below;
            // the two places must stay in step, or repeated receipts would no longer match their
            // stored row.
            if(msgRead.getType().equals("appMsgReadRet")) {
                dbMsg = dao.queryBuilder().where(MsgDao.Properties.Server_id.eq(msgRead.getAppDataId()), MsgDao.Properties.User_id.eq(this.service.getLoginUserId())).unique();
            } else {
                dbMsg = dao.queryBuilder().where(MsgDao.Properties.Server_id.eq(msgRead.getId()), MsgDao.Properties.User_id.eq(this.service.getLoginUserId()), MsgDao.Properties.Sender_id.eq(msgRead.getSenderId())).unique();
            }

            if(dbMsg == null) {
                Msg newMsg = new Msg();
                newMsg.setId(Utility.GetGUID());
                newMsg.setContent(msg);
                newMsg.setType(msgRead.getType());
                newMsg.setCreatetime(new Date());
                newMsg.setSendtime(msgRead.getSendtime());
                newMsg.setUser_id(this.service.getLoginUserId());
                newMsg.setReceive_status(0);
                newMsg.setView_status(0);
                if(msgRead.getType().equals("appMsgReadRet")) {
                    newMsg.setServer_id(msgRead.getAppDataId());
                } else {
                    newMsg.setServer_id(msgRead.getId());
                    // The sender id is stored only for the non-app type, matching the three-field
                    // lookup above.
                    newMsg.setSender_id(msgRead.getSenderId());
                }

                dao.insert(newMsg);
            }
        } catch (Exception ex) {
            Utility.DebugError(ex);
        }

    }
}
