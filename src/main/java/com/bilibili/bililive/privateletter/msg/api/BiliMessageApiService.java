/*
 * Declares the private-letter endpoints as Retrofit methods that return ApiCall wrappers around
 * GeneralResponse bodies. Reads pass the access key as a query parameter, while room and user
 * actions and sending a letter post it as a form field. Room and user actions answer with
 * CommonResp, sending answers with SendMsgResp, and lists come back as room or message lists.
 */
package com.bilibili.bililive.privateletter.msg.api;

import com.bilibili.okretro.GeneralResponse;

import java.util.List;

import app.live.ui.ApiCall;
import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The private-letter API (paths made from the method names). */
@BaseUrl("https://api.msg.example")
public interface BiliMessageApiService {
    /**
     * Lists the user's chat rooms.
     */
    @GET("/privateletter/rooms")
    ApiCall<GeneralResponse<List<BiliChatRoom>>> queryRooms(@Query("access_key") String accessKey);

    /**
     * targetMid is a boxed Long, so it can be null. Retrofit leaves a null query parameter out of
     * the URL.
     */
    @GET("/privateletter/room/open")
    ApiCall<GeneralResponse<BiliChatRoom>> openRoom(@Query("access_key") String accessKey, @Query("room_id") String roomId,
                                                    @Query("mid") Long targetMid);

    /**
     * Takes a code parameter and returns rooms, like queryRooms.
     */
    @GET("/privateletter/history")
    ApiCall<GeneralResponse<List<BiliChatRoom>>> queryHistoryList(@Query("access_key") String accessKey, @Query("code") long biliCode);

    @FormUrlEncoded
    @POST("/privateletter/room/delete")
    ApiCall<GeneralResponse<CommonResp>> deleteRoom(@Field("access_key") String accessKey, @Field("room_id") String roomId);

    /**
     * Takes the user as a numeric mid, not as a room id.
     */
    @FormUrlEncoded
    @POST("/privateletter/user/block")
    ApiCall<GeneralResponse<CommonResp>> blockUser(@Field("access_key") String accessKey, @Field("mid") long mid);

    @FormUrlEncoded
    @POST("/privateletter/user/unblock")
    ApiCall<GeneralResponse<CommonResp>> unblockUser(@Field("access_key") String accessKey, @Field("mid") long mid);

    /** Messages of a room from the cursor: direction 1 older, 2 newer. */
    @GET("/privateletter/messages")
    ApiCall<GeneralResponse<List<BiliChatMessage>>> getMessageList(@Query("access_key") String accessKey, @Query("room_id") String roomId,
                                                                  @Query("direction") int direction, @Query("cursor") String cursor);

    /**
     * The reply's msg is the letter as the server stored it, and it can be compared with local
     * copies through BiliChatMessage.equals.
     */
    @FormUrlEncoded
    @POST("/privateletter/send")
    ApiCall<GeneralResponse<SendMsgResp>> sendMessage(@Field("access_key") String accessKey, @Field("room_id") String roomId,
                                                      @Field("msg") String message);
}
