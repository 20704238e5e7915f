/*
 * Holds the UserKey from a sign-up reply. Gson also fills the private Result field by reflection.
 */
package com.renvotec.apiprovider.models;

import java.io.Serializable;

public class SignUp implements Serializable{
    private int Result;
    private String UserKey;

    public String getUserKey() {
        return UserKey;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }
}
