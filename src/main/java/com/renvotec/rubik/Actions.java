/*
 * Holds seven string constants naming actions, from login and sign-up to push-notification fetch
 * and update and report, each with a lowercase snake_case value.
 */
package com.renvotec.rubik;

public class Actions {

    public static final String LOGIN_ACTION = "login";

    public static final String SIGN_UP_ACTION = "sign_up";

    public static final String LOGOUT_ACTION = "logout";

    public static final String DEVICE_UPDATE_ACTION = "device_update";

    public static final String GET_PUSH_NOTIFICATIONS_ACTION = "get_push_notifications";

    public static final String UPDATE_PUSH_NOTIFICATION_ACTION = "update_push_notification";

    public static final String REPORT_ACTION = "report";


}
