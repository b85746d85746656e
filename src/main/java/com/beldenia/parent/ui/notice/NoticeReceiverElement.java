/*
 * Holds one receiver's state for a notice, with getters only. status is a primitive int and reads
 * 0 when never set, while the Integer, String and Date fields read null.
 */
package com.beldenia.parent.ui.notice;

import java.util.Date;

/**
 * A receiver of a notice: status 0 not received, 1 received, 2 opened.
 */
public class NoticeReceiverElement {
    private Integer id;
    private Integer receiver_id;
    private String receiver_name;
    /**
     * Primitive, so an unset status is 0, the not-received state.
     */
    private int status;
    private Date receive_time;
    private Date open_time;

    public Integer getId() {
        return id;
    }

    public Integer getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public int getStatus() {
        return status;
    }

    public Date getReceive_time() {
        return receive_time;
    }

    public Date getOpen_time() {
        return open_time;
    }
}
