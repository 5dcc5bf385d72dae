/*
 * A Retrofit interface for season payments on the bangumi host. A paid-season order is created by
 * form POST with the access key, then checked by GET with the order id; a sponsor order is created
 * with a mid and an amount, then checked by order number. Each call returns an ApiCall wrapping a
 * BangumiApiResponse.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.bangumi.api.BangumiOrderResult;
import com.bilibili.bangumi.api.BangumiSponsorResult;

import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The series pay API: orders to buy a season or to sponsor it, and their results.
 */
@BaseUrl("https://bangumi.bilibili.com")
public interface BangumiApiService2 {

    /**
     * FormUrlEncoded is required for the Field parameters, which go in a form body rather than the
     * query string.
     */
    @FormUrlEncoded
    @POST("/pay/season/order")
    ApiCall<BangumiApiResponse<BangumiOrderResult>> createOrderForPaySeason(@Field("access_key") String accessKey,
                                                                            @Field("season_id") String seasonId,
                                                                            @Field("season_type") int seasonType);

    /**
     * The check result is a raw JSONObject, so the caller reads its fields by name instead of
     * through a bound type.
     */
    @GET("/pay/season/order/check")
    ApiCall<BangumiApiResponse<JSONObject>> checkOrderForPaySeason(@Query("access_key") String accessKey,
                                                                   @Query("order_id") String orderId,
                                                                   @Query("season_type") int seasonType);

    @FormUrlEncoded
    @POST("/sponsor/season/order")
    ApiCall<BangumiApiResponse<BangumiOrderResult>> createOrderForSponsorSeason(@Field("mid") String mid,
                                                                                @Field("season_id") String seasonId,
                                                                                @Field("season_type") int seasonType,
                                                                                @Field("amount") float amount);

    /**
     * Unlike the create call, the season type comes before the order number here.
     */
    @GET("/sponsor/season/order/check")
    ApiCall<BangumiApiResponse<BangumiSponsorResult>> checkOrderForSponsorSeason(@Query("mid") String mid,
                                                                                 @Query("season_type") int seasonType,
                                                                                 @Query("order_no") String orderNo);
}
