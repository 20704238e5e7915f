/*
 * Carries the user and device identifiers the server attaches to an error, read from the Username,
 * UserKey and UserDeviceKey keys. A key missing from the body leaves its field null.
 */
package com.renvotec.apiprovider.models;

import java.io.Serializable;

public class ErrorMoreInfo implements Serializable {
    private String Username;
    private String UserKey;
    private String UserDeviceKey;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getUserKey() {
        return UserKey;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public String getUserDeviceKey() {
        return UserDeviceKey;
    }

    public void setUserDeviceKey(String userDeviceKey) {
        UserDeviceKey = userDeviceKey;
    }
}
