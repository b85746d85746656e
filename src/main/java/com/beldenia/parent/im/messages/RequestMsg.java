package com.beldenia.parent.im.messages;

/**
 * A request to the IM server: which app and service, in which session.
 */
public class RequestMsg {
    private String app;
    private String service;
    private String sessionId;

    public void setApp(String app) {
        this.app = app;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
