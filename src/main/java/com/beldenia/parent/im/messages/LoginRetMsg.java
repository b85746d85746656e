/*
 * Reply to a login: result code and message, session id, a download address, server time, and
 * organisation and user ids. Every field but timeDiff has only a getter, so those values come from
 * parsing the reply. timeDiff has only a setter and no getter here.
 */
package com.beldenia.parent.im.messages;

import java.util.Date;

/**
 * The server's reply to a login.
 */
public class LoginRetMsg {
    private int code;
    private String message;
    private String sessionId;
    private String downAddress;
    private Date curServerTime;
    private long timeDiff;
    private Org org;
    private User user;

    public static class Org {
        private Integer id;
        /**
         * Typed as Object, so it holds whatever JSON shape the server sends.
         */
        private Object user_cell_left_info;

        public Integer getId() {
            return id;
        }

        public Object getUser_cell_left_info() {
            return user_cell_left_info;
        }
    }

    public static class User {
        private Integer id;

        public Integer getId() {
            return id;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDownAddress() {
        return downAddress;
    }

    public Date getCurServerTime() {
        return curServerTime;
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    public Org getOrg() {
        return org;
    }

    public User getUser() {
        return user;
    }
}
