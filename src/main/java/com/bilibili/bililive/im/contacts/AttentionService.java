/*
 * Retrofit endpoints for the relation API, each returning an ApiCall over a GeneralResponse.
 */
package com.bilibili.bililive.im.contacts;

import com.bilibili.okretro.GeneralResponse;

import app.live.ui.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The relation API: follow state, followings and fans. */
public interface AttentionService {
    /**
     * Sends fid, act and re_src as a form-encoded POST; the response has no body.
     */
    @FormUrlEncoded
    @POST("/x/relation/modify")
    ApiCall<GeneralResponse<Void>> changeRelation(@Field("access_key") String accessKey, @Field("fid") long uid, @Field("act") int act, @Field("re_src") int reSrc);

    /**
     * The returned Attention's attribute holds the relation to fid.
     */
    @GET("/x/relation")
    ApiCall<GeneralResponse<Attention>> getRelation(@Query("access_key") String accessKey, @Query("fid") long uid);

    /**
     * Pages through the followings of vmid with pn as the page number and ps as the page size,
     * sorted by order.
     */
    @GET("/x/relation/followings")
    ApiCall<GeneralResponse<AttentionList>> getFollowings(@Query("access_key") String accessKey, @Query("vmid") long uid, @Query("pn") int page, @Query("ps") int pageSize, @Query("order") String order);

    /**
     * Takes the same paging parameters as getFollowings, for the fans of vmid.
     */
    @GET("/x/relation/followers")
    ApiCall<GeneralResponse<AttentionList>> getFans(@Query("access_key") String accessKey, @Query("vmid") long uid, @Query("pn") int page, @Query("ps") int pageSize, @Query("order") String order);
}
