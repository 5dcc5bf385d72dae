package app.live.ui;

import com.bilibili.okretro.GeneralResponse;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The streamer's live API (room shield words), called with LiveApiCallbacks; paths made from the method names. */
public class LiveApi {
    private static final LiveApi INSTANCE = new LiveApi();

    interface Service {
        @GET("/live/shield/words")
        ApiCall<GeneralResponse<List<String>>> getShieldWords(@Query("room_id") int roomId);

        /** type 1 adds the word, 0 removes it; the answer is the room's words. */
        @FormUrlEncoded
        @POST("/live/shield/update")
        ApiCall<GeneralResponse<List<String>>> updateShieldWord(@Field("room_id") int roomId, @Field("word") String word, @Field("type") int type);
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
}
