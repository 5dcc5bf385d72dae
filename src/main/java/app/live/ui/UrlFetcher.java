package app.live.ui;

import android.content.Context;

import com.bilibili.okretro.GeneralResponse;
import com.bilibili.opd.app.bizcommon.mediaplayer.UrlResponse;

/** Asks the music API where a song's stream is. */
public class UrlFetcher {
    public UrlFetcher(Context context) {
    }

    public ApiCall<GeneralResponse<UrlResponse>> fetchUrl(long sid) {
        return StreamUrlApi.service().songUrl(sid);
    }
}
