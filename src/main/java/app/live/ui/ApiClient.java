/*
 * Hands out the upload Service, built by ServiceLocator, which posts a file together with its
 * elapsed time and timestamp as one multipart request.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONObject;

import retrofit2.http.BaseUrl;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** The chat's file upload API. */
public final class ApiClient {
    /**
     * Private so the class is never instantiated; callers use getService.
     */
    private ApiClient() {
    }

    public static Service getService() {
        return ServiceLocator.create(Service.class);
    }

    @BaseUrl("https://api.vc.example")
    public interface Service {
        @Multipart
        @POST("/upload")
        ApiResponse2<JSONObject> upload(@Part("elapsed_time") FileBody elapsedTime, @Part("timestamp") FileBody timeStamp,
                                        @Part("file") MultipartForm.Part file);
    }
}
