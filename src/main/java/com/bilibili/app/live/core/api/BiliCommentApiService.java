/*
 * Declares the comment service's endpoints as Retrofit-style methods, each returning an ApiCall of
 * a GeneralResponse. The three reads take a query map the caller builds; the writes are
 * form-encoded POSTs. Sending takes a field map, while report, stick, action, delete and disagree
 * take the access key plus oid, type and rpid, which together name one comment.
 */
package com.bilibili.app.live.core.api;

import com.bilibili.okretro.GeneralResponse;

import java.util.Map;

import app.live.ui.ApiCall;
import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The comment API: pages of comments and replies, sending, and actions on one comment. */
@BaseUrl("https://api.comment.example")
public interface BiliCommentApiService {
    /**
     * Each map entry becomes one query parameter, so the caller supplies the subject, paging and
     * sort keys.
     */
    @GET("/comment/list")
    ApiCall<GeneralResponse<BiliCommentList>> getCommentList(@QueryMap Map<String, String> params);

    /**
     * Returns the same page shape as getCommentList, chosen for opening a list at a given comment.
     */
    @GET("/comment/list_by_jump")
    ApiCall<GeneralResponse<BiliCommentList>> getCommentListByJump(@QueryMap Map<String, String> params);

    /**
     * The answer carries the root comment beside its page of replies.
     */
    @GET("/comment/replies")
    ApiCall<GeneralResponse<BiliCommentListWithRoot>> getReplyList(@QueryMap Map<String, String> params);

    /**
     * The answer tells whether the comment waits for review or needs a captcha at the returned url
     * before it posts.
     */
    @FormUrlEncoded
    @POST("/comment/send")
    ApiCall<GeneralResponse<CommentAddResult>> sendComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/comment/report")
    ApiCall<GeneralResponse<Void>> report(@Field("access_key") String accessKey, @Field("oid") long oid, @Field("type") int type,
                                          @Field("rpid") long rpid, @Field("reason") int reason, @Field("content") String content);

    @FormUrlEncoded
    @POST("/comment/stick")
    ApiCall<GeneralResponse<Void>> stick(@Field("access_key") String accessKey, @Field("oid") long oid, @Field("type") int type,
                                         @Field("rpid") long rpid, @Field("action") int action);

    /**
     * The action code is passed through as given; a Void body means only the status of the
     * envelope counts.
     */
    @FormUrlEncoded
    @POST("/comment/action")
    ApiCall<GeneralResponse<Void>> doCommentAction(@Field("access_key") String accessKey, @Field("oid") long oid, @Field("type") int type,
                                                   @Field("rpid") long rpid, @Field("action") int action);

    /**
     * The comment to delete is named by oid, type and rpid, with the access key for the signed-in
     * user.
     */
    @FormUrlEncoded
    @POST("/comment/delete")
    ApiCall<GeneralResponse<Void>> delete(@Field("access_key") String accessKey, @Field("oid") long oid, @Field("type") int type,
                                          @Field("rpid") long rpid);

    @FormUrlEncoded
    @POST("/comment/disagree")
    ApiCall<GeneralResponse<Void>> disagree(@Field("access_key") String accessKey, @Field("oid") long oid, @Field("type") int type,
                                            @Field("rpid") long rpid, @Field("action") int action);
}
