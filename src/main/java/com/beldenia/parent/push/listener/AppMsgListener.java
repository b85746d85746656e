package com.beldenia.parent.push.listener;

import com.beldenia.parent.push.CoreService;

/**
 * AppMsg messages are stored and notified as file messages are.
 */
public class AppMsgListener extends FileMsgListener {
    public AppMsgListener(CoreService service) {
        super(service);
    }
}
