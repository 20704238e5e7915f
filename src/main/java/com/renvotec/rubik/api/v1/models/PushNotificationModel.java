/*
 * Holds one push, exposed only through getters; no code here sets the fields, so each stays null
 * until filled.
 */
package com.renvotec.rubik.api.v1.models;

/**
 * One pushed notification; action is a JSON object in text, run by Operator.
 */
public class PushNotificationModel {
    private String receiverUid;
    private String title;
    private String message;
    private String action;
    private String releaseDate;
    private String expireDate;

    public String getReceiverUid() {
        return receiverUid;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Operator.startAction parses this text as JSON; when it is malformed, RubikAlarmReceiver
     * catches and prints the JSONException.
     */
    public String getAction() {
        return action;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
