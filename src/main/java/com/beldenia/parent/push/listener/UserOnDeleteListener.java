/*
 * Turns a user-deleted push into a local broadcast with no payload; the message text is ignored
 * and no local state is changed.
 */
package com.beldenia.parent.push.listener;

import com.beldenia.parent.push.CoreService;
import com.beldenia.parent.push.PushMessageListener;
import com.beldenia.parent.util.BroadcastHelper;

public class UserOnDeleteListener extends PushMessageListener {
    public UserOnDeleteListener(CoreService service) {
        super(service);
    }

    @Override
    public void onReceiveMsg(String msg) {
        BroadcastHelper.getInstance().sendNativeBroadcast(this.service, BroadcastHelper.PushBroadcast_UserOnDelete, null);
    }
}
