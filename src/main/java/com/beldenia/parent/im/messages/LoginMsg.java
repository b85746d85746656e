/*
 * Request body for logging in: besides the RequestMsg fields, it carries credentials and details
 * of the client app, network and device. It has only setters, so the sender builds it up field by
 * field, and the values are read back only through serialization of its fields.
 */
package com.beldenia.parent.im.messages;

/**
 * The login request (sys.login): by org code and login name, or by mobile.
 */
public class LoginMsg extends RequestMsg {
    /**
     * Choosing between orgcode plus loginname and mobile is left to the caller; nothing here
     * checks that either pair is set.
     */
    private String password;
    private String mobile;
    private String orgcode;
    private String loginname;
    private String packageName;
    /**
     * A primitive int, so it is 0 when never set rather than absent.
     */
    private int checkVersion;
    private String clientType;
    private String clientVersion;
    private String netType;
    private String clientOSVersion;
    private String deviceId;
    private String deviceManufactor;
    private String operatorName;
    /**
     * The device fields are plain strings and stay null when not set.
     */
    private String deviceModel;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCheckVersion(int checkVersion) {
        this.checkVersion = checkVersion;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setClientOSVersion(String clientOSVersion) {
        this.clientOSVersion = clientOSVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceManufactor(String deviceManufactor) {
        this.deviceManufactor = deviceManufactor;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
