package com.beldenia.parent.push.listener;

import com.beldenia.parent.push.CoreService;

/**
 * ChatMsg messages are stored and notified as file messages are.
 */
public class ChatMsgListener extends FileMsgListener {
    public ChatMsgListener(CoreService service) {
        super(service);
    }
}
