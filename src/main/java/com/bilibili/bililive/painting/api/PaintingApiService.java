/*
 * Declares the paintings HTTP endpoints as Retrofit methods. Each POST marked FormUrlEncoded sends
 * its Field arguments as a form body, each GET sends its Query arguments in the URL, and the
 * upload posts a multipart body that the caller builds. Most calls answer a GeneralResponse
 * wrapping a typed entity of this package; like alone returns a raw JSONObject. The interface
 * keeps no state, so calls can come in any order, though paging and the attention feed reuse
 * values from earlier answers.
 */
package com.bilibili.bililive.painting.api;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.bililive.painting.api.entity.ExtraUserInfo;
import com.bilibili.bililive.painting.api.entity.HotActivityData;
import com.bilibili.bililive.painting.api.entity.HotActivityTag;
import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.api.entity.PaintingActivityCardData;
import com.bilibili.bililive.painting.api.entity.PaintingAttentionInfo;
import com.bilibili.bililive.painting.api.entity.PaintingList;
import com.bilibili.bililive.painting.api.entity.PaintingPublishResponse;
import com.bilibili.bililive.painting.api.entity.PaintingTag;
import com.bilibili.bililive.painting.api.entity.PaintingUploadImageResponse;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;
import java.util.Map;

import app.live.ui.ApiCall;
import okhttp3.MultipartBody;
import retrofit2.http.BaseUrl;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The paintings API: lists, ranks, activities, detail, likes, follows, collections and publishing. */
@BaseUrl("http://api.painting.example")
public interface PaintingApiService {

    /**
     * Follow and unfollow send the same mid and source fields to different paths, so only the path
     * decides the action.
     */
    @FormUrlEncoded
    @POST("/painting/follow")
    ApiCall<GeneralResponse<String>> follow(@Field("mid") long mid, @Field("source") int source);

    @FormUrlEncoded
    @POST("/painting/unfollow")
    ApiCall<GeneralResponse<String>> unFollow(@Field("mid") long mid, @Field("source") int source);

    /**
     * Counts a view of the painting whose id goes out as doc_id; the data comes back as an untyped
     * JSONObject.
     */
    @FormUrlEncoded
    @POST("/painting/view")
    ApiCall<GeneralResponse<JSONObject>> addPaintingPageViewCount(@Field("doc_id") long pid);

    /**
     * This answer is not wrapped in GeneralResponse, so its code and data have to be read from the
     * JSONObject's keys.
     */
    @FormUrlEncoded
    @POST("/painting/like")
    ApiCall<JSONObject> like(@Field("doc_id") long pid, @Field("type") int paintingType);

    /**
     * Delete and the collection calls type their data as List<Void>, so the data carries no values
     * and callers go by the wrapper alone.
     */
    @FormUrlEncoded
    @POST("/painting/delete")
    ApiCall<GeneralResponse<List<Void>>> deleteMyPainting(@Field("doc_id") long pid);

    /**
     * Unlike the paged rank lists, this sends a major number, a minor string and an image type,
     * with no page or page size.
     */
    @GET("/painting/rank/first")
    ApiCall<GeneralResponse<PaintingList>> getPaintingDrawFirstRank(@Query("major") int major, @Query("minor") String minor, @Query("img_type") String imgType);

    /**
     * Draw and photo rank lists take the same parameters and differ only by path.
     */
    @GET("/painting/rank/draw")
    ApiCall<GeneralResponse<PaintingList>> getPaintingDrawRankList(@Query("sort") String sort, @Query("img_type") String imgType, @Query("page_size") int size, @Query("page") int page);

    @GET("/painting/rank/photo")
    ApiCall<GeneralResponse<PaintingList>> getPaintingPhotoRankList(@Query("sort") String sort, @Query("img_type") String imgType, @Query("page_size") int size, @Query("page") int page);

    /**
     * The data is Void, so the wrapper alone carries the permission answer.
     */
    @GET("/painting/permission")
    ApiCall<GeneralResponse<Void>> checkUserPermission(@Query("uid") long uid);

    /**
     * tags, pictures and setting are single strings here, while PaintingPublish holds a list and
     * objects, so a caller turns them into text first; from carries PaintingPublish.jumpFrom.
     */
    @FormUrlEncoded
    @POST("/painting/publish")
    ApiCall<GeneralResponse<PaintingPublishResponse>> publishPainting(@Field("biz") int biz, @Field("category") int category, @Field("type") int type,
                                                                      @Field("title") String title, @Field("tags") String tags, @Field("pictures") String pictures,
                                                                      @Field("description") String description, @Field("setting") String setting, @Field("from") int jumpFrom);

    /**
     * The answer's content lists HotActivityTag items, paged by page and page_size.
     */
    @GET("/painting/activity/hot")
    ApiCall<GeneralResponse<HotActivityData>> getHotActivityList(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The activity id goes out as a string under id, and the answer is a single HotActivityTag.
     */
    @GET("/painting/activity/detail")
    ApiCall<GeneralResponse<HotActivityTag>> getHotActivityDetailInfo(@Query("id") String hotPaintingId);

    /**
     * Answers cards with a total; PaintingActivityCard.convertToPainting turns each card into a
     * Painting.
     */
    @GET("/painting/activity/list")
    ApiCall<GeneralResponse<PaintingActivityCardData>> getPaintingActivityList(@Query("tag") String tag, @Query("page_type") int pageType,
                                                                               @Query("page") int page, @Query("page_size") int pageSize);

    @GET("/painting/activity/tags")
    ApiCall<GeneralResponse<List<String>>> getActivityTagList(@Query("scene_type") int sceneType);

    @GET("/painting/index/draw")
    ApiCall<GeneralResponse<PaintingList>> getPaintingDrawIndex(@Query("type") String type, @Query("page_size") int size, @Query("page") int page);

    @GET("/painting/index/photo")
    ApiCall<GeneralResponse<PaintingList>> getPaintingPhotoIndex(@Query("type") String type, @Query("page_size") int size, @Query("page") int page);

    /**
     * Each map entry becomes one query parameter, so the caller picks every key; Retrofit rejects
     * a null key or value in the map.
     */
    @GET("/painting/comments")
    ApiCall<GeneralResponse<BiliCommentList>> getCommentList(@QueryMap Map<String, String> params);

    /**
     * ExtraUserInfo has no fields, so none of the returned data reaches the caller beyond the
     * wrapper.
     */
    @GET("/painting/user/extra")
    ApiCall<GeneralResponse<ExtraUserInfo>> getExtrUserInfo(@Query("uid") long uid, @Query("from") String from, @Query("info") String info, @Query("card") String card);

    @FormUrlEncoded
    @POST("/painting/report")
    ApiCall<GeneralResponse<Void>> reportPainting(@Field("biz") int biz, @Field("id") long reportId, @Field("type") int reportType, @Field("reason") String reportReason);

    /**
     * There is no FormUrlEncoded here: the whole body is the caller's multipart, and the answer
     * describes one uploaded image.
     */
    @POST("/painting/upload")
    ApiCall<GeneralResponse<PaintingUploadImageResponse>> uploadPaintingImgs(@Body MultipartBody body);

    /**
     * One campaign's ranking, filtered by category, frequency and date strings and paged by page
     * and page_size.
     */
    @GET("/painting/rank")
    ApiCall<GeneralResponse<PaintingList>> getPaintingRankList(@Query("campaign_id") int campaignId, @Query("category") String category, @Query("frequency") String frequency,
                                                               @Query("date") String date, @Query("page") int page, @Query("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/painting/collection/add")
    ApiCall<GeneralResponse<List<Void>>> addNewPaintingCollection(@Field("doc_id") long drawId);

    @FormUrlEncoded
    @POST("/painting/collection/delete")
    ApiCall<GeneralResponse<List<Void>>> deleteCollectedItem(@Field("biz") int biz, @Field("doc_id") long drawId);

    @FormUrlEncoded
    @POST("/painting/collection/move")
    ApiCall<GeneralResponse<List<Void>>> moveToGroup(@Field("doc_id") long drawId, @Field("group_id") long groupId);

    /**
     * The argument named host is sent as next_offset; passing the nextOffset of the previous
     * PaintingAttentionInfo asks for the page after it.
     */
    @GET("/painting/attention")
    ApiCall<GeneralResponse<PaintingAttentionInfo>> fetchPaintingAttention(@Query("next_offset") String host, @Query("type") int type);

    /**
     * Loads one painting, item and user together, by its doc id.
     */
    @GET("/painting/detail")
    ApiCall<GeneralResponse<Painting>> getDetail(@Query("doc_id") long drawId);

    /**
     * Returns the tags offered for a source string, each with a type and a name.
     */
    @GET("/painting/tags")
    ApiCall<GeneralResponse<List<PaintingTag>>> getTagtList(@Query("source") String tagSource);
}
