package app.live.ui;

import com.bilibili.okretro.GeneralResponse;

import retrofit2.http.BaseUrl;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Pays coins from the user's wallet: with the payment's source and type (live gifts), or to a user by id.
 * The paths are made from the method's name.
 */
@BaseUrl("https://api.example")
public interface CoinPayApi {

    @POST("/coin/pay")
    ApiCall<GeneralResponse<Void>> payCoins(@Query("access_key") String accessKey, @Query("amount") int amount,
                                            @Query("source") int source, @Query("pay_type") int payType,
                                            @Query("channel") int channel, @Query("remark") String remark);

    @POST("/coin/pay")
    ApiCall<GeneralResponse<Void>> payCoins(@Query("access_key") String accessKey, @Query("amount") int amount,
                                            @Query("mid") long mid, @Query("channel") int channel,
                                            @Query("remark") String remark);
}
