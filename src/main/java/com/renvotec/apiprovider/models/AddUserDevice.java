/*
 * Holds the UserDeviceKey from an addUserDevice reply, which Gson fills from the JSON key of the
 * same name.
 */
package com.renvotec.apiprovider.models;

public class AddUserDevice {
    private String UserDeviceKey;

    public String getUserDeviceKey() {
        return UserDeviceKey;
    }

    public void setUserDeviceKey(String userDeviceKey) {
        UserDeviceKey = userDeviceKey;
    }
}
