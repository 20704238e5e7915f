/*
 * Declares the operations of a form-posting HTTP API as Retrofit calls, and ApiService.getProvider
 * turns this interface into a working client. Each method returns an unexecuted Call, and Gson
 * maps the JSON reply onto the named model class. Every endpoint uses the same path, with the Api
 * query parameter choosing the operation. Each argument is sent as a form field under the name in
 * its @Field annotation.
 */
package com.renvotec.apiprovider;

import com.renvotec.apiprovider.models.AddUserDevice;
import com.renvotec.apiprovider.models.PurchaseRequest;
import com.renvotec.apiprovider.models.ResultOnly;
import com.renvotec.apiprovider.models.SignIn;
import com.renvotec.apiprovider.models.SignInWithDevice;
import com.renvotec.apiprovider.models.SignUp;
import com.renvotec.apiprovider.models.SignUpWithDevice;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    /**
     * Sends the username and password together with the key of an already registered device. A
     * successful reply yields only a UserKey.
     */
    @FormUrlEncoded
    @POST("/notification/api/?Api=SignIn_User")
    Call<SignIn> signIn(@Field("AppId") String AppId, @Field("Username") String Username, @Field("Password") String Password, @Field("UserDeviceKey") String UserDeviceKey);

    /**
     * Creates an account from name, credentials, email and language. The reply is read as SignUp,
     * which exposes the new UserKey.
     */
    @FormUrlEncoded
    @POST("/notification/api/?Api=SignUp_User")
    Call<SignUp> signUp(@Field("Name") String Name, @Field("Username") String Username, @Field("Password") String Password, @Field("Email") String Email, @Field("Language") String Language);

    @FormUrlEncoded
    @POST("/notification/api/?Api=Update_User")
    Call<ResultOnly> updateUser(@Field("ID_User") String ID_User, @Field("Name") String Name, @Field("Username") String Username, @Field("Password") String Password, @Field("Email") String Email, @Field("Language") String Language);

    /**
     * Signs in with the device key alone, with no username or password, and returns a UserKey like
     * signIn.
     */
    @FormUrlEncoded
    @POST("/notification/api/?Api=SignIn_UserDevice")
    Call<SignInWithDevice> signInWithDevice(@Field("AppId") String AppId, @Field("UserDeviceKey") String UserDeviceKey);

    @FormUrlEncoded
    @POST("/notification/api/?Api=SignUp_User_with_Device")
    Call<SignUpWithDevice> signUpWithDevice(@Field("DeviceName") String DeviceName, @Field("Kind") String Kind, @Field("ID_Device") String ID_Device);

    /**
     * All seventeen values go out as strings, including screen sizes in inches and pixels, so the
     * caller must format the numbers.
     */
    @FormUrlEncoded
    @POST("/notification/api/?Api=Update_UserDevice")
    Call<ResultOnly> updateDevice(@Field("DeviceName") String DeviceName, @Field("Kind") String Kind, @Field("OperationSystem") String OperationSystem, @Field("OperationSystemVersion") String OperationSystemVersion, @Field("Manufacturer") String Manufacturer, @Field("Brand") String Brand, @Field("Model") String Model, @Field("ID_Device") String ID_Device, @Field("MACAddress") String MACAddress, @Field("AndroidID") String AndroidID, @Field("IMEI") String IMEI, @Field("PhoneNumber") String PhoneNumber, @Field("Operator") String Operator, @Field("WidthInInch") String WidthInInch, @Field("HeightInInch") String HeightInInch, @Field("WidthInPixel") String WidthInPixel, @Field("HeightInPixel") String HeightInPixel);

    @FormUrlEncoded
    @POST("/notification/api/?Api=Add_UserDevice")
    Call<AddUserDevice> addUserDevice(@Field("ID_User") String ID_User, @Field("DeviceName") String DeviceName, @Field("Kind") String Kind, @Field("ID_Device") String ID_Device);

    /**
     * Takes only the purchase key, while validatePurchase below also sends the store's purchase
     * token.
     */
    @FormUrlEncoded
    @POST("/notification/api/?Api=Check_Purchase_IsValid")
    Call<ResultOnly> checkPurchase(@Field("PurchaseKey") String PurchaseKey);

    @FormUrlEncoded
    @POST("/notification/api/?Api=Validate_Purchase")
    Call<ResultOnly> validatePurchase(@Field("PurchaseKey") String PurchaseKey, @Field("PurchaseToken") String PurchaseToken);

    /**
     * ProductID is the only non-string field; Retrofit sends its decimal text, so 42 becomes the
     * form value "42".
     */
    @FormUrlEncoded
    @POST("/notification/api/?Api=Request_Purchase")
    Call<PurchaseRequest> requestPurchase(@Field("ProductID") int ProductID, @Field("UserDeviceKey") String UserDeviceKey);

    /**
     * The two sign-out calls differ only in the key they send: the user key here and the device
     * key below.
     */
    @FormUrlEncoded
    @POST("/notification/api/?Api=SignOut_User")
    Call<ResultOnly> signOut(@Field("AppId") String AppId, @Field("UserKey") String UserKey);

    @FormUrlEncoded
    @POST("/notification/api/?Api=SignOut_UserDevice")
    Call<ResultOnly> signOutUserDevice(@Field("AppId") String AppId, @Field("UserDeviceKey") String UserDeviceKey);
}
