/*
 * Wraps the HTTP endpoints of the dynamics feed: fetching feeds and tabs, publishing, reposting,
 * reporting, following and uploading. The nested Service interface declares each endpoint, and the
 * static methods get its implementation from ServiceLocator. Most of them enqueue the request with
 * the caller's callback and return at once. The two upload methods instead block the calling
 * thread and turn failures into exceptions. reportDynamic and dislike pass their own fresh
 * callback, so the caller never learns their outcome.
 */
package app.live.ui;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.bililivefollowing.api.entity.ImagePublishResponse;
import com.bilibili.bilibililive.bililivefollowing.api.entity.response.FollowingUploadImageResponse;
import com.bilibili.bilibililive.bililivefollowing.api.entity.response.TransmitResp;
import com.bilibili.bilibililive.followingcard.api.entity.LiveRoom;
import com.bilibili.bilibililive.followingcard.api.entity.RecommendFollowingInfo;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.FollowingDrama;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoClipCard;
import com.bilibili.okretro.GeneralResponse;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/** The following (dynamics) API: feeds, follow changes, reports, feedback and deletion. */
public class PublishApi {

    /**
     * FormUrlEncoded posts send each argument as the form field named in its annotation, GETs send
     * query parameters, and Multipart posts send named parts. Renaming a field here changes what
     * the server receives.
     */
    @BaseUrl("https://api.following.example")
    public interface Service {
        /**
         * Pages by an offset dynamic id rather than by page number, unlike fetchRecommend and
         * fetchTab.
         */
        @GET("/following/feed")
        ApiCall<GeneralResponse<RecommendFollowingInfo>> fetchFollowing(@Query("uid") long uid, @Query("host_uid") long hostUid,
                                                                       @Query("offset_dynamic_id") long offsetDynamicId);

        @GET("/following/recommend")
        ApiCall<GeneralResponse<RecommendFollowingInfo>> fetchRecommend(@Query("uid") long uid, @Query("page") int page,
                                                                       @Query("page_size") int pageSize);

        @FormUrlEncoded
        @POST("/following/report")
        ApiCall<GeneralResponse<Void>> reportDynamic(@Field("action") int action, @Field("uid") long uid,
                                                     @Field("dynamic_id") long dynamicId);

        @FormUrlEncoded
        @POST("/following/delete")
        ApiCall<GeneralResponse<Void>> deleteDynamic(@Field("dynamic_id") long dynamicId);

        /**
         * follow is sent as an int; modifyRelation below maps true to 1 and false to 0.
         */
        @FormUrlEncoded
        @POST("/following/relation")
        ApiCall<GeneralResponse<Void>> modifyRelation(@Field("uid") long uid, @Field("fid") long fid, @Field("follow") int follow);

        /**
         * The body is a list of Void, so only the response code and message carry anything.
         */
        @FormUrlEncoded
        @POST("/following/feedback")
        ApiCall<GeneralResponse<List<Void>>> submitFeedback(@Field("vid") int vid, @Field("priority") int priority,
                                                          @Field("title") String title, @Field("content") String content);

        /**
         * The three posting endpoints share fields but differ: publishDynamic sends setting as an
         * int, repost sends it as text and adds extension, and forward sends topic_id instead of
         * setting.
         */
        @FormUrlEncoded
        @POST("/following/publish")
        ApiCall<GeneralResponse<TransmitResp>> publishDynamic(@Field("uid") long uid, @Field("dynamic_id") long dynamicId,
                                                            @Field("type") int type, @Field("rid") long rid,
                                                            @Field("content") String content, @Field("ctrl") String ctrl,
                                                            @Field("at_uids") String atUids, @Field("setting") int setting);

        @FormUrlEncoded
        @POST("/following/repost")
        ApiCall<GeneralResponse<TransmitResp>> publish(@Field("rid") long rid, @Field("type") int type, @Field("room_id") long roomId,
                                                     @Field("uid") long uid, @Field("content") String content,
                                                     @Field("ctrl") String ctrl, @Field("extension") String extension,
                                                     @Field("setting") String setting);

        @FormUrlEncoded
        @POST("/following/forward")
        ApiCall<GeneralResponse<TransmitResp>> forward(@Field("uid") long uid, @Field("rid") long rid, @Field("type") int type,
                                                     @Field("room_id") long roomId, @Field("content") String content,
                                                     @Field("ctrl") String ctrl, @Field("extension") String extension,
                                                     @Field("topic_id") int topicId);

        /**
         * This is the only endpoint here that takes an access key as an explicit field.
         */
        @FormUrlEncoded
        @POST("/following/check_text")
        ApiCall<GeneralResponse<ApiResponse>> checkText(@Field("access_key") String accessKey, @Field("dynamic_id") long dynamicId,
                                                        @Field("content") String content);

        @GET("/following/detail")
        ApiCall<GeneralResponse<ApiResponse>> loadDetail(@Query("uid") long uid, @Query("dynamic_id") long dynamicId,
                                                         @Query("from") String from);

        /**
         * file_up carries the picture; the category and each extra param go as separate parts.
         */
        @Multipart
        @POST("/following/upload_image")
        ApiCall<GeneralResponse<FollowingUploadImageResponse>> uploadImage(@Part("file_up") MultipartForm.Part file,
                                                                           @Part("category") FileBody category,
                                                                           @PartMap Map<String, FileBody> params);

        @Multipart
        @POST("/following/upload_video")
        ApiCall<GeneralResponse<VideoClipCard.Item>> uploadVideo(@Part("file") MultipartForm.Part file);

        @FormUrlEncoded
        @POST("/following/publish_draw")
        ApiCall<GeneralResponse<ImagePublishResponse>> publishDraw(@Field("biz") int biz, @Field("category") String category,
                                                                  @Field("pictures") String pictures,
                                                                  @Field("description") String description,
                                                                  @Field("setting") String setting, @Field("at_uids") String atUids,
                                                                  @Field("ctrl") String ctrl);

        @FormUrlEncoded
        @POST("/following/dislike")
        ApiCall<GeneralResponse<Void>> dislike(@Field("uid") long uid, @Field("fid") long fid);

        @GET("/following/tab")
        ApiCall<GeneralResponse<RecommendFollowingInfo>> fetchTab(@Query("uid") long uid, @Query("tab") int tab,
                                                                 @Query("page") int page, @Query("page_size") int pageSize);

        @GET("/following/live_rooms")
        ApiCall<GeneralResponse<List<LiveRoom>>> fetchLiveRooms(@Query("uid") long uid);

        @GET("/following/dramas")
        ApiCall<GeneralResponse<List<FollowingDrama>>> fetchDramas(@Query("uid") long uid);
    }

    /**
     * No instance is held here; every wrapper asks ServiceLocator for the Service.
     */
    private static Service service() {
        return ServiceLocator.get(Service.class);
    }

    public static void fetchFollowing(long uid, long hostUid, long offsetDynamicId, ApiDataCallback<RecommendFollowingInfo> callback) {
        service().fetchFollowing(uid, hostUid, offsetDynamicId).enqueue(callback);
    }

    public static void fetchRecommend(long uid, int page, int pageSize, ApiDataCallback<RecommendFollowingInfo> callback) {
        service().fetchRecommend(uid, page, pageSize).enqueue(callback);
    }

    /** A page of a following home tab's feed (all dynamics, or those of one kind). */
    public static void fetchTab(long uid, int tab, int page, int pageSize, ApiDataCallback<RecommendFollowingInfo> callback) {
        service().fetchTab(uid, tab, page, pageSize).enqueue(callback);
    }

    public static void fetchLiveRooms(long uid, ApiDataCallback<List<LiveRoom>> callback) {
        service().fetchLiveRooms(uid).enqueue(callback);
    }

    public static void fetchDramas(long uid, ApiDataCallback<List<FollowingDrama>> callback) {
        service().fetchDramas(uid).enqueue(callback);
    }

    /** Tells the server what the user did with a dynamic (shown, liked, commented...). */
    public static void reportDynamic(int action, long uid, long dynamicId) {
        // The caller supplies no callback, so a failed report never reaches the caller.
        service().reportDynamic(action, uid, dynamicId).enqueue(new ApiDataCallback<Void>());
    }

    public static void deleteDynamic(long dynamicId, ApiDataCallback<Void> callback) {
        service().deleteDynamic(dynamicId).enqueue(callback);
    }

    public static void modifyRelation(long uid, long fid, boolean follow, ApiDataCallback<Void> callback) {
        // Example: follow=true sends follow=1, and false sends 0.
        service().modifyRelation(uid, fid, follow ? 1 : 0).enqueue(callback);
    }

    public static void submitFeedback(int vid, int priority, String title, String content,
                                      ApiCallback<GeneralResponse<List<Void>>> callback) {
        // Unlike the other wrappers, this hands the whole GeneralResponse to a plain ApiCallback.
        service().submitFeedback(vid, priority, title, content).enqueue(callback);
    }

    /** Publishes a dynamic (the network client keeps its own time limit, not timeoutMs). */
    public static ApiCall publishDynamic(long uid, long dynamicId, int type, long rid, String content, String ctrl,
                                         String atUids, int setting, long timeoutMs, ApiDataCallback<TransmitResp> callback) {
        ApiCall<GeneralResponse<TransmitResp>> call = service().publishDynamic(uid, dynamicId, type, rid, content, ctrl, atUids, setting);
        // The call is returned after it is enqueued, so the caller holds a call that is already
        // running.
        call.enqueue(callback);
        return call;
    }

    /** Uploads one picture on this thread; a transport failure throws IOException, an API error BiliApiException. */
    public static FollowingUploadImageResponse uploadImage(File file, String category, Map<String, String> params) throws IOException {
        // The category and every param value go as text/plain parts. The picture goes as
        // image/jpeg, whatever the file's real format, under the file's own name.
        MediaType text = MediaType.parse("text/plain");
        Map<String, FileBody> parts = new HashMap<>();
        // An empty map sends only the picture and the category. A null map throws
        // NullPointerException before any request is made.
        for (Map.Entry<String, String> e : params.entrySet()) {
            parts.put(e.getKey(), FileBody.fromString(text, e.getValue()));
        }
        MultipartForm.Part image = MultipartForm.Part.create("file_up", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        GeneralResponse<FollowingUploadImageResponse> response;
        // An UncheckedIOException from the call is unwrapped to its IOException cause, so callers
        // only deal with the declared checked exception.
        try {
            response = service().uploadImage(image, FileBody.fromString(text, category), parts).execute();
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        // A null response or any nonzero code is a failure; a null response is reported as code -1
        // with no message. Example: code 0 returns data as it is, possibly null, while code 400
        // throws the API exception carrying 400 and the server's message.
        if (response == null || response.code != 0) {
            throw new BiliApiException(response == null ? -1 : response.code, response == null ? null : response.message);
        }
        return response.data;
    }

    /** Uploads a clip's video on this thread; answers the uploaded clip (its id, play address and cover). */
    public static VideoClipCard.Item uploadVideo(File file) throws IOException {
        // Sent as video/mp4 under the part name file, whatever the file's real format. Failures
        // are handled exactly as in uploadImage.
        MultipartForm.Part video = MultipartForm.Part.create("file", file.getName(),
                RequestBody.create(MediaType.parse("video/mp4"), file));
        GeneralResponse<VideoClipCard.Item> response;
        try {
            response = service().uploadVideo(video).execute();
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        if (response == null || response.code != 0) {
            throw new BiliApiException(response == null ? -1 : response.code, response == null ? null : response.message);
        }
        return response.data;
    }

    /**
     * Like publishDynamic, this returns a call that is already enqueued.
     */
    public static ApiCall<GeneralResponse<ImagePublishResponse>> publishDraw(int biz, String category, String pictures, String description,
                                                                          String setting, String atUids, String ctrl,
                                                                          ApiDataCallback<ImagePublishResponse> callback) {
        ApiCall<GeneralResponse<ImagePublishResponse>> call = service().publishDraw(biz, category, pictures, description, setting, atUids, ctrl);
        call.enqueue(callback);
        return call;
    }

    /** Reposts a dynamic (the network client keeps its own time limit, not timeoutMs). */
    public static void publish(long rid, int type, long roomId, long uid, String content, String ctrl, String extension,
                               long timeoutMs, String setting, ApiDataCallback<TransmitResp> callback) {
        // The argument order differs from the service method: here setting comes after timeoutMs,
        // while in the request it is the last field.
        service().publish(rid, type, roomId, uid, content, ctrl, extension, setting).enqueue(callback);
    }

    /** Forwards a dynamic (the network client keeps its own time limit, not timeoutMs). */
    public static void forward(long uid, long rid, int type, long roomId, String content, String ctrl, String extension,
                               int topicId, long timeoutMs, ApiDataCallback<TransmitResp> callback) {
        service().forward(uid, rid, type, roomId, content, ctrl, extension, topicId).enqueue(callback);
    }

    /**
     * The callback gets the generic ApiResponse payload, and the caller reads it from there;
     * loadDetail below answers the same type.
     */
    public static void checkText(String accessKey, long dynamicId, String content, ApiDataCallback<ApiResponse> callback) {
        service().checkText(accessKey, dynamicId, content).enqueue(callback);
    }

    public static void loadDetail(long uid, long dynamicId, String from, ApiDataCallback<ApiResponse> callback) {
        service().loadDetail(uid, dynamicId, from).enqueue(callback);
    }

    public static void dislike(long uid, long fid) {
        // Works like reportDynamic: the result goes to a fresh callback and never reaches the
        // caller.
        service().dislike(uid, fid).enqueue(new ApiDataCallback<Void>());
    }
}
