package com.bilibili.lib.pay.recharge.api;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.okretro.GeneralResponse;

import app.live.ui.ApiCall;
import app.live.ui.SdkOrderBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Stand-in for the pay library's wallet and recharge API (payment is not rebuilt): the calls the recharge
 * code makes, built by the network client stand-in, so that they reach the API server stand-in (paths made
 * from the method names). With no answer placed for them they fail, so nothing is ever paid; only a test's own
 * answer can say otherwise.
 */
public interface BiliPayApiService {
    @GET("/pay/queryWalletInfo")
    ApiCall<GeneralResponse<WalletInfo>> queryWalletInfo(@Query("access_key") String accessKey);

    @FormUrlEncoded
    @POST("/pay/quickPay")
    ApiCall<JSONObject> quickPay(@Field("access_key") String accessKey, @Field("order_no") String orderNo);

    @GET("/pay/getDenomination")
    ApiCall<GeneralResponse<RechargeDenomination>> getDenomination(@Query("access_key") String accessKey);

    @FormUrlEncoded
    @POST("/pay/rechargeAdd")
    ApiCall<GeneralResponse<SdkOrderBody>> rechargeAdd(@Field("access_key") String accessKey, @Field("count") float count,
                                                       @Field("denomination_id") int denominationId, @Field("key") String key);

    @FormUrlEncoded
    @POST("/pay/rechargeOnlyAdd")
    ApiCall<GeneralResponse<SdkOrderBody>> rechargeOnlyAdd(@Field("access_key") String accessKey, @Field("count") float count,
                                                           @Field("denomination_id") int denominationId);

    @FormUrlEncoded
    @POST("/pay/reportChargeResult")
    ApiCall<GeneralResponse<JSONObject>> reportChargeResult(@Field("access_key") String accessKey, @Field("trade_no") String tradeNo,
                                                            @Field("pay_result") int payResult, @Field("ret_msg") String retMsg);
}
