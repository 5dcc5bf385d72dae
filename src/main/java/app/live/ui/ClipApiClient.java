/*
 * Wraps the clip API service in two kinds of methods. Those taking an ApiCallback enqueue the
 * request and hand its answer to the callback. The rest execute it at once and unwrap it through
 * data, where code 0 means success and a null response gives null. The single instance holds no
 * state of its own, so its methods need no order of calls.
 */
package app.live.ui;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.videoclip.api.VideoClipApiService;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipAttentionVideos;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoIndex;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMainItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoPersonal;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoTops;
import com.bilibili.okretro.GeneralResponse;

/**
 * The clip screens' access to the clips API. Methods that take a callback run in the background
 * and answer on the main thread; the others run the request on the calling (loader) thread and
 * throw BiliApiException when the API answers an error code.
 */
public class ClipApiClient {
    private static final ClipApiClient INSTANCE = new ClipApiClient();

    public static ClipApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * The service is asked of ServiceLocator on every request; whether the same object comes back
     * is up to ServiceLocator.
     */
    private VideoClipApiService service() {
        return ServiceLocator.create(VideoClipApiService.class);
    }

    /**
     * Runs the call on the current thread and unwraps the answer. A null response gives null, and
     * code 0 gives the data, which may itself be null. Any other code throws, so code -404 with
     * its message becomes BiliApiException(-404, message) and returns no data.
     */
    private static <T> T data(ApiCall<GeneralResponse<T>> call) {
        GeneralResponse<T> response = call.execute();
        if (response == null) {
            return null;
        }
        if (response.code != 0) {
            throw new BiliApiException(response.code, response.message);
        }
        return response.data;
    }

    public void getCollections(int page, int pageSize, ApiCallback<?> callback) {
        service().getCollections(page, pageSize).enqueue(callback);
    }

    public void removeCollection(long videoId, String type, ApiCallback<?> callback) {
        service().removeCollection(videoId, type).enqueue(callback);
    }

    /**
     * Blocks until the server answers, so it belongs on a loader or other background thread, as do
     * all the methods here without a callback.
     */
    public ClipVideoIndex loadClipIndex(long clipId, String offset, int pageSize, String order, int needPlayurl, int platform) {
        return data(service().loadClipIndex(clipId, offset, pageSize, order, needPlayurl, platform));
    }

    public ClipVideoItem fetchClipItem(long clipId, boolean needPlayurl, boolean needUser) {
        return data(service().fetchClipItem(clipId, needPlayurl, needUser));
    }

    /**
     * The int flags, such as needPlayurl, go to the server as plain numbers; nothing here checks
     * their values.
     */
    public ClipVideoMainItem getMainVideos(long timestamp, String offset, int needPlayurl, int platform) {
        return data(service().getMainVideos(timestamp, offset, needPlayurl, platform));
    }

    public ClipVideoIndex loadClipPage(int pageSize, int needPlayurl, String nextOffset, String offset, int platform, int type) {
        return data(service().loadClipPage(pageSize, needPlayurl, nextOffset, offset, platform, type));
    }

    public void requestTags(ApiCallback<?> callback) {
        service().requestTags().enqueue(callback);
    }

    public void requestTops(String tag, String nextOffset, int pageSize, int needPlayurl, int platform, ApiCallback<?> callback) {
        service().requestTops(tag, nextOffset, pageSize, needPlayurl, platform).enqueue(callback);
    }

    public ClipVideoTops loadClipTops(String nextOffset, String offset, int pageSize, int needPlayurl, int platform) {
        return data(service().loadClipTops(nextOffset, offset, pageSize, needPlayurl, platform));
    }

    /**
     * Two overloads share this name. This one takes a callback and asks getUserVideos by mid and
     * offset. The next one blocks and asks getPersonalVideos with a page size and a type.
     */
    public void getPersonalVideos(long mid, String offset, int needPlayurl, int platform, ApiCallback<?> callback) {
        service().getUserVideos(mid, offset, needPlayurl, platform).enqueue(callback);
    }

    public ClipVideoPersonal getPersonalVideos(long userId, int pageSize, String nextOffset, int needPlayurl, int platform, int type) {
        return data(service().getPersonalVideos(userId, pageSize, nextOffset, needPlayurl, platform, type));
    }

    public void loadPersonalVideos(int pageSize, String nextOffset, int needPlayurl, int platform, ApiCallback<?> callback) {
        service().loadPersonalVideos(pageSize, nextOffset, needPlayurl, platform).enqueue(callback);
    }

    public ClipVideoIndex getVideoIndex(long clipId, int pageSize, long timestamp, String nextOffset, int skipFeed, int needPlayurl, int platform) {
        return data(service().getVideoIndex(clipId, pageSize, timestamp, nextOffset, skipFeed, needPlayurl, platform));
    }

    /**
     * Sends the same request as loadAttentionVideos below; only the way the answer comes back
     * differs.
     */
    public ClipAttentionVideos getAttentionVideos(int pageSize, int needPlayurl, String nextOffset, int platform, int type) {
        return data(service().getAttentionVideos(pageSize, needPlayurl, nextOffset, platform, type));
    }

    public void loadAttentionVideos(int pageSize, int needPlayurl, String nextOffset, int platform, int type, ApiCallback<?> callback) {
        service().getAttentionVideos(pageSize, needPlayurl, nextOffset, platform, type).enqueue(callback);
    }

    public void getFolders(ApiCallback<?> callback) {
        service().getFolders().enqueue(callback);
    }

    public void report(long id, String reason, long clipId, ApiCallback<?> callback) {
        service().report(id, reason, clipId).enqueue(callback);
    }

    public void favorite(long id, String favType, ApiCallback<?> callback) {
        service().favorite(id, favType).enqueue(callback);
    }

    public void postAction(int id, String action, long timestamp, ApiCallback<?> callback) {
        service().postAction(id, action, timestamp).enqueue(callback);
    }

    public void queryFavorite(long id, ApiCallback<?> callback) {
        service().queryFavorite(id).enqueue(callback);
    }

    public void follow(long uid, int src, ApiCallback<?> callback) {
        service().follow(uid, src).enqueue(callback);
    }

    public void unfollow(long uid, int src, ApiCallback<?> callback) {
        service().unfollow(uid, src).enqueue(callback);
    }

    /**
     * The request is enqueued with no callback, so its result and any error are never seen here.
     */
    public void removeClip(long videoId) {
        service().removeClip(videoId).enqueue();
    }

    /**
     * Sends the same removeClip request as removeClip above, with a callback to hear the answer.
     * removeVideo below is identical.
     */
    public void deleteClip(long videoId, ApiCallback<?> callback) {
        service().removeClip(videoId).enqueue(callback);
    }

    public void removeVideo(long videoId, ApiCallback<?> callback) {
        service().removeClip(videoId).enqueue(callback);
    }
}
