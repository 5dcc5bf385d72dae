package app.live.ui;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** The following API's publish check: whether the signed-in user may publish (result 0), must authorize first (2), or why not. */
public interface FollowingApiServiceV2 {
    @GET("/following/check_status")
    ApiCall<ApiResponse> checkStatus(@Query("access_key") String accessKey, @Query("uid") long uid, @Query("type") String type);

    static void checkStatus(String accessKey, long uid, String type, ApiCallback4<ApiResponse> callback) {
        ServiceLocator.getService(FollowingApiServiceV2.class).checkStatus(accessKey, uid, type).enqueue(callback);
    }
}
