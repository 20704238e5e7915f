/*
 * Holds the UserKey returned when signing in by device key alone, shaped the same as SignIn.
 */
package com.renvotec.apiprovider.models;

import java.io.Serializable;

public class SignInWithDevice implements Serializable {
    private String UserKey;

    public String getUserKey() {
        return UserKey;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }
}
