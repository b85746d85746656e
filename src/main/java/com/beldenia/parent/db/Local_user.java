/*
 * Data object for the logged-in user: identity, organisation, login credentials and mobile, plus a
 * settings map. MeansApplication turns it to and from JSON for storage and fills settings from the
 * local_setting table each time. getCacheDir derives a per-user cache path from user_id.
 */
package com.beldenia.parent.db;

import com.beldenia.parent.util.FileHelper;

import java.util.HashMap;

/**
 * The logged-in user. MeansApplication stores it as JSON; settings are loaded from local_setting.
 */
public class Local_user {

    /**
     * Boxed, so it may be null. loadSettings then skips the database query, and getCacheDir puts
     * "null" in the path.
     */
    private Integer user_id;
    private Integer org_id;
    private String org_code;
    private String user_code;
    private String name;
    private String loginname;
    private String password;
    private String encryptPassword;
    private String loginmode;
    private String mobile;

    /** The user's settings by code, loaded with the user (not stored with it). */
    public transient HashMap<String, Local_setting> settings = new HashMap<>();

    /** This user's folder under the app's cache root, ending with a separator. */
    public String getCacheDir() {
        // Example: user_id 42 gives "users/42/", and a null user_id gives the text "users/null/".
        return FileHelper.getCacheDir("users/" + user_id + "/");
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getOrg_id() {
        return org_id;
    }

    public void setOrg_id(Integer org_id) {
        this.org_id = org_id;
    }

    public String getOrg_code() {
        return org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncryptPassword() {
        return encryptPassword;
    }

    public void setEncryptPassword(String encryptPassword) {
        this.encryptPassword = encryptPassword;
    }

    public String getLoginmode() {
        return loginmode;
    }

    public void setLoginmode(String loginmode) {
        this.loginmode = loginmode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
