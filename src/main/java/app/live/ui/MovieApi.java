package app.live.ui;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiUgcVideo;

import java.util.List;

/**
 * The video lists of the series and cinema homes: one page of a region's videos.
 */
public class MovieApi {

    public static void getUgcVideos(int tid, int page, ApiCallback<List<BangumiUgcVideo>> callback) {
        ServiceLocator.get(BangumiApiService.class).getUgcVideos(tid, page).enqueue(callback);
    }
}
