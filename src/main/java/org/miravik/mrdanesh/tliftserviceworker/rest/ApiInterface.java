/*
 * Declares the backend endpoints as Retrofit methods, with paths relative to the base URL chosen
 * in ApiClient. Most methods pass the session token in the Authorization header; the update,
 * login, password reset, time, signup validation, signature upload and user check calls send none.
 * Methods returning Call are run with execute or enqueue, while those returning Single need the
 * RxJava3 adapter that getRxAdapterClient adds. Some paths are declared twice with different
 * bodies or return types, and request bodies go through the Gson converter.
 */
package org.miravik.mrdanesh.tliftserviceworker.rest;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import org.miravik.mrdanesh.tliftserviceworker.models.AgentStatus;
import org.miravik.mrdanesh.tliftserviceworker.models.Answerables;
import org.miravik.mrdanesh.tliftserviceworker.models.ChargeHistoryModel;
import org.miravik.mrdanesh.tliftserviceworker.models.CheckUserModel;
import org.miravik.mrdanesh.tliftserviceworker.models.ContractDetail;
import org.miravik.mrdanesh.tliftserviceworker.models.Contracts;
import org.miravik.mrdanesh.tliftserviceworker.models.Elevator;
import org.miravik.mrdanesh.tliftserviceworker.models.EnterTimeModel;
import org.miravik.mrdanesh.tliftserviceworker.models.FakeLocation;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationModel;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationPoint;
import org.miravik.mrdanesh.tliftserviceworker.models.LoginDataModel;
import org.miravik.mrdanesh.tliftserviceworker.models.PermissionStatus;
import org.miravik.mrdanesh.tliftserviceworker.models.PermissionStatusModel;
import org.miravik.mrdanesh.tliftserviceworker.models.QuestionType;
import org.miravik.mrdanesh.tliftserviceworker.models.ScheduleLocation;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.models.ServicePart;
import org.miravik.mrdanesh.tliftserviceworker.models.TempPayment;
import org.miravik.mrdanesh.tliftserviceworker.models.UploadResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("update/GetAgentUpdater")
    Call<String> updateStatus();


    /**
     * Credentials go in the JSON body, and the reply is read as a single Integer, with no token
     * header yet.
     */
    @POST("Login/AgentLogin")
    Call<Integer> callVerifyCell(@Body LoginDataModel loginDataModel);

    /**
     * The agent id travels in the Authorization header, and the Gson converter writes the String
     * body as a quoted JSON string rather than raw text.
     */
    @POST("Login/ValidActivityKey")
    Call<String> sendCodeOfConfirmation(@Header("Authorization") String agentId, @Body String code);

    /**
     * The map is sent as a JSON object, with one key per entry.
     */
    @POST("users/sendforgotPassword")
    Call<Void> sendCellToResetPassword(@Body HashMap<String, String> cell);

    @GET("Agent/GetServiceHistory")
    Call<List<Service>> getServiceHistory(@Header("Authorization") String access_token);

    @GET("Agent/AgentServiceDay")
    Call<List<String>> getServiceDaysOfMonth(@Header("Authorization") String access_token);

    /**
     * serviceId is appended as a query parameter, as in ?serviceId=12.
     */
    @GET("agent/GetServiceNumber")
    Call<Integer> getServiceNumber(@Header("Authorization") String access_token, @Query("serviceId") int serviceId);

    @GET("agent/GetTime")
    Call<String> getTime();

    /**
     * contractId is sent under the query name id.
     */
    @GET("Agent/GetContractAnswerables")
    Call<List<Answerables>> getContractAnswerables(@Header("Authorization") String access_token, @Query("id") int contractId);

    @GET("Agent/GetAllCheckLists")
    Call<List<QuestionType>> getAllCheckLists(@Header("Authorization") String access_token);

    /**
     * The int is sent as the devicetype query value.
     */
    @GET("Agent/GetCheckLists")
    Call<List<QuestionType>> getCheckLists(@Header("Authorization") String access_token, @Query("devicetype") int type);

    @GET("Agent/GetParts")
    Call<List<ServicePart>> getServiceParts(@Header("Authorization") String access_token);

    @GET("Agent/GetFailures")
    Call<List<Service>> getFailures(@Header("Authorization") String access_token);

    /**
     * The ServiceId argument replaces {ServiceId} in the path, so id 12 requests
     * Agent/GetServiceInfo/12.
     */
    @GET("Agent/GetServiceInfo/{ServiceId}")
    Call<Service> getServiceInfo(@Header("Authorization") String access_token, @Path("ServiceId") int serviceId);

    /**
     * Parameters bind by annotation, not position, so the path id comes first here but second in
     * setAgentExitService; callers must follow each declared order.
     */
    @GET("Agent/MomentOfArrival/{ServiceId}")
    Call<Boolean> setAgentEnterService(@Path("ServiceId") int serviceId, @Header("Authorization") String token);

    @GET("Agent/MomentOfExit/{ServiceId}")
    Call<Boolean> setAgentExitService(@Header("Authorization") String token, @Path("ServiceId") int serviceId);

    @GET("login/logout")
    Call<Boolean> logOut(@Header("Authorization") String token);

    @GET("Agent/GetCalendarList")
    Call<List<Service>> getCalendarList(@Header("Authorization") String access_token, @Query("year") int year, @Query("month") int month, @Query("serviceType") int serviceType);

    @GET("Agent/GetAgentContracts")
    Call<List<Contracts>> getAgentContracts(@Header("Authorization") String access_token);

    /**
     * Posts the same body type as postServiceReportOffline, but to a different path.
     */
    @POST("Agent/PostService")
    Call<Boolean> insertServiceReport(@Header("Authorization") String access_token, @Body ServiceOfflineReport serviceReport);

    @POST("Agent/PostServiceOffline")
    Call<Boolean> postServiceReportOffline(@Header("Authorization") String access_token
            , @Body ServiceOfflineReport serviceReport);

    @POST("person/ValidateAndRegister")
    Call<Boolean> sendCodeOfConfirmationSignup(@Body HashMap<String, String> data);

    @POST("Agent/PostFailureByAgent")
    Call<Boolean> sendFailure(@Header("Authorization") String access_token, @Body HashMap<String, String> failureData);

    @POST("Agent/CashPayment")
    Call<Boolean> postCashPayment(@Header("Authorization") String access_token, @Body TempPayment payment);

    @POST("Agent/CardTransferPayment")
    Call<Boolean> postCardPayment(@Header("Authorization") String access_token, @Body TempPayment payment);

    /**
     * Uses a different path and query name casing from sendGpsStatus; Retrofit omits a query
     * parameter whose value is null.
     */
    @POST("Agent/SetAgentGps")
    Call<Boolean> postGpsStatus(@Header("Authorization") String access_token, @Query("isGpsOn") Boolean isGpsOn);

    @POST("Agent/SetServiceEnterTime")
    Call<Boolean> postEnterTime(@Header("Authorization") String token, @Body HashMap<String, Integer> data);

    @POST("Agent/SetServiceEnterTimeOffline")
    Call<Boolean> postEnterTimeOffline(@Header("Authorization") String token, @Body EnterTimeModel data);

    @POST("Agent/SetGPSStatus")
    Call<Boolean> sendGpsStatus(@Header("Authorization") String token, @Query("IsGpsOn") Boolean isGpsOn);

    /**
     * Same endpoint as sendGpsStatus, returned as a Single so it needs the Rx adapter; the server
     * reply is read as a raw JsonObject.
     */
    @POST("Agent/SetGPSStatus")
    Single<JsonObject> sendLocationStatus(@Header("Authorization") String token, @Query("IsGpsOn") Boolean isGpsOn);

    @POST("Agent/SetPermissionStatus")
    Single<PermissionStatus> sendPermissionStatus(@Header("Authorization") String token, @Body PermissionStatusModel permissionStatus);

    /**
     * Overloads the Single-returning sendPermissionStatus by body type, but posts to
     * InsertAgentStatus, the same path as postAgentStatus.
     */
    @POST("Agent/InsertAgentStatus")
    Call<Boolean> sendPermissionStatus(@Header("Authorization") String token, @Body AgentStatus permissionStatus);

    /**
     * Shares the InsertAgentStatus path with sendPermissionStatus, but posts a JSON array of
     * LocationModel entries.
     */
    @POST("Agent/InsertAgentStatus")
    Call<Boolean> postAgentStatus(@Header("Authorization") String token, @Body List<LocationModel> locationList);

    /**
     * Returns a Single, so it needs the Rx adapter.
     */
    @POST("location/FakeLocation")
    Single<Boolean> sendFakeLocationStatus(@Header("Authorization") String token, @Body FakeLocation fakeLocation);

    @GET("Agent/GetServiceToday")
    Call<List<Service>> getServicesToday(@Header("Authorization") String access_token);

    @GET("Agent/GetServiceWeek")
    Call<List<Service>> getServicesWeek(@Header("Authorization") String access_token);

    /**
     * The month is passed as a query value; getCalendarList adds year and serviceType beside it.
     */
    @GET("Agent/GetServiceMonth")
    Call<List<Service>> getServicesMonth(@Header("Authorization") String access_token, @Query("month") int month);

    @GET("Agent/GetServiceServicePart")
    Call<List<ServicePart>> getServicePartsForService(@Header("Authorization") String access_token, @Query("ServiceId") int serviceId);

    @GET("Agent/GetServiceElevator/{ServiceId}")
    Call<Elevator> getElevator(@Header("Authorization") String access_token, @Path("ServiceId") int serviceId);

    @GET("Agent/GetNewFactorNumber")
    Call<Integer> getFactorNumber(@Header("Authorization") String access_token);

    /**
     * Multipart upload with the image as one part and the service id in the query string; no
     * Authorization header is sent.
     */
    @POST("Agent/UploadSignatureImage")
    @Multipart
    Call<UploadResponse> setSignatureImage(@Part MultipartBody.Part file, @Query("ServiceId") int serviceId);

    @POST("location/InsertList")
    Call<Boolean> postAllLocation(@Header("Authorization") String token, @Body List<LocationModel> locations);

    /**
     * Same endpoint as postAllLocation. Wrapping the result in Response lets the caller see the
     * status code, and a non-2xx reply arrives as a value instead of an error.
     */
    @POST("location/InsertList")
    Single<Response<Boolean>> pushLocations(@Header("Authorization") String token, @Body List<LocationModel> locations);

    /**
     * The reply is read as a bare JsonPrimitive inside a Response, so the caller must interpret
     * its type.
     */
    @POST("agent/GetAgentMobileCharge")
    Single<Response<JsonPrimitive>> postBatteryPercent(@Header("Authorization") String token, @Body ChargeHistoryModel chargeHistoryModel);

    @POST("agent/InsertLocation")
    Call<Boolean> postLocation(@Header("Authorization") String token, @Body LocationModel locationModel);

    /**
     * No Authorization header; the check relies only on the body.
     */
    @POST("company/isuser")
    Call<Boolean> isCheckUserToken(@Body CheckUserModel checkUserModel);

    @POST("agent/ChangeLocation")
    Call<Boolean> postPoint(@Header("Authorization") String token, @Body LocationPoint locationPoint);

    @GET("location/TrackingInfo")
    Call<ScheduleLocation> getScheduleInfo(@Header("Authorization") String token);

    @GET("agent/GetFailureCauseList")
    Call<List<String>> getFailureCauseList(@Header("Authorization") String token);

    /**
     * As in sendCodeOfConfirmation, the device id String is sent as a quoted JSON string.
     */
    @POST("Agent/InsertPlayerId")
    Call<Boolean> sendDeviceId(@Header("Authorization") String token, @Body String deviceId);

    @GET("Agent/IsTrackable")
    Call<Boolean> isTrackable(@Header("Authorization") String token);

    @GET("Agent/getContractsByAgent")
    Call<List<ContractDetail>> getContractDetails(@Header("Authorization") String token);

    @GET("Agent/getLastFive/{ServiceId}")
    Call<List<Service>> getServiceCaseLastFive(@Header("Authorization") String token, @Path("ServiceId") int serviceId);

}
