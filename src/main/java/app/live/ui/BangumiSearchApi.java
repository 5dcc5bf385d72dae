package app.live.ui;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.search.BangumiSearchPage;

/** The series search: one page of the series (or movies) that a keyword finds. */
public class BangumiSearchApi {

    public static void search(String accessKey, int page, String keyword, int type, ApiCallback<BangumiSearchPage> callback) {
        ServiceLocator.get(BangumiApiService.class).search(accessKey, page, keyword, type).enqueue(callback);
    }
}
