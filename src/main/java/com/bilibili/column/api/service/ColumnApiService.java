/*
 * Declares the column endpoints for a Retrofit-style client: each method maps to one HTTP path
 * under the base URL and returns an ApiCall of the parsed body. Reads are GET queries, and changes
 * (favourites, follows, likes, shares) are form-encoded POSTs. Every call carries the viewer's
 * access_key.
 */
package com.bilibili.column.api.service;

import com.bilibili.column.api.ColumnHomeTab;
import com.bilibili.column.api.ColumnRank;
import com.bilibili.column.api.response.ColumnDetailUserInfo;
import com.bilibili.column.api.response.ColumnRecommendData;
import com.bilibili.column.api.response.ColumnRecommendPlusData;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

import app.live.ui.ApiCall;
import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The column (article) API: recommend pages, ranks, favourites, likes and shares. */
@BaseUrl("https://api.column.example")
public interface ColumnApiService {
    /**
     * pn and ps page the list, and aids is the id list a page hands on to the next; the answer's
     * aidsLen gives how many ids that is.
     */
    @GET("/article/recommends")
    ApiCall<ColumnRecommendData> getArticleRecommends(@Query("access_key") String accessKey, @Query("cid") int cid,
                                                      @Query("pn") int pn, @Query("ps") int ps, @Query("aids") String aids,
                                                      @Query("sort") int sort, @Query("from") int from);

    /**
     * Takes the same query as getArticleRecommends, but the answer also wraps banners with the
     * articles, and those banners come on the first page.
     */
    @GET("/article/recommends/plus")
    ApiCall<ColumnRecommendPlusData> getArticleRecommendsPlus(@Query("access_key") String accessKey, @Query("cid") int cid,
                                                              @Query("pn") int pn, @Query("ps") int ps, @Query("aids") String aids,
                                                              @Query("sort") int sort, @Query("from") int from);

    /**
     * The answer's code is -404 when no such column exists.
     */
    @GET("/article/detail/userinfo")
    ApiCall<ColumnDetailUserInfo> getArticleDetailUserInfo(@Query("access_key") String accessKey, @Query("id") long id,
                                                          @Query("from") String from);

    @GET("/article/home")
    ApiCall<GeneralResponse<ColumnHomeTab>> getHomeTab(@Query("access_key") String accessKey);

    /**
     * cid is a String here, unlike the int cid of the recommend calls.
     */
    @GET("/article/rank/list")
    ApiCall<GeneralResponse<List<ColumnRank>>> getRankList(@Query("access_key") String accessKey, @Query("cid") String cid);

    @FormUrlEncoded
    @POST("/article/favorites/add")
    ApiCall<GeneralResponse<Void>> add(@Field("access_key") String accessKey, @Field("id") long id);

    @FormUrlEncoded
    @POST("/article/favorites/del")
    ApiCall<GeneralResponse<Void>> remove(@Field("access_key") String accessKey, @Field("id") long id);

    /**
     * act and re_src go to the server exactly as the caller passes them.
     */
    @FormUrlEncoded
    @POST("/relation/modify")
    ApiCall<GeneralResponse<Void>> modify(@Field("access_key") String accessKey, @Field("fid") long fid,
                                          @Field("act") int act, @Field("re_src") int reSrc);

    /**
     * Unlike the other POSTs, the like answer comes back as a raw String rather than a
     * GeneralResponse, so the caller must parse it itself.
     */
    @FormUrlEncoded
    @POST("/article/like")
    ApiCall<String> like(@Field("access_key") String accessKey, @Field("id") long id, @Field("type") int type);

    @FormUrlEncoded
    @POST("/article/share/add")
    ApiCall<GeneralResponse<Void>> addShare(@Field("access_key") String accessKey, @Field("id") long id);
}
