/*
 * Read-only holder for a pushed message's id, type, send time, group and sender. It has only
 * getters and no constructor that takes values, so its fields can only be filled by reflection, as
 * a JSON parser does.
 */
package com.beldenia.parent.im.messages;

import java.util.Date;

/**
 * A pushed message (fileMsg, chatMsg, appMsg) as the listeners store it.
 */
public class FileMsg {
    private Integer id;
    private String type;
    private Date sendtime;
    private String groupType;
    private String groupId;
    private Integer senderId;

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Date getSendtime() {
        return sendtime;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getSenderId() {
        return senderId;
    }
}
