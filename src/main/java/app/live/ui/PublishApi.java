package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.RecommendFollowingInfo;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The following (dynamics) API: feeds, follow changes, reports, feedback and deletion. */
public class PublishApi {

    @BaseUrl("http://api.following.example")
    public interface Service {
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

        @FormUrlEncoded
        @POST("/following/relation")
        ApiCall<GeneralResponse<Void>> modifyRelation(@Field("uid") long uid, @Field("fid") long fid, @Field("follow") int follow);

        @FormUrlEncoded
        @POST("/following/feedback")
        ApiCall<GeneralResponse<List<Void>>> submitFeedback(@Field("vid") int vid, @Field("priority") int priority,
                                                          @Field("title") String title, @Field("content") String content);

        @FormUrlEncoded
        @POST("/following/dislike")
        ApiCall<GeneralResponse<Void>> dislike(@Field("uid") long uid, @Field("fid") long fid);
    }

    private static Service service() {
        return ServiceLocator.get(Service.class);
    }

    public static void fetchFollowing(long uid, long hostUid, long offsetDynamicId, ApiDataCallback<RecommendFollowingInfo> callback) {
        service().fetchFollowing(uid, hostUid, offsetDynamicId).enqueue(callback);
    }

    public static void fetchRecommend(long uid, int page, int pageSize, ApiDataCallback<RecommendFollowingInfo> callback) {
        service().fetchRecommend(uid, page, pageSize).enqueue(callback);
    }

    /** Tells the server what the user did with a dynamic (shown, liked, commented...). */
    public static void reportDynamic(int action, long uid, long dynamicId) {
        service().reportDynamic(action, uid, dynamicId).enqueue(new ApiDataCallback<Void>());
    }

    public static void deleteDynamic(long dynamicId, ApiDataCallback<Void> callback) {
        service().deleteDynamic(dynamicId).enqueue(callback);
    }

    public static void modifyRelation(long uid, long fid, boolean follow, ApiDataCallback<Void> callback) {
        service().modifyRelation(uid, fid, follow ? 1 : 0).enqueue(callback);
    }

    public static void submitFeedback(int vid, int priority, String title, String content,
                                      ApiCallback<GeneralResponse<List<Void>>> callback) {
        service().submitFeedback(vid, priority, title, content).enqueue(callback);
    }

    public static void dislike(long uid, long fid) {
        service().dislike(uid, fid).enqueue(new ApiDataCallback<Void>());
    }
}
