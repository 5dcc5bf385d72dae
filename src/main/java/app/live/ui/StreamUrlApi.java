package app.live.ui;

import com.bilibili.api.BiliApiException;
import com.bilibili.music.app.domain.song.Song;
import com.bilibili.okretro.GeneralResponse;
import com.bilibili.opd.app.bizcommon.mediaplayer.UrlResponse;

import retrofit2.http.BaseUrl;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The music API: a song's details and the address of its stream. */
public final class StreamUrlApi {
    @BaseUrl("https://api.music.example")
    public interface Service {
        @GET("/audio/song/info")
        ApiCall<GeneralResponse<Song>> songInfo(@Query("sid") long sid);

        @GET("/audio/song/url")
        ApiCall<GeneralResponse<UrlResponse>> songUrl(@Query("sid") long sid);
    }

    private StreamUrlApi() {
    }

    public static Service service() {
        return ServiceLocator.create(Service.class);
    }

    /** Runs the call here; an answer with an error code throws BiliApiException. */
    public static <T> GeneralResponse<T> execute(ApiCall<GeneralResponse<T>> call) {
        GeneralResponse<T> response = call.execute();
        if (response != null && !response.isSuccess()) {
            throw new BiliApiException(response.code, response.message);
        }
        return response;
    }
}
