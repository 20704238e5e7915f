/*
 * Priority values given to each task's Params. The job queue takes higher numbers first: device
 * update 1200, report 1100, sign-up 1001, login 1000, logout 999, both push tasks 500.
 */
package com.renvotec.rubik;

public class Priority {

    public static final int LOGIN_PRIORITY = 1000;
    public static final int SIGN_UP_PRIORITY = 1001;
    public static final int REPORT_PRIORITY = 1100;
    public static final int DEVICE_UPDATE_PRIORITY = 1200;

    public static final int GET_PUSH_NOTIFICATIONS_PRIORITY = 500;
    public static final int UPDATE_PUSH_NOTIFICATION_PRIORITY = 500;

    public static final int LOGOUT_PRIORITY = 999;
}
