/*
 * Declares the clip endpoints as Retrofit-style methods, each returning an ApiCall for its
 * request. Most wrap their data in GeneralResponse, while tags, stickers and cover upload return
 * bare bodies. Paged lists mostly follow one pattern: the next_offset string from one answer is
 * sent back to get the next page, with page_size, need_playurl and platform repeated on each call.
 */
package com.bilibili.bilibililive.videoclip.api;

import com.bilibili.bilibililive.videoclip.api.entity.ClipTagInfo;
import com.bilibili.bilibililive.videoclip.api.entity.StaticStickerInfo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipAttentionVideos;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoCollectItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoIndex;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMainItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoPersonal;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoTags;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoTops;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

import app.live.ui.ApiCall;
import app.live.ui.CoverUploadRequest;
import app.live.ui.CoverUploadResponse;
import retrofit2.http.Body;
import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The short clips API: lists, the user's own clips and collection, follows, reports, tags and stickers. */
@BaseUrl("http://api.clip.example")
public interface VideoClipApiService {

    /**
     * Sends id, video type and message as form fields; the data is typed as a list of Void, so
     * only the response status carries meaning.
     */
    @FormUrlEncoded
    @POST("/clip/alert")
    ApiCall<GeneralResponse<List<Void>>> uploadVideoAlert(@Field("id") int id, @Field("type") int videoType, @Field("message") String alertMessage);

    /**
     * Returns ClipTagInfo directly, without the GeneralResponse wrapper.
     */
    @GET("/clip/upload/tags")
    ApiCall<ClipTagInfo> getTagsList();

    /**
     * Sends the whole CoverUploadRequest as the request body, not as form fields.
     */
    @POST("/clip/cover/upload")
    ApiCall<CoverUploadResponse> uploadVideoCover(@Body CoverUploadRequest request);

    @GET("/clip/stickers")
    ApiCall<List<StaticStickerInfo>> getStaticStickers();

    /**
     * Pages by page number and page_size rather than by offset.
     */
    @GET("/clip/collections")
    ApiCall<GeneralResponse<ClipVideoCollectItem>> getCollections(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The type is a string form field sent with the video id.
     */
    @FormUrlEncoded
    @POST("/clip/collection/remove")
    ApiCall<GeneralResponse<Void>> removeCollection(@Field("video_id") long videoId, @Field("type") String type);

    /**
     * next_offset continues from the previous page and order picks the sort; need_playurl is an
     * int flag here, while fetchClipItem sends booleans.
     */
    @GET("/clip/detail/list")
    ApiCall<GeneralResponse<ClipVideoIndex>> loadClipIndex(@Query("video_id") long clipId, @Query("next_offset") String offset, @Query("page_size") int pageSize,
                                                           @Query("order") String order, @Query("need_playurl") int needPlayurl, @Query("platform") int platform);

    /**
     * Boolean query values go out as their text, true or false, rather than 1 or 0.
     */
    @GET("/clip/detail")
    ApiCall<GeneralResponse<ClipVideoItem>> fetchClipItem(@Query("video_id") long clipId, @Query("need_playurl") boolean needPlayurl, @Query("need_user") boolean needUser);

    /**
     * timestamp and next_offset together mark where the main feed continues.
     */
    @GET("/clip/main")
    ApiCall<GeneralResponse<ClipVideoMainItem>> getMainVideos(@Query("timestamp") long timestamp, @Query("next_offset") String offset, @Query("need_playurl") int needPlayurl, @Query("platform") int platform);

    /**
     * Sends both next_offset and offset, plus a type that selects the list.
     */
    @GET("/clip/page")
    ApiCall<GeneralResponse<ClipVideoIndex>> loadClipPage(@Query("page_size") int pageSize, @Query("need_playurl") int needPlayurl, @Query("next_offset") String nextOffset,
                                                          @Query("offset") String offset, @Query("platform") int platform, @Query("type") int type);

    @GET("/clip/tags")
    ApiCall<GeneralResponse<ClipVideoTags>> requestTags();

    /**
     * The folder type is the one nested in FolderPickerDialog.
     */
    @GET("/clip/folders")
    ApiCall<GeneralResponse<List<app.live.ui.FolderPickerDialog.Folder>>> getFolders();

    /**
     * Lists top clips for one tag, paged by next_offset.
     */
    @GET("/clip/tops")
    ApiCall<GeneralResponse<ClipVideoTops>> requestTops(@Query("tag") String tag, @Query("next_offset") String nextOffset, @Query("page_size") int pageSize,
                                                        @Query("need_playurl") int needPlayurl, @Query("platform") int platform);

    /**
     * Like requestTops but with no tag and with an extra offset.
     */
    @GET("/clip/tops/page")
    ApiCall<GeneralResponse<ClipVideoTops>> loadClipTops(@Query("next_offset") String nextOffset, @Query("offset") String offset, @Query("page_size") int pageSize,
                                                         @Query("need_playurl") int needPlayurl, @Query("platform") int platform);

    /**
     * The mid argument is sent as the uid query.
     */
    @GET("/clip/user/videos")
    ApiCall<GeneralResponse<ClipVideoMainItem>> getUserVideos(@Query("uid") long mid, @Query("next_offset") String offset, @Query("need_playurl") int needPlayurl, @Query("platform") int platform);

    /**
     * Shares its path with loadPersonalVideos; this one names a user and a type, while
     * loadPersonalVideos sends neither uid nor type.
     */
    @GET("/clip/personal")
    ApiCall<GeneralResponse<ClipVideoPersonal>> getPersonalVideos(@Query("uid") long userId, @Query("page_size") int pageSize, @Query("next_offset") String nextOffset,
                                                                  @Query("need_playurl") int needPlayurl, @Query("platform") int platform, @Query("type") int type);

    @GET("/clip/personal")
    ApiCall<GeneralResponse<ClipVideoPersonal>> loadPersonalVideos(@Query("page_size") int pageSize, @Query("next_offset") String nextOffset,
                                                                   @Query("need_playurl") int needPlayurl, @Query("platform") int platform);

    /**
     * The argument named count is sent as video_id; skip_feed is an int flag.
     */
    @GET("/clip/timeline")
    ApiCall<GeneralResponse<ClipVideoIndex>> getVideoIndex(@Query("video_id") long count, @Query("page_size") int pageSize, @Query("timestamp") long timestamp,
                                                           @Query("next_offset") String nextOffset, @Query("skip_feed") int skipFeed, @Query("need_playurl") int needPlayurl, @Query("platform") int platform);

    /**
     * Followed users' clips, paged by next_offset and filtered by a type query.
     */
    @GET("/clip/attention")
    ApiCall<GeneralResponse<ClipAttentionVideos>> getAttentionVideos(@Query("page_size") int pageSize, @Query("need_playurl") int needPlayurl, @Query("next_offset") String nextOffset,
                                                                     @Query("platform") int platform, @Query("type") int type);

    /**
     * id, reason and video_id go as form fields; the answer's data is a string.
     */
    @FormUrlEncoded
    @POST("/clip/report")
    ApiCall<GeneralResponse<String>> report(@Field("id") long id, @Field("reason") String reason, @Field("video_id") long clipId);

    /**
     * favType is sent as the action field.
     */
    @FormUrlEncoded
    @POST("/clip/favorite")
    ApiCall<GeneralResponse<Void>> favorite(@Field("video_id") long id, @Field("action") String favType);

    /**
     * ts carries the caller's timestamp alongside the action.
     */
    @FormUrlEncoded
    @POST("/clip/action")
    ApiCall<GeneralResponse<String>> postAction(@Field("video_id") int id, @Field("action") String action, @Field("ts") long timestamp);

    /**
     * Reads the favorite state for one video id.
     */
    @GET("/clip/favorite/query")
    ApiCall<GeneralResponse<String>> queryFavorite(@Query("video_id") long id);

    /**
     * uid and src go as form fields; unfollow takes the same pair.
     */
    @FormUrlEncoded
    @POST("/clip/follow")
    ApiCall<GeneralResponse<String>> follow(@Field("uid") long uid, @Field("src") int src);

    @FormUrlEncoded
    @POST("/clip/unfollow")
    ApiCall<GeneralResponse<String>> unfollow(@Field("uid") long uid, @Field("src") int src);

    /**
     * Identifies the clip to delete only by its video_id.
     */
    @FormUrlEncoded
    @POST("/clip/remove")
    ApiCall<GeneralResponse<String>> removeClip(@Field("video_id") long videoId);
}
