/*
 * Declares the series service's endpoints as Retrofit-style methods, each returning an ApiCall.
 * The answers come in several shapes: bare bodies, GeneralResponse envelopes, BangumiApiResponse
 * envelopes whose result callers take through extractResult, which throws on a nonzero code, and
 * BangumiApiPageResponse, which adds page and item counts. Lists page either by page and pagesize
 * or by a cursor from the previous answer. The movie index takes its query from a
 * MovieIndexRequest map, which fills every filter key.
 */
package com.bilibili.bangumi.api;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bangumi.api.search.BangumiSearchPage;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;
import com.bilibili.okretro.GeneralResponse;

import java.util.HashMap;
import java.util.List;

import app.live.ui.ApiCall;
import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The series (bangumi) API: homes, follow lists, cinema pages, categories and sponsors.
 */
@BaseUrl("https://bangumi.bilibili.com")
public interface BangumiApiService {

    /**
     * The home body comes without an envelope, so there is no code to check.
     */
    @GET("/api/home")
    ApiCall<BangumiHome> getBangumiHome();

    /**
     * The season id goes as a string query value, beside the access key of the signed-in user.
     */
    @GET("/api/user/season/status")
    ApiCall<GeneralResponse<BiliBangumiSeason.UserSeason>> getUserSeasonStatus(@Query("access_key") String accessKey,
                                                                              @Query("season_id") String seasonId);

    @GET("/api/home/domestic")
    ApiCall<BangumiHome> getBangumiDomestic();

    @GET("/api/follow/home")
    ApiCall<BangumiFollowHome> getFollowHome();

    /**
     * The mid is a string here, while aid is a number.
     */
    @GET("/api/follow/mine")
    ApiCall<BangumiFollowMine> getMineFollow(@Query("aid") long aid, @Query("mid") String mid);

    /**
     * The page response's pages and total let the caller tell when the last page has been read.
     */
    @GET("/api/follow/list")
    ApiCall<BangumiApiPageResponse<List<BiliBangumiSeason>>> getFollowMine(@Query("page") int page, @Query("pagesize") int pageSize,
                                                                           @Query("follow_count") long followCount, @Query("mid") String mid);

    @GET("/api/follow/recommend")
    ApiCall<List<BangumiBriefPlus>> getFollowRecommend();

    /**
     * The answer is a raw JSON object, so the caller reads its fields by name.
     */
    @FormUrlEncoded
    @POST("/api/follow")
    ApiCall<JSONObject> follow(@Field("mid") String mid, @Field("season_id") String seasonId);

    /**
     * Mirrors follow with the same two form fields.
     */
    @FormUrlEncoded
    @POST("/api/unfollow")
    ApiCall<JSONObject> unfollow(@Field("mid") String mid, @Field("season_id") String seasonId);

    /**
     * Cursor paging: the next request passes the cursor taken from this answer.
     */
    @GET("/api/recommend/list")
    ApiCall<List<BangumiRecommend>> getEditorRecommendList(@Query("cursor") long cursor, @Query("type") int type);

    /**
     * Paging goes by cursor within the fall named by fallId.
     */
    @GET("/api/recommend/fall")
    ApiCall<List<BangumiRecommend>> getEditorRecommendFall(@Query("cursor") long cursor, @Query("fall_id") String fallId);

    @GET("/api/category/style")
    ApiCall<BangumiApiPageResponse<List<BiliBangumiTag>>> getCategoryStyle(@Query("page") int page, @Query("pagesize") int pageSize);

    /**
     * Unlike getCategoryStyle, the page result is one object rather than a list.
     */
    @GET("/api/category/tag")
    ApiCall<BangumiApiPageResponse<BangumiCategoryOld>> getSeasonByTag(@Query("page") int page, @Query("pagesize") int pageSize,
                                                                       @Query("tag_id") String tagId, @Query("order") int order);

    /**
     * This is a plain BangumiApiResponse without page counts; extractResult gives the index or
     * throws with the server's code and message.
     */
    @GET("/api/sponsor/seasons")
    ApiCall<BangumiApiResponse<BangumiCategoryIndex>> getSeasonBySponsor(@Query("page") int page, @Query("pagesize") int pageSize,
                                                                         @Query("filter") int filterId, @Query("sort") int sortType);

    @GET("/api/cinema/home")
    ApiCall<BangumiCinemaTab> getCinemaHome();

    @GET("/api/cinema/index")
    ApiCall<BangumiCinemaTab> getCinemaIndex(@Query("cursor") String cursor);

    /**
     * Both type and cursor go as strings.
     */
    @GET("/api/cinema/fall")
    ApiCall<BangumiCinemaFall> getCinemaFall(@Query("type") String type, @Query("cursor") String cursor);

    @GET("/api/cinema/movie")
    ApiCall<BangumiCinemaTab> getCinemaMovie();

    @GET("/api/cinema/tv")
    ApiCall<BangumiCinemaTab> getCinemaTv();

    @GET("/api/cinema/documentary")
    ApiCall<BangumiCinemaTab> getCinemaDocumentary();

    /**
     * The page envelope wraps simple season entries for the given mid.
     */
    @GET("/api/cinema/follow")
    ApiCall<BangumiApiPageResponse<List<BangumiUniformSimpleSeason>>> getFollowList(@Query("mid") String mid, @Query("page") int page,
                                                                                    @Query("pagesize") int pageSize);

    /**
     * The weekend list is a bare list of falls, paged by a string cursor.
     */
    @GET("/api/movie/weekend")
    ApiCall<List<BangumiMovieHome.Fall>> getWeekendList(@Query("cursor") String cursor);

    @GET("/api/movie/filter")
    ApiCall<BangumiMovieFilter> getMovieFilter();

    /**
     * Every entry of the request map becomes one query parameter.
     */
    @GET("/api/movie/index")
    ApiCall<BangumiMovieIndex> getMovieIndex(@QueryMap MovieIndexRequest request);

    /** The page and the filters (sort, area, category, period, status, special) of a movie index request. */
    class MovieIndexRequest extends HashMap<String, String> {
        /**
         * All seven keys are always put as decimal strings, so none is left out: page 2 with every
         * filter 0 sends page=2 and sort, area, category, period, status and special each as 0.
         */
        public MovieIndexRequest(int page, int sortId, int areaId, int categoryId, int periodId, int statusId, int specialId) {
            put("page", String.valueOf(page));
            put("sort", String.valueOf(sortId));
            put("area", String.valueOf(areaId));
            put("category", String.valueOf(categoryId));
            put("period", String.valueOf(periodId));
            put("status", String.valueOf(statusId));
            put("special", String.valueOf(specialId));
        }
    }

    /**
     * Search pages by number and passes the keyword and type as given.
     */
    @GET("/api/search")
    ApiCall<BangumiSearchPage> search(@Query("access_key") String accessKey, @Query("page") int page, @Query("keyword") String keyword,
                                      @Query("type") int type);

    /**
     * The videos are listed by tid and page number.
     */
    @GET("/api/ugc/videos")
    ApiCall<List<BangumiUgcVideo>> getUgcVideos(@Query("tid") int tid, @Query("page") int page);

    @GET("/api/movie/home")
    ApiCall<BangumiMovieHome> getMovieHome();
}
