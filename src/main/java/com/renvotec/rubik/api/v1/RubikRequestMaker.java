package com.renvotec.rubik.api.v1;

import android.net.Uri;

import com.renvotec.rubik.api.v1.models.ErrorModel;
import com.renvotec.rubik.api.v1.models.LoginModel;
import com.renvotec.rubik.api.v1.models.PushNotificationModel;
import com.renvotec.rubik.api.v1.models.ResultModel;
import com.renvotec.rubik.api.v1.models.UpdateDeviceInfoModel;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

public class RubikRequestMaker
{
	private RubikApiInterface provider;
	private String appUid;

	public RubikRequestMaker(RubikApiInterface provider, String appUid)
	{
		this.provider = provider;
		this.appUid = appUid;
	}

	/**
	 * Joins entries as key=value with "&" between them. For example, {a=1, b=x y} gives
	 * "a=1&b=x%20y": each value is percent-encoded, so an "&" or "=" in it stays part of it.
	 * Order follows HashMap iteration, not the order of put calls, and an empty map gives "". The
	 * key and value arrays come from the same unchanged map, so index i pairs them. A null value
	 * is written as "null".
	 */
	private String hashMapToString(HashMap<String, Object> map)
	{
		String text = "";
		Object[] keysArray = map.keySet().toArray();
		Object[] valuesArray = map.values().toArray();
		String separator = "";
		for (int i = 0; i < map.size(); i++)
		{
			text += separator + keysArray[i] + "=" + Uri.encode(String.valueOf(valuesArray[i]));
			separator = "&";
		}
		return text;
	}

	/**
	 * Makes an error model from response if possible
	 * @param response
	 * @return Derived error model if possible
	 * or null
	 */
	public static ErrorModel responseToError(Response<?> response)
	{
		// Takes the converter from the same Retrofit instance the API uses, so error bodies are
		// parsed the way success bodies are.
		Converter<ResponseBody, ErrorModel> converter
				= RubikApiService.getRetrofit().responseBodyConverter(ErrorModel.class, new Annotation[0]);
		ErrorModel error = null;

		try
		{
			// An IOException is swallowed and null is returned, so callers must handle a null
			// error.
			error = converter.convert(response.errorBody());
		}
		catch (IOException e) { }

		return error;
	}

	public Call<UpdateDeviceInfoModel> updateDeviceInfo(String deviceId, String macAddress, String IMEI
			, String operationSystem, String operationSystemVersion, String manufacture
			, String brand, String model, String operator
			, double widthInPixel, double heightInPixel, double widthInInch, double heightInInch
			, double dpi, String customInformation)
	{
		HashMap<String, Object> data = new HashMap<>();

		//ApplicationUid
		data.put("applicationUid", appUid);

		//DeviceId
		data.put("deviceId", deviceId);

		//MacAddress
		data.put("macAddress", macAddress);

		//IMEI
		data.put("IMEI", IMEI);

		//OperationSystem
		data.put("operationSystem", operationSystem);

		//OperationSystemVersion
		data.put("operationSystemVersion", operationSystemVersion);

		//Manufacture
		data.put("manufacture", manufacture);

		//Brand
		data.put("brand", brand);

		//Model
		data.put("model", model);

		//Operator
		data.put("operator", operator);

		//WidthInPixel
		data.put("widthInPixel", widthInPixel);

		//HeightInPixel
		data.put("heightInPixel", heightInPixel);

		//WidthInInch
		data.put("widthInInch", widthInInch);

		//HeightInInch
		data.put("heightInInch", heightInInch);

		//DPI
		data.put("dpi", dpi);

		//CustomInformation
		data.put("customInformation", customInformation);

		// Screen sizes are doubles, so the string form always has a decimal part: 1080 is sent as
		// "1080.0".
		return provider.updateDeviceInfo(hashMapToString(data));
	}

	public Call<ResultModel> deviceReport(String deviceUid, String report)
	{
		HashMap<String, Object> data = new HashMap<>();

		//DeviceUid
		data.put("deviceUid", deviceUid);

		//Report
		data.put("report", report);

		return provider.deviceReport(hashMapToString(data));
	}

	/**
	 * Same request as the two-argument overload, plus userDeviceApplicationUid.
	 */
	public Call<ResultModel> deviceReport(String userDeviceApplicationUid, String deviceUid, String report)
	{
		HashMap<String, Object> data = new HashMap<>();

		//userDeviceApplicationUid
		data.put("userDeviceApplicationUid", userDeviceApplicationUid);

		//DeviceUid
		data.put("deviceUid", deviceUid);

		//Report
		data.put("report", report);

		return provider.deviceReport(hashMapToString(data));
	}

	// User
	public Call<ResultModel> userRegister(String phoneNumber, String password, String name, String email)
	{
		HashMap<String, Object> data = new HashMap<>();

		//phoneNumber
		data.put("phoneNumber", phoneNumber);

		//password
		data.put("password", password);

		//name
		data.put("name", name);

		//email
		data.put("email", email);

		return provider.userRegister(hashMapToString(data));
	}

	public Call<LoginModel> userLogin(String phoneNumber, String password)
	{
		HashMap<String, Object> data = new HashMap<>();

		//phoneNumber
		data.put("phoneNumber", phoneNumber);

		//password
		data.put("password", password);

		return provider.userLogin(hashMapToString(data));
	}

	public Call<ResultModel> userLogout()
	{
		return provider.userLogout();
	}

	// Push notification
	public Call<List<PushNotificationModel>> getPushNotifications(String userDeviceApplicationUid)
	{
		HashMap<String, Object> data = new HashMap<>();

		//userDeviceApplicationUid
		data.put("userDeviceApplicationUid", userDeviceApplicationUid);

		return provider.pushNotificationGetNotifications(hashMapToString(data));
	}

	/**
	 * Timestamp.toString gives the device's local time as yyyy-mm-dd hh:mm:ss.f with trailing
	 * zeros of the fraction dropped, so 500 ms is written as ".5".
	 */
	public Call<ResultModel> updatePushNotificationReceivedDate(String notificationReceiverUid)
	{
		HashMap<String, Object> data = new HashMap<>();

		//notificationReceiverUid
		data.put("notificationReceiverUid", notificationReceiverUid);

		//receivedDate
		data.put("receivedDate", new Timestamp(System.currentTimeMillis()).toString());

		return provider.pushNotificationUpdateNotification(hashMapToString(data));
	}

	public Call<ResultModel> updatePushNotificationVisitDate(String notificationReceiverUid)
	{
		HashMap<String, Object> data = new HashMap<>();

		//notificationReceiverUid
		data.put("notificationReceiverUid", notificationReceiverUid);

		//visitDate
		data.put("visitDate", new Timestamp(System.currentTimeMillis()).toString());

		return provider.pushNotificationUpdateNotification(hashMapToString(data));
	}

	public Call<ResultModel> updatePushNotificationDismissDate(String notificationReceiverUid)
	{
		HashMap<String, Object> data = new HashMap<>();

		//notificationReceiverUid
		data.put("notificationReceiverUid", notificationReceiverUid);

		//dismissDate
		data.put("dismissDate", new Timestamp(System.currentTimeMillis()).toString());

		return provider.pushNotificationUpdateNotification(hashMapToString(data));
	}
}
