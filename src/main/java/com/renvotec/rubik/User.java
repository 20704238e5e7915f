/*
 * Public entry point that turns each account, device and notification request into a queued
 * background job. Each method asks RubikRequestMaker for an unsent Retrofit Call, wraps it in the
 * matching task, and adds it to the JobManager. It returns at once; results arrive later as Events
 * carrying the same userData. Only updateDeviceInfo uses the Context.
 */
package com.renvotec.rubik;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.renvotec.rubik.api.v1.RubikRequestMaker;
import com.renvotec.rubik.api.v1.models.UpdateDeviceInfoModel;

import lorvavan.project.android.testcalendar.Device_Utils;

import retrofit2.Call;

public class User {

    private Context context;
    private RubikRequestMaker requestMaker;
    private JobManager jobManager;

    /**
     * context is kept only to build Device_Utils in updateDeviceInfo.
     */
    public User(Context context, RubikRequestMaker requestMaker, JobManager jobManager) {
        this.context = context;
        this.requestMaker = requestMaker;
        this.jobManager = jobManager;
    }

    public void login(String userName, String password, Object userData) {
        // addJobInBackground only enqueues; the request runs once the job queue picks the job and
        // network is present.
        jobManager.addJobInBackground(new LoginTask(requestMaker.userLogin(userName, password), userData));
    }

    public void logout(Object userData) {
        jobManager.addJobInBackground(new LogoutTask(requestMaker.userLogout(), userData));
    }

    public void signUp(String userName, String password, String name, String email, Object userData) {
        jobManager.addJobInBackground(new SignUpTask(requestMaker.userRegister(userName, password, name, email), userData));
    }

    public void updateDeviceInfo(String customInformation, Object userData) {
        // Device details are read here on the caller's thread at call time, not when the job later
        // runs.
        Device_Utils dev = new Device_Utils(context);

        // The platform field is always the fixed string "android"; every other field comes from
        // Device_Utils, except customInformation, which is passed through unchanged.
        Call<UpdateDeviceInfoModel> call = requestMaker.updateDeviceInfo(
                dev.getDeviceId(),
                dev.getMacAddress(),
                dev.getIMEI(),
                "android",
                dev.getAndroidVersion(),
                dev.getDeviceManufacturer(),
                dev.getDeviceBrand(),
                dev.getDeviceModel(),
                dev.getOperator(),
                dev.getWidthInPx(),
                dev.getHeightInPx(),
                dev.getWidthInInche(),
                dev.getHeightInInche(),
                dev.getDpi(),
                customInformation);

        // At priority 1200 this job is taken ahead of every other waiting task type.
        jobManager.addJobInBackground(new DeviceUpdateTask(call, userData));
    }

    public void report(String userDeviceApplicationUid, String deviceUid, String report, Object userData) {
        // Both identifiers go to the server as given; nothing here checks them.
        jobManager.addJobInBackground(new ReportTask(requestMaker.deviceReport(userDeviceApplicationUid, deviceUid, report), userData));
    }

    public void getNotifications(String userDeviceApplicationUid, Object userData) {
        jobManager.addJobInBackground(new GetPushNotificationsTask(
                requestMaker.getPushNotifications(userDeviceApplicationUid), userData));
    }

    public void updateNotificationReceivedDate(String pushNotificationReceiverUid, Object userData) {
        // The received, dismissed and visited date updates all use UpdatePushNotificationTask and
        // differ only in the Call passed in.
        jobManager.addJobInBackground(new UpdatePushNotificationTask(
                requestMaker.updatePushNotificationReceivedDate(pushNotificationReceiverUid), userData));
    }

    public void updateNotificationDismissDate(String pushNotificationReceiverUid, Object userData) {
        jobManager.addJobInBackground(new UpdatePushNotificationTask(
                requestMaker.updatePushNotificationDismissDate(pushNotificationReceiverUid), userData));
    }

    public void updateNotificationVisitDate(String pushNotificationReceiverUid, Object userData) {
        jobManager.addJobInBackground(new UpdatePushNotificationTask(
                requestMaker.updatePushNotificationVisitDate(pushNotificationReceiverUid), userData));
    }
}
