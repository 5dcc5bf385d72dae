/*
 * Wraps the review service behind static methods. Each method asks ServiceLocator.create for the
 * service and then enqueues the request with the caller's callback, so the result arrives
 * asynchronously. fetchRanking is the one exception: it hands back the ApiCall without enqueuing
 * it. GET parameters travel in the query string, while the appeal and delete calls send
 * form-encoded POST bodies.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewIndex;
import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.UserReview;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The review API: the review index, rankings, a media's reviews, editors' picks and appeals.
 */
public final class RankingApi {

    /**
     * Every relative path of the methods below resolves against this base url.
     */
    @BaseUrl("https://bangumi.bilibili.com")
    public interface ReviewApiService {
        @GET("/review/index")
        ApiCall<GeneralResponse<ReviewIndex>> getReviewIndex();

        @GET("/review/recommend")
        ApiCall<GeneralResponse<List<RecommendReview>>> getReviews(@Query("cursor") String cursor);

        /**
         * Unlike the other reads, the ranking answers in a BangumiApiResponse rather than a
         * GeneralResponse, so its caller unwraps a different envelope.
         */
        @GET("/review/ranking")
        ApiCall<BangumiApiResponse<List<ReviewMediaBase>>> fetchRanking(@Query("region") int regionId);

        @GET("/review/media")
        ApiCall<GeneralResponse<ReviewMediaBase>> getReviewMedia(@Query("media_id") int mediaId);

        @GET("/review/media/detail")
        ApiCall<GeneralResponse<ReviewMediaDetail>> getReviewMediaDetail(@Query("media_id") int mediaId);

        /**
         * Long and short reviews are both paged by cursor, with ps as the page size, and both come
         * back as a ReviewPage; only the long list also sends mine.
         */
        @GET("/review/media/reviews")
        ApiCall<GeneralResponse<ReviewPage>> fetchReviews(@Query("media_id") String mediaId, @Query("cursor") String cursor,
                                                          @Query("ps") int pageSize, @Query("mine") boolean mine);

        @GET("/review/media/short_reviews")
        ApiCall<GeneralResponse<ReviewPage>> fetchShortReviews(@Query("media_id") String mediaId, @Query("cursor") String cursor,
                                                               @Query("ps") int pageSize);

        @GET("/review/mine/medias")
        ApiCall<GeneralResponse<List<ReviewMediaDetail>>> fetchMediaReviews(@Query("cursor") String cursor);

        @GET("/review/mine/recommends")
        ApiCall<GeneralResponse<List<RecommendReview>>> fetchRecommendReviews(@Query("cursor") String cursor);

        @GET("/review/editor/recommends")
        ApiCall<GeneralResponse<List<RecommendReview>>> getEditorRecommends(@Query("cursor") String cursor);

        @GET("/review/editor/topics")
        ApiCall<GeneralResponse<List<ReviewIndex.ReviewEditorTopic>>> getEditorTopics(@Query("cursor") String cursor);

        /**
         * FormUrlEncoded is what lets the Field parameters be sent as form fields in the POST body
         * rather than in the query string.
         */
        @FormUrlEncoded
        @POST("/review/appeal")
        ApiCall<JSONObject> submitAppeal(@Field("review_id") long reviewId, @Field("from") int from, @Field("type") int type,
                                         @Field("reason") int reasonId, @Field("message") String message);

        /**
         * The ids here are ints, while submitAppeal sends a long review id.
         */
        @FormUrlEncoded
        @POST("/review/delete")
        ApiCall<JSONObject> deleteReview(@Field("media_id") int mediaId, @Field("review_id") int reviewId);
    }

    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * methods.
     */
    private RankingApi() {
    }

    /**
     * The service is looked up again on every call rather than kept in a field, so each method
     * uses whatever instance ServiceLocator.create returns at that moment.
     */
    private static ReviewApiService service() {
        return ServiceLocator.create(ReviewApiService.class);
    }

    public static void getReviewIndex(ApiCallback<?> callback) {
        service().getReviewIndex().enqueue(callback);
    }

    public static void getReviews(String cursor, ApiCallback<?> callback) {
        service().getReviews(cursor).enqueue(callback);
    }

    /**
     * Returns the call without enqueuing it, which leaves the caller to run it and to handle its
     * result.
     */
    public static ApiCall<BangumiApiResponse<List<ReviewMediaBase>>> fetchRanking(int regionId) {
        return service().fetchRanking(regionId);
    }

    public static void getReviewMedia(int mediaId, ApiCallback<ReviewMediaBase> callback) {
        service().getReviewMedia(mediaId).enqueue(callback);
    }

    public static void getReviewMediaDetail(int mediaId, ApiCallback<ReviewMediaDetail> callback) {
        service().getReviewMediaDetail(mediaId).enqueue(callback);
    }

    public static void fetchReviews(String mediaId, String cursor, int pageSize, boolean mine, ApiCallback<ReviewPage> callback) {
        service().fetchReviews(mediaId, cursor, pageSize, mine).enqueue(callback);
    }

    public static void fetchShortReviews(String mediaId, String cursor, int pageSize, ApiCallback<ReviewPage> callback) {
        service().fetchShortReviews(mediaId, cursor, pageSize).enqueue(callback);
    }

    public static void fetchMediaReviews(String cursor, ApiCallback<List<ReviewMediaDetail>> callback) {
        service().fetchMediaReviews(cursor).enqueue(callback);
    }

    public static void fetchRecommendReviews(String cursor, ApiCallback<List<RecommendReview>> callback) {
        service().fetchRecommendReviews(cursor).enqueue(callback);
    }

    public static void getEditorRecommends(String cursor, ApiCallback<List<RecommendReview>> callback) {
        service().getEditorRecommends(cursor).enqueue(callback);
    }

    public static void getEditorTopics(String cursor, ApiCallback<List<ReviewIndex.ReviewEditorTopic>> callback) {
        service().getEditorTopics(cursor).enqueue(callback);
    }

    /**
     * Only review.reviewId reaches the server. A null review throws NullPointerException here,
     * before any request is made.
     */
    public static void submitAppeal(UserReview review, int from, int type, int reasonId, String message, ApiCallback<JSONObject> callback) {
        service().submitAppeal(review.reviewId, from, type, reasonId, message).enqueue(callback);
    }

    public static void deleteReview(int mediaId, int reviewId, ApiCallback<JSONObject> callback) {
        service().deleteReview(mediaId, reviewId).enqueue(callback);
    }
}
