/*
 * Holds the fields of one pushed device message as private values reached through getters and
 * setters. It can be created empty, leaving every String null and msg_status, push_id and
 * push_type at 0, or filled in one call through the sixteen-argument constructor. Time values such
 * as timestamp, created_at and updated_at are kept as Strings, so no format is parsed or checked
 * here.
 */
package com.belderix.tcsmart.bean;

/**
 * Description:用于存储设备推送消息bean
 */
public class DeviceMessageBean {


    /**
     * Declared first but passed last to the full constructor; see its argument order.
     */
    private int msg_status;
    private String timestamp;
    private String lock_user;
    private String push_title;
    private String open_type;
    private String lock_user_id;
    private String alarm_type;
    private String created_at;
    private String app_id;
    private String updated_at;
    private String admin_flag;
    private String remote_type;
    private int push_id;
    /**
     * push_id and push_type are ints, unlike the other id-like fields here such as device_id and
     * app_id, so they read 0 rather than null when unset.
     */
    private int push_type;
    private String push_content;
    private String device_id;

    /**
     * Leaves every field at its default until setters are called.
     */
    public DeviceMessageBean() {
    }

    /**
     * Arguments follow neither field order nor name order: lock_user comes first, and timestamp
     * and msg_status come last, after device_id. Thirteen of the sixteen are Strings, with the
     * ints at positions 11, 12 and 16, so swapping two String arguments compiles without error and
     * stores values in the wrong fields; callers must match this exact order.
     */
    public DeviceMessageBean(String lock_user, String push_title, String open_type, String lock_user_id, String alarm_type
            , String created_at, String app_id, String updated_at, String admin_flag, String remote_type
            , int push_id, int push_type, String push_content, String device_id, String timestamp, int msg_status) {
        // Every argument is stored as given, with no null or range check.
        this.lock_user = lock_user;
        this.push_title = push_title;
        this.open_type = open_type;
        this.lock_user_id = lock_user_id;
        this.alarm_type = alarm_type;
        this.created_at = created_at;
        this.app_id = app_id;
        this.updated_at = updated_at;
        this.admin_flag = admin_flag;
        this.remote_type = remote_type;
        this.push_id = push_id;
        this.push_type = push_type;
        this.push_content = push_content;
        this.device_id = device_id;
        this.timestamp = timestamp;
        this.msg_status = msg_status;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLock_user() {
        return lock_user;
    }

    public void setLock_user(String lock_user) {
        this.lock_user = lock_user;
    }

    public String getPush_title() {
        return push_title;
    }

    public void setPush_title(String push_title) {
        this.push_title = push_title;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getLock_user_id() {
        return lock_user_id;
    }

    public void setLock_user_id(String lock_user_id) {
        this.lock_user_id = lock_user_id;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getAdmin_flag() {
        return admin_flag;
    }

    public void setAdmin_flag(String admin_flag) {
        this.admin_flag = admin_flag;
    }

    public String getRemote_type() {
        return remote_type;
    }

    public void setRemote_type(String remote_type) {
        this.remote_type = remote_type;
    }

    public int getPush_id() {
        return push_id;
    }

    public void setPush_id(int push_id) {
        this.push_id = push_id;
    }

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public String getPush_content() {
        return push_content;
    }

    public void setPush_content(String push_content) {
        this.push_content = push_content;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
