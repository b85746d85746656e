/*
 * Row object for one pushed message kept for a user: text content and type, creation and send
 * times, the server's id, the owning user, receive and view status, group and sender. It has a
 * no-argument constructor and setters only, so it is filled field by field. Its group and sender
 * fields match those that FileMsg carries.
 */
package com.beldenia.parent.push.db;

/**
 * Entity mapped to table "msg": a pushed message as stored for one user.
 */
public class Msg {

    /**
     * The key is a String, while the server's numeric id is kept apart in server_id.
     */
    private String id;
    private String content;
    private String type;
    private java.util.Date createtime;
    private java.util.Date sendtime;
    private Integer server_id;
    private Integer user_id;
    /**
     * receive_status and view_status are boxed Integers, so null is possible and distinct from 0.
     */
    private Integer receive_status;
    private Integer view_status;
    private String group_type;
    private String group_id;
    private Integer sender_id;

    public Msg() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public java.util.Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(java.util.Date createtime) {
        this.createtime = createtime;
    }

    public java.util.Date getSendtime() {
        return sendtime;
    }

    public void setSendtime(java.util.Date sendtime) {
        this.sendtime = sendtime;
    }

    public Integer getServer_id() {
        return server_id;
    }

    public void setServer_id(Integer server_id) {
        this.server_id = server_id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(Integer receive_status) {
        this.receive_status = receive_status;
    }

    public Integer getView_status() {
        return view_status;
    }

    public void setView_status(Integer view_status) {
        this.view_status = view_status;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public Integer getSender_id() {
        return sender_id;
    }

    public void setSender_id(Integer sender_id) {
        this.sender_id = sender_id;
    }
}
