package com.beldenia.parent.push;

/**
 * Handles one type of message that the IM server pushes (CoreService's listenerMap).
 */
public abstract class PushMessageListener {
    protected CoreService service;

    public PushMessageListener(CoreService service) {
        this.service = service;
    }

    public abstract void onReceiveMsg(String msg);
}
