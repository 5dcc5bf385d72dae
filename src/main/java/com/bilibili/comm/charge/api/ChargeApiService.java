/*
 * Retrofit declarations of the charge endpoints at the host set by @BaseUrl. Each call returns an
 * ApiCall wrapping a GeneralResponse that carries the typed body. Creating an order yields an
 * order number, which queryChargeOrderResult then takes as order_no.
 */
package com.bilibili.comm.charge.api;

import com.bilibili.okretro.GeneralResponse;

import java.util.Map;

import app.live.ui.ApiCall;
import retrofit2.http.BaseUrl;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The charge (battery sponsoring) API: pay orders, their results and the sponsor ranks.
 */
@BaseUrl("https://elec.bilibili.com")
public interface ChargeApiService {

    @FormUrlEncoded
    @POST("/api/pay/order/create")
    ApiCall<GeneralResponse<PayOrderResponse>> createPayOrder(@FieldMap Map<String, String> params);

    @GET("/api/pay/order/result")
    ApiCall<GeneralResponse<ChargeOrderResult>> queryChargeOrderResult(@Query("order_no") String orderNo);

    /**
     * Each map entry becomes a query parameter, so the caller chooses the rank filters.
     */
    @GET("/api/rank/order")
    ApiCall<GeneralResponse<ChargeRankResult>> queryOrderRank(@QueryMap Map<String, String> params);

    @GET("/api/rank/video")
    ApiCall<GeneralResponse<ChargeRankResult>> queryVideoRank(@Query("aid") long aid, @Query("mid") String mid);
}
