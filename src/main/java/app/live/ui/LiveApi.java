/*
 * A single shared instance that forwards each call to the Retrofit Service taken from
 * ServiceLocator and enqueues the request with the given callback. Nothing is returned to the
 * caller; the outcome arrives in the callback. The shield-word calls take LiveApiCallback, and all
 * the other calls take ApiCallback. Room ids are int for the shield, change_stream and
 * up_stream_addr calls but long for the others, so a caller that holds a long must narrow it for
 * those.
 */
package app.live.ui;

import com.bilibili.bilibililive.api.entity.ChangeLiveStreamInfo;
import com.bilibili.bilibililive.api.entity.DanmakuRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveRoomProp;
import com.bilibili.bilibililive.api.entity.LiveStreamingCodecInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingStatusInfo;
import com.bilibili.bilibililive.api.entity.UpStreamAddrInfo;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The streamer's live API (room shield words, the streaming room), called with LiveApiCallbacks; paths made from the method names. */
public class LiveApi {
    private static final LiveApi INSTANCE = new LiveApi();

    /**
     * Each method's annotations give the HTTP verb, the path and the parameter names. The wrapper
     * methods below enqueue the returned call at once and never keep it.
     */
    interface Service {
        /**
         * The room id travels as a URL query parameter, and the answer is a list of words.
         */
        @GET("/live/shield/words")
        ApiCall<GeneralResponse<List<String>>> getShieldWords(@Query("room_id") int roomId);

        /** type 1 adds the word, 0 removes it; the answer is the room's words. */
        @FormUrlEncoded
        @POST("/live/shield/update")
        ApiCall<GeneralResponse<List<String>>> updateShieldWord(@Field("room_id") int roomId, @Field("word") String word, @Field("type") int type);

        /**
         * Looked up by the user's id, not by a room id.
         */
        @GET("/live/streaming/room_info")
        ApiCall<GeneralResponse<LiveStreamingRoomInfo>> getRoomInfo(@Query("uid") long uid);

        /**
         * Takes no arguments.
         */
        @GET("/live/streaming/codec_info")
        ApiCall<GeneralResponse<LiveStreamingCodecInfo>> getCodecInfo();

        /**
         * A form-encoded POST whose answer has no payload, since its type is Void.
         */
        @FormUrlEncoded
        @POST("/live/streaming/update_title")
        ApiCall<GeneralResponse<Void>> updateTitle(@Field("room_id") long roomId, @Field("title") String title);

        /**
         * area_id and live_area_id are separate form fields, and the caller fills each one.
         */
        @FormUrlEncoded
        @POST("/live/streaming/start_live")
        ApiCall<GeneralResponse<LiveStreamingStatusInfo>> startLive(@Field("room_id") long roomId, @Field("type") int type, @Field("area_id") int areaId,
                @Field("encode_type") int encodeType, @Field("live_area_id") int liveAreaId);

        /**
         * The answer's items are untyped.
         */
        @FormUrlEncoded
        @POST("/live/streaming/stop_live")
        ApiCall<GeneralResponse<List<Object>>> stopLive(@Field("room_id") long roomId, @Field("type") int type, @Field("platform") int platform);

        @GET("/live/streaming/danmaku_room")
        ApiCall<GeneralResponse<DanmakuRoomInfo>> fetchDanmakuRoom(@Query("room_id") long roomId);

        /**
         * Keyed by the device id rather than by a room.
         */
        @GET("/live/streaming/room_props")
        ApiCall<GeneralResponse<List<LiveRoomProp>>> fetchRoomProps(@Query("device_id") String deviceId);

        @FormUrlEncoded
        @POST("/live/streaming/change_stream")
        ApiCall<GeneralResponse<ChangeLiveStreamInfo>> changeStream(@Field("room_id") int roomId);

        /**
         * All three values are sent as query parameters.
         */
        @GET("/live/streaming/up_stream_addr")
        ApiCall<GeneralResponse<UpStreamAddrInfo>> requestUpStreamAddr(@Query("room_id") int roomId, @Query("encode_type") int encodeType,
                @Query("area_id") int areaId);
    }

    /**
     * Every call returns the same instance.
     */
    public static LiveApi getInstance() {
        return INSTANCE;
    }

    /**
     * The service is looked up on each call rather than held here, so it is whatever
     * ServiceLocator returns at that moment.
     */
    private Service service() {
        return ServiceLocator.get(Service.class);
    }

    public void getShieldWords(int roomId, LiveApiCallback callback) {
        service().getShieldWords(roomId).enqueue(callback);
    }

    /**
     * type is passed through without any check.
     */
    public void updateShieldWord(int roomId, String word, int type, LiveApiCallback callback) {
        service().updateShieldWord(roomId, word, type).enqueue(callback);
    }

    public void getRoomInfo(long uid, ApiCallback callback) {
        service().getRoomInfo(uid).enqueue(callback);
    }

    public void getCodecInfo(ApiCallback callback) {
        service().getCodecInfo().enqueue(callback);
    }

    public void updateTitle(long roomId, String title, ApiCallback callback) {
        service().updateTitle(roomId, title).enqueue(callback);
    }

    public void startLive(long roomId, int type, int areaId, int encodeType, int liveAreaId, ApiCallback callback) {
        service().startLive(roomId, type, areaId, encodeType, liveAreaId).enqueue(callback);
    }

    public void stopLive(long roomId, int type, int platform, ApiCallback callback) {
        service().stopLive(roomId, type, platform).enqueue(callback);
    }

    public void fetchDanmakuRoom(long roomId, ApiCallback callback) {
        service().fetchDanmakuRoom(roomId).enqueue(callback);
    }

    public void fetchRoomProps(String deviceId, ApiCallback callback) {
        service().fetchRoomProps(deviceId).enqueue(callback);
    }

    public void changeStream(int roomId, ApiCallback callback) {
        service().changeStream(roomId).enqueue(callback);
    }

    public void requestUpStreamAddr(int roomId, int encodeType, int areaId, ApiCallback callback) {
        service().requestUpStreamAddr(roomId, encodeType, areaId).enqueue(callback);
    }
}
