/*
 * Holds one device's status, with each property in its own type from the values package plus a
 * plain String uuid. Params keeps an instance as its data field, so an AliPayLoad reaches it
 * through params, then data. Every field is public with a bare getter and setter, and any property
 * left unset stays null.
 */
package com.belderix.tcsmart.bean.child;

import com.belderix.tcsmart.bean.child.values.BatteryPercentage;
import com.belderix.tcsmart.bean.child.values.ErrorCode;
import com.belderix.tcsmart.bean.child.values.OnlineState;
import com.belderix.tcsmart.bean.child.values.OpenDoor;
import com.belderix.tcsmart.bean.child.values.RemoteOpenDoor;
import com.belderix.tcsmart.bean.child.values.RemotePassword;
import com.belderix.tcsmart.bean.child.values.SnNum;
import com.belderix.tcsmart.bean.child.values.TimeStamp;
import com.belderix.tcsmart.bean.child.values.UserAdd;
import com.belderix.tcsmart.bean.child.values.UserDelete;
import com.belderix.tcsmart.bean.child.values.UserId;
import com.belderix.tcsmart.bean.child.values.UserType;

public class AliDeviceStatus {

    /**
     * Each field has the same name as its type; a bare use of such a name inside this class
     * resolves to the field rather than the type, so static members of these types need their
     * fully qualified name here.
     */
    public BatteryPercentage BatteryPercentage;
    public UserType UserType;
    public RemoteOpenDoor RemoteOpenDoor;
    public RemotePassword RemotePassword;
    public ErrorCode ErrorCode;
    public OpenDoor OpenDoor;
    public SnNum SnNum;
    public TimeStamp TimeStamp;
    public UserAdd UserAdd;
    public UserDelete UserDelete;
    public UserId UserId;
    /**
     * The only plain String here; LockBean has no matching field, so this value is carried only by
     * this class.
     */
    public String uuid;
    /**
     * Lower-case unlike the other property fields, so its field name no longer matches its type
     * name, though its accessors still follow the same getX and setX pattern.
     */
    public OnlineState onlineState;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public BatteryPercentage getBatteryPercentage() {
        return BatteryPercentage;
    }

    public void setBatteryPercentage(BatteryPercentage BatteryPercentage) {
        // this is required because the parameter shares the field's name; without it the parameter
        // is assigned to itself and the field stays null.
        this.BatteryPercentage = BatteryPercentage;
    }

    public UserType getUserType() {
        return UserType;
    }

    public void setUserType(UserType UserType) {
        this.UserType = UserType;
    }

    public RemoteOpenDoor getRemoteOpenDoor() {
        return RemoteOpenDoor;
    }

    public void setRemoteOpenDoor(RemoteOpenDoor RemoteOpenDoor) {
        this.RemoteOpenDoor = RemoteOpenDoor;
    }

    public RemotePassword getRemotePassword() {
        return RemotePassword;
    }

    public void setRemotePassword(RemotePassword RemotePassword) {
        this.RemotePassword = RemotePassword;
    }

    public ErrorCode getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(ErrorCode ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public OpenDoor getOpenDoor() {
        return OpenDoor;
    }

    public void setOpenDoor(OpenDoor OpenDoor) {
        this.OpenDoor = OpenDoor;
    }

    public SnNum getSnNum() {
        return SnNum;
    }

    public void setSnNum(SnNum SnNum) {
        this.SnNum = SnNum;
    }

    public TimeStamp getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(TimeStamp TimeStamp) {
        this.TimeStamp = TimeStamp;
    }

    public UserAdd getUserAdd() {
        return UserAdd;
    }

    public void setUserAdd(UserAdd UserAdd) {
        this.UserAdd = UserAdd;
    }

    public UserDelete getUserDelete() {
        return UserDelete;
    }

    public void setUserDelete(UserDelete UserDelete) {
        this.UserDelete = UserDelete;
    }

    public UserId getUserId() {
        return UserId;
    }

    public void setUserId(UserId UserId) {
        this.UserId = UserId;
    }

    public OnlineState getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(OnlineState onlineState) {
        this.onlineState = onlineState;
    }
}
