/*
 * Read-only holder for a read receipt: message id and type, the related app data id, sender and
 * send time. It has only getters, so it is filled by reflection.
 */
package com.beldenia.parent.im.messages;

import java.util.Date;

/**
 * A read receipt (msgReadRet, appMsgReadRet).
 */
public class ReadRetMsg {
    private Integer id;
    private String type;
    private Integer appDataId;
    private Integer senderId;
    private Date sendtime;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Integer getAppDataId() {
        return appDataId;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public Date getSendtime() {
        return sendtime;
    }
}
