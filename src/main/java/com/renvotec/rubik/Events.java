/*
 * Holds the event types that the task jobs post when a request finishes. The abstract outer class
 * is only a namespace, and every event extends EventBase. Each event hands back the userData the
 * caller gave to the matching User method, so a listener can tell which request it answers.
 */
package com.renvotec.rubik;

import com.renvotec.rubik.api.v1.models.LoginModel;
import com.renvotec.rubik.api.v1.models.PushNotificationModel;
import com.renvotec.rubik.api.v1.models.UpdateDeviceInfoModel;

import java.util.List;

public abstract class Events {

    /**
     * userData is never read here; it is passed through unchanged from the User method call to the
     * listener.
     */
    public static class EventBase {
        public Object userData;
        public EventBase(Object userData) {
            this.userData = userData;
        }
    }

    /**
     * Failure tags in this package are plain strings such as "login" or "device_update", one per
     * task type.
     */
    public static class ErrorEvent extends EventBase {
        public String action;
        public String errMsg;
        public int errNum;
        public ErrorEvent(String action, String errMsg, int errNum, Object userData) {
            super(userData);
            this.action = action;
            this.errMsg = errMsg;
            this.errNum = errNum;
        }
    }

    public static class LoginEvent extends EventBase {
        public LoginModel model;
        public LoginEvent(LoginModel model, Object userData) {
            super(userData);
            this.model = model;
        }
    }

    /**
     * LogoutTask posts this on a 2xx reply and drops the ResultModel body, so only userData is
     * carried.
     */
    public static class LogoutEvent extends EventBase {
        public LogoutEvent(Object userData) {
            super(userData);
        }
    }

    public static class SignUpEvent extends EventBase {
        public SignUpEvent(Object userData) { super(userData); }
    }

    public static class UserDeviceUpdateEvent extends EventBase {

        /**
         * Taken from res.body() of a 2xx reply, which Retrofit may give as null when the response
         * has no content.
         */
        public UpdateDeviceInfoModel model;
        public UserDeviceUpdateEvent(UpdateDeviceInfoModel model, Object userData) {
            super(userData);
            this.model = model;
        }
    }

    public static class ApplicationDeprecated extends EventBase {
        public ApplicationDeprecated(Object userData) { super(userData); }
    }

    public static class ReportEvent extends EventBase {
        public ReportEvent(Object userData) { super(userData); }
    }

    public static class GetPushNotificationsEvent extends EventBase {
        public List<PushNotificationModel> models;
        public GetPushNotificationsEvent(List<PushNotificationModel> models, Object userData) {
            super(userData);
            this.models = models;
        }
    }

    /**
     * Shared by the received, dismissed and visited updates, so only userData tells them apart.
     */
    public static class UpdatePushNotificationEvent extends EventBase {
        public UpdatePushNotificationEvent(Object userData) {
            super(userData);
        }
    }
}
