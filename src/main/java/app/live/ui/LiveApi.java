package app.live.ui;

import com.bilibili.bilibililive.api.entity.LiveStreamingCodecInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingRoomInfo;
import com.bilibili.bilibililive.api.entity.LiveStreamingStatusInfo;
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

    interface Service {
        @GET("/live/shield/words")
        ApiCall<GeneralResponse<List<String>>> getShieldWords(@Query("room_id") int roomId);

        /** type 1 adds the word, 0 removes it; the answer is the room's words. */
        @FormUrlEncoded
        @POST("/live/shield/update")
        ApiCall<GeneralResponse<List<String>>> updateShieldWord(@Field("room_id") int roomId, @Field("word") String word, @Field("type") int type);

        @GET("/live/streaming/room_info")
        ApiCall<GeneralResponse<LiveStreamingRoomInfo>> getRoomInfo(@Query("uid") long uid);

        @GET("/live/streaming/codec_info")
        ApiCall<GeneralResponse<LiveStreamingCodecInfo>> getCodecInfo();

        @FormUrlEncoded
        @POST("/live/streaming/update_title")
        ApiCall<GeneralResponse<Void>> updateTitle(@Field("room_id") long roomId, @Field("title") String title);

        @FormUrlEncoded
        @POST("/live/streaming/start_live")
        ApiCall<GeneralResponse<LiveStreamingStatusInfo>> startLive(@Field("room_id") long roomId, @Field("type") int type, @Field("area_id") int areaId,
                @Field("encode_type") int encodeType, @Field("live_area_id") int liveAreaId);
    }

    public static LiveApi getInstance() {
        return INSTANCE;
    }

    private Service service() {
        return ServiceLocator.get(Service.class);
    }

    public void getShieldWords(int roomId, LiveApiCallback callback) {
        service().getShieldWords(roomId).enqueue(callback);
    }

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
}
