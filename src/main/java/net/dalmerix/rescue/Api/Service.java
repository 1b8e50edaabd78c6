/*
 * Declares the server's HTTP endpoints as a Retrofit interface. ApiHelper turns it into a live
 * client whose base URL defaults to serviceUrl. Each method returns an unexecuted Call that the
 * caller must execute or enqueue. Bodies and replies are mapped to and from the model classes by
 * Gson.
 */
package net.dalmerix.rescue.Api;

import java.util.List;

import net.dalmerix.rescue.Models.AppError;
import net.dalmerix.rescue.Models.Category;
import net.dalmerix.rescue.Models.Country;
import net.dalmerix.rescue.Models.KmlPolygon;
import net.dalmerix.rescue.Models.MapVersion;
import net.dalmerix.rescue.Models.Report;
import net.dalmerix.rescue.Models.TreatmentCategory;
import net.dalmerix.rescue.Models.UploadFileResponse;
import net.dalmerix.rescue.Models.User;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Service {

    /**
     * ApiHelper uses this as the base URL unless a "serviceUrl" system property is set, and every
     * relative path below is resolved against it.
     */
    public static final String serviceUrl = "https://admin.rescue.example/app/";

    @GET("categories")
    Call<List<Category>> getCategories();

    @GET("get_countries")
    Call<List<Country>> getCountries();

    @GET("get_map_version")
    Call<MapVersion> getMapVersion();

    @Multipart
    @POST("upload")
    Call<UploadFileResponse> uploadFile(@Part MultipartBody.Part file, @Query("report_id") int id);

    /**
     * Sends all parts in one request, with the report id in the query string rather than the
     * multipart body; FileUpload names each part "picture[]".
     */
    @Multipart
    @POST("uploads")
    Call<UploadFileResponse> uploadFiles(@Part MultipartBody.Part[] files, @Query("report_id") int reportId);

    @POST("report")
    Call<Report> submitReport(@Body Report report);

    @GET("coordinates/restricted")
    Call<List<KmlPolygon>> getRestrictedPolygon();

    @GET("user/history")
    Call<List<Report>> getReportHistory(@Query("user_id") int id);

    @GET("treatment_categories/index")
    Call<List<TreatmentCategory>> getTreatmentCategories();

    @POST("users/new")
    Call<User> createUser(@Body User user);

    /**
     * All three values travel as query parameters of a GET request.
     */
    @GET("users/confirmation")
    Call<User> sendConfirmationCode(@Query("id") int id,
                                    @Query("confirmation_code") String confirmationCode,
                                    @Query("password") String password);

    /**
     * Takes the id as a String, unlike the int ids of the other endpoints.
     */
    @GET("user/get")
    Call<User> getUser(@Query("id") String id);

    @POST("errors/new")
    Call<AppError> sendErrorLog(@Body AppError error);

    @POST("update_user_details")
    Call<User> updateUserDetails(@Body User user);

}
