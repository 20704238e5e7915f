package com.renvotec.rubik.api.v1.models;

/**
 * Reply of user_device/update. time is the server clock as yyyy-MM-dd HH:mm:ss.
 */
public class UpdateDeviceInfoModel {
    private String uid;
    private String userDeviceApplicationUid;
    private String appStatus;
    private String time;

    public String getUid() {
        return uid;
    }

    public String getUserDeviceApplicationUid() {
        return userDeviceApplicationUid;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public String getTime() {
        return time;
    }
}
