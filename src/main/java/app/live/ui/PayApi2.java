package app.live.ui;

import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.bangumi.api.BangumiOrderResult;
import com.bilibili.bangumi.api.BangumiSponsorResult;

import java.util.HashMap;

import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The sponsor pay API: an order to sponsor a video or a season, and the check that it was paid.
 */
@BaseUrl("https://bangumi.bilibili.com")
public interface PayApi2 {

    /** What the order sponsors: a video (avid) or a season (season_id). */
    class PayParams extends HashMap<String, String> {
        public PayParams(int avid) {
            put("avid", String.valueOf(avid));
        }

        public PayParams(String seasonId) {
            put("season_id", seasonId);
        }

        /** The params kept in a saved state. */
        public PayParams(android.os.Bundle saved) {
            for (String key : saved.keySet()) {
                put(key, saved.getString(key));
            }
        }
    }

    @FormUrlEncoded
    @POST("/sponsor/order")
    ApiCall<BangumiApiResponse<BangumiOrderResult>> createPayOrder(@Field("mid") String mid, @Field("amount") float amount,
                                                                   @FieldMap PayParams params);

    @FormUrlEncoded
    @POST("/sponsor/order/check")
    ApiCall<BangumiApiResponse<BangumiSponsorResult>> paySuccess(@Field("mid") String mid, @Field("order_no") String orderNo);
}
