/*
 * Holds a lock's reported properties, each wrapped in a CommonBean that carries one String value,
 * with public fields and accessors for each. It can be built empty or through a fifteen-argument
 * constructor in field order. CommonBean is an inner class tied to a LockBean instance, so the
 * wrappers are created from an existing LockBean. Compared with AliDeviceStatus, it adds
 * LockState, AdminFlag and Rssi, has no uuid, and stores every property in the same String
 * wrapper.
 */
package com.belderix.tcsmart.bean;

public class LockBean {

    public CommonBean BatteryPercentage;
    public CommonBean LockState;
    public CommonBean UserType;
    public CommonBean RemoteOpenDoor;
    public CommonBean RemotePassword;
    public CommonBean AdminFlag;
    public CommonBean ErrorCode;
    public CommonBean OpenDoor;
    public CommonBean Rssi;
    public CommonBean SnNum;
    public CommonBean TimeStamp;
    public CommonBean UserAdd;
    public CommonBean UserDelete;
    public CommonBean UserId;
    public CommonBean onlineState;

    public LockBean() {
    }

    /**
     * Parameters follow the field declaration order exactly, from batteryPercentage to
     * onlineState; all fifteen share the CommonBean type, so a swapped pair still compiles and
     * lands in the wrong field.
     */
    public LockBean(CommonBean batteryPercentage, CommonBean lockState, CommonBean userType, CommonBean remoteOpenDoor
            , CommonBean remotePassword, CommonBean adminFlag, CommonBean errorCode, CommonBean openDoor, CommonBean rssi
            , CommonBean snNum, CommonBean timeStamp, CommonBean userAdd, CommonBean userDelete, CommonBean userId
            , CommonBean onlineState) {
        // Field names start with a capital letter and differ from the parameters only in case, so
        // plain assignment reaches the field; onlineState matches its parameter exactly and
        // therefore needs this.
        BatteryPercentage = batteryPercentage;
        LockState = lockState;
        UserType = userType;
        RemoteOpenDoor = remoteOpenDoor;
        RemotePassword = remotePassword;
        AdminFlag = adminFlag;
        ErrorCode = errorCode;
        OpenDoor = openDoor;
        Rssi = rssi;
        SnNum = snNum;
        TimeStamp = timeStamp;
        UserAdd = userAdd;
        UserDelete = userDelete;
        UserId = userId;
        this.onlineState = onlineState;
    }

    public CommonBean getBatteryPercentage() {
        return BatteryPercentage;
    }

    public void setBatteryPercentage(CommonBean batteryPercentage) {
        BatteryPercentage = batteryPercentage;
    }

    public CommonBean getLockState() {
        return LockState;
    }

    public void setLockState(CommonBean lockState) {
        LockState = lockState;
    }

    public CommonBean getUserType() {
        return UserType;
    }

    public void setUserType(CommonBean userType) {
        UserType = userType;
    }

    public CommonBean getRemoteOpenDoor() {
        return RemoteOpenDoor;
    }

    public void setRemoteOpenDoor(CommonBean remoteOpenDoor) {
        RemoteOpenDoor = remoteOpenDoor;
    }

    public CommonBean getRemotePassword() {
        return RemotePassword;
    }

    public void setRemotePassword(CommonBean remotePassword) {
        RemotePassword = remotePassword;
    }

    public CommonBean getAdminFlag() {
        return AdminFlag;
    }

    public void setAdminFlag(CommonBean adminFlag) {
        AdminFlag = adminFlag;
    }

    public CommonBean getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(CommonBean errorCode) {
        ErrorCode = errorCode;
    }

    public CommonBean getOpenDoor() {
        return OpenDoor;
    }

    public void setOpenDoor(CommonBean openDoor) {
        OpenDoor = openDoor;
    }

    public CommonBean getRssi() {
        return Rssi;
    }

    public void setRssi(CommonBean rssi) {
        Rssi = rssi;
    }

    public CommonBean getSnNum() {
        return SnNum;
    }

    public void setSnNum(CommonBean snNum) {
        SnNum = snNum;
    }

    public CommonBean getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(CommonBean timeStamp) {
        TimeStamp = timeStamp;
    }

    public CommonBean getUserAdd() {
        return UserAdd;
    }

    public void setUserAdd(CommonBean userAdd) {
        UserAdd = userAdd;
    }

    public CommonBean getUserDelete() {
        return UserDelete;
    }

    public void setUserDelete(CommonBean userDelete) {
        UserDelete = userDelete;
    }

    public CommonBean getUserId() {
        return UserId;
    }

    public void setUserId(CommonBean userId) {
        UserId = userId;
    }

    public CommonBean getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(CommonBean onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * Not static, so each instance holds a reference to an enclosing LockBean and must be created
     * as outer.new CommonBean(...); code without an outer instance, such as a static context,
     * cannot call these constructors directly.
     */
    public class CommonBean {

        /**
         * The single payload for every property; it stays null when built with the no-argument
         * constructor.
         */
        public String value;

        public CommonBean() {
        }

        public CommonBean(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
