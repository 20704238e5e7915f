/*
 * Declares the Retrofit POST endpoints of the rubik v1 API. Each method returns an unexecuted Call
 * whose response is converted into the named model type, and every method except userLogout sends
 * a String body. RubikRequestMaker builds those bodies as percent-encoded key=value pairs and
 * passes them straight through.
 */
package com.renvotec.rubik.api.v1;

import com.renvotec.rubik.api.v1.models.LoginModel;
import com.renvotec.rubik.api.v1.models.PushNotificationModel;
import com.renvotec.rubik.api.v1.models.ResultModel;
import com.renvotec.rubik.api.v1.models.UpdateDeviceInfoModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RubikApiInterface
{
	// Device
	@POST("/rubik/api/v1/user_device/update")
	Call<UpdateDeviceInfoModel> updateDeviceInfo(@Body String input);

	/**
	 * Both deviceReport overloads in RubikRequestMaker post here, and only one of them adds
	 * userDeviceApplicationUid.
	 */
	@POST("/rubik/api/v1/device_report/report")
	Call<ResultModel> deviceReport(@Body String input);

	// User
	@POST("/rubik/api/v1/user/register")
	Call<ResultModel> userRegister(@Body String input);

	@POST("/rubik/api/v1/user/login")
	Call<LoginModel> userLogin(@Body String input);

	@POST("/rubik/api/v1/user/logout")
	Call<ResultModel> userLogout();

	// Push notification
	@POST("/rubik/api/v1/push_notification/get_notifications")
	Call<List<PushNotificationModel>> pushNotificationGetNotifications(@Body String input);

	/**
	 * The received, visit and dismiss updates all post here, and their bodies differ only in which
	 * date key they carry.
	 */
	@POST("/rubik/api/v1/push_notification/update_notification")
	Call<ResultModel> pushNotificationUpdateNotification(@Body String input);

	// Feedback
	@POST("/rubik/api/v1/feedback/register")
	Call<ResultModel> feedbackRegister(@Body String input);

	// Forums
	@POST("/rubik/api/v1/forum/get_threads")
	Call<ResultModel> forumGetThreads(@Body String input);

	@POST("/rubik/api/v1/forum/create_thread")
	Call<ResultModel> forumCreateThread(@Body String input);

	@POST("/rubik/api/v1/forum/vote")
	Call<ResultModel> forumVote(@Body String input);
}
