package com.renvotec.apiprovider.models;

import java.io.Serializable;

/**
 * Gson fills UserKey and UserDeviceKey from the JSON keys of the same names.
 */
public class SignUpWithDevice implements Serializable {
    private String UserKey;
    private String UserDeviceKey;

    public String getUserKey() {
        return UserKey;
    }

    public String getUserDeviceKey() {
        return UserDeviceKey;
    }
}
