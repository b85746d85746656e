/*
 * Forwards a contact-update push as a local broadcast, passing the raw message text as the
 * payload, with no parsing or storage.
 */
package com.beldenia.parent.push.listener;

import com.beldenia.parent.push.CoreService;
import com.beldenia.parent.push.PushMessageListener;
import com.beldenia.parent.util.BroadcastHelper;

public class UpdateContactListener extends PushMessageListener {
    public UpdateContactListener(CoreService service) {
        super(service);
    }

    @Override
    public void onReceiveMsg(String msg) {
        BroadcastHelper.getInstance().sendNativeBroadcast(this.service, BroadcastHelper.ServerBroadcast_UpdateContact, msg);
    }
}
