/*
 * Declares one POST endpoint that receives all four arguments as query parameters. Its
 * GeneralResponse carries no data, so only the code and message report the outcome.
 */
package app.live.ui;

import com.bilibili.okretro.GeneralResponse;

import retrofit2.http.BaseUrl;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Follow / Unfollow
 */
@BaseUrl("https://api.example")
public interface RelationApi {

    /**
     * fid carries the target's mid, and act and re_src pass through unchanged as integers.
     */
    @POST("/x/relation/modify")
    ApiCall<GeneralResponse<Void>> changeRelation(@Query("access_key") String accessKey, @Query("fid") long mid,
                                                  @Query("act") int act, @Query("re_src") int resrc);

}
