/*
 * Plain row object for one user setting. Local_settingDao reads and writes it, and
 * MeansApplication also builds it in memory for defaults.
 */
package com.beldenia.parent.db;

/**
 * Entity mapped to table "local_setting": one setting (code and value) of one user.
 */
public class Local_setting {

    /**
     * Null until inserted; Local_settingDao then sets it from the new row id.
     */
    private Long id;
    private String code;
    /**
     * Boxed, so a setting can have no user. A null is left unbound and stored as SQL NULL.
     */
    private Integer user_id;
    private String value;

    public Local_setting() {
    }

    public Local_setting(Long id, String code, Integer user_id, String value) {
        this.id = id;
        this.code = code;
        this.user_id = user_id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
