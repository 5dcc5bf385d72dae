/*
 * Exposes static helpers for the painting service calls. Each helper gets the process-wide
 * PaintingApi instance and takes a PaintingApiService proxy from its per-class cache, which
 * ServiceLocator fills once. It then starts the matching call with the caller's callback. Most
 * calls are enqueued asynchronously, and a few first swap in a RequestTagger or CommentListParser
 * as the response parser. The report call runs synchronously, and two multipart helpers build
 * upload bodies from text fields and a file.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.bililive.painting.api.PaintingApiService;
import com.bilibili.bililive.painting.api.entity.ExtraUserInfo;
import com.bilibili.bililive.painting.api.entity.HotActivityData;
import com.bilibili.bililive.painting.api.entity.HotActivityTag;
import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.api.entity.PaintingActivityCardData;
import com.bilibili.bililive.painting.api.entity.PaintingAttentionInfo;
import com.bilibili.bililive.painting.api.entity.PaintingList;
import com.bilibili.bililive.painting.api.entity.PaintingPublishResponse;
import com.bilibili.bililive.painting.api.entity.PaintingTag;
import com.bilibili.bililive.painting.api.entity.PaintingUploadImageResponse;
import com.bilibili.okretro.GeneralResponse;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PaintingApi {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile PaintingApi sInstance;
    /**
     * One service proxy per interface class; the concurrent map allows the lock-free first lookup
     * in getService.
     */
    private Map<Class, Object> mServices = new ConcurrentHashMap();

    public static PaintingApi getInstance() {
        if (sInstance == null) {
            // The lock is ServiceLocator.class, which is shared with any other code that locks
            // that class.
            synchronized (ServiceLocator.class) {
                if (sInstance == null) {
                    sInstance = new PaintingApi();
                }
            }
        }
        return sInstance;
    }

    public static MultipartBody.Builder appendStringPart(MultipartBody.Builder builder, String key, String value) {
        // Adds a text form field with no filename and a fixed media type, and returns the same
        // builder for chaining.
        builder.addFormDataPart(key, null, RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{})), value));
        return builder;
    }

    /**
     * Adds the file under the given field name with the file's own name as filename, marks the
     * body as form data and builds it, so text parts added to the builder afterwards are not in
     * the returned body.
     */
    public static MultipartBody buildMultipartBody(MultipartBody.Builder builder, String fileFileName, File file, MediaType mediaType) {
        RequestBody body = RequestBody.create(mediaType, file);
        builder.addFormDataPart(fileFileName, file.getName(), body);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    private <T> T getService(Class<T> clazz) {
        // Fast path without locking; on a miss the check repeats under the instance lock, so
        // ServiceLocator.create runs at most once per class, and the cached value is returned even
        // when another thread created it.
        Object service = this.mServices.get(clazz);
        if (service != null) {
            return (T)service;
        }
        synchronized (this) {
            if (this.mServices.get(clazz) == null) {
                service = ServiceLocator.create(clazz);
                this.mServices.put(clazz, service);
            }
        }
        return (T)this.mServices.get(clazz);
    }

    public static void follow2(long pid, int paintingType, ApiCallback4<String> callback) {
        // Like most helpers below, this only forwards its arguments and enqueues the call, so the
        // result arrives later through the callback.
        PaintingApi.getInstance().getService(PaintingApiService.class).follow(pid, paintingType).enqueue(callback);
    }

    public static void unFollow2(long pid, int paintingType, ApiCallback4<String> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).unFollow(pid, paintingType).enqueue(callback);
    }

    public static void addPaintingPageViewCount2(long pid, ApiCallback4<JSONObject> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).addPaintingPageViewCount(pid).enqueue(callback);
    }

    public static void like2(long pid, int paintingType, ApiCallback<JSONObject> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).like(pid, paintingType).enqueue(callback);
    }

    public static void deleteMyPainting2(long pid, ApiCallback4<List<Void>> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).deleteMyPainting(pid).enqueue(callback);
    }

    public static void getPaintingDrawFirstRank2(int major, String minor, String imgType, ApiCallback4<PaintingList> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getPaintingDrawFirstRank(major, minor, imgType).enqueue(callback);
    }

    public static void getPaintingDrawRankList2(String sort, String imgType, int size, int page, ApiCallback4<PaintingList> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getPaintingDrawRankList(sort, imgType, size, page).enqueue(callback);
    }

    public static void getPaintingPhotoRankList2(String sort, String imgType, int size, int page, ApiCallback4<PaintingList> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getPaintingPhotoRankList(sort, imgType, size, page).enqueue(callback);
    }

    public static void checkUserPermission2(long uid, ApiCallback4<Void> callback) {
        ApiCall call = PaintingApi.getInstance().getService(PaintingApiService.class).checkUserPermission(uid);
        // Replaces the response parser with a RequestTagger built from the call's own response
        // type before enqueueing.
        call.setParser(new RequestTagger(call.getResponseType()));
        call.enqueue(callback);
    }

    /**
     * Returns the enqueued call, so the caller keeps a handle on the request in flight.
     */
    public static ApiCall<GeneralResponse<PaintingPublishResponse>> publishPainting2(int paintingType, int exclusive, int sync, String paintingId, String title, String description, String draw, String allProject, int selectAccountId, ApiCallback4<PaintingPublishResponse> callback) {
        ApiCall call = PaintingApi.getInstance().getService(PaintingApiService.class).publishPainting(paintingType, exclusive, sync, paintingId, title, description, draw, allProject, selectAccountId);
        call.setParser(new RequestTagger(call.getResponseType())).enqueue(callback);
        return call;
    }

    public static void getHotActivityList2(int page, int pageSize, ApiCallback4<HotActivityData> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getHotActivityList(page, pageSize).enqueue(callback);
    }

    public static void getHotActivityDetailInfo2(String hotPaintingId, String host, ApiCallback4<HotActivityTag> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getHotActivityDetailInfo(hotPaintingId).enqueue(callback);
    }

    public static void getPaintingActivityList2(String topicId, int minPerfectNum, int pageSize, int pages, ApiCallback4<PaintingActivityCardData> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getPaintingActivityList(topicId, minPerfectNum, pageSize, pages).enqueue(callback);
    }

    public static void getActivityTagList2(int topage, ApiCallback4<List<String>> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getActivityTagList(topage).enqueue(callback);
    }

    public static void getPaintingDrawIndex2(int size, int page, ApiCallback4<PaintingList> callback) {
        // Sends a fixed decoded string as the first argument ahead of size and page.
        PaintingApi.getInstance().getService(PaintingApiService.class).getPaintingDrawIndex(StringDecoder.decode(new byte[]{}), size, page).enqueue(callback);
    }

    public static void getPaintingPhotoIndex2(int size, int page, ApiCallback4<PaintingList> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getPaintingPhotoIndex(StringDecoder.decode(new byte[]{}), size, page).enqueue(callback);
    }

    public static void getCommentList3(int sourceId, int commentType, int sort, int pageIndex, LiveApiCallback<BiliCommentList> callback) {
        // The page index feeds both the request parameters, through ListRequestParams.create with
        // sort passed on, and the CommentListParser.
        ListRequestParams params = ListRequestParams.create(sourceId, commentType, sort, pageIndex);
        ApiCall call = PaintingApi.getInstance().getService(PaintingApiService.class).getCommentList(params);
        call.setParser(new CommentListParser(pageIndex)).enqueue(callback);
    }

    public static void getExtraUserInfo(long uid, ApiCallback4<ExtraUserInfo> callback) {
        // Sends the user id followed by fixed values, including the literals info and card.
        PaintingApi.getInstance().getService(PaintingApiService.class).getExtrUserInfo(uid, StringDecoder.decode(new byte[]{}), "info", "card").enqueue(callback);
    }

    public static void reportPainting2(long reportId, int reportType, String reportReason) {
        // Runs with execute on the calling thread instead of enqueue, passes a fixed first
        // argument of 1, and ignores the response.
        PaintingApi.getInstance().getService(PaintingApiService.class).reportPainting(1, reportId, reportType, reportReason).execute();
    }

    public static void uploadPaintingImgs2(File file, String fileFileName, Map<String,String> parts, ApiCallback4<PaintingUploadImageResponse> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The access key is written into the caller's own parts map, so that map is changed by
        // this call; nothing is added when the key is null.
        String accessKey = AccountManager.get(AppContextHolder.getApplication()).getAccessKey();
        if (accessKey != null) {
            parts.put(StringDecoder.decode(new byte[]{}), accessKey);
        }
        // Text fields are appended in the map's iteration order, before the file part that
        // buildMultipartBody adds last.
        for (String key : parts.keySet()) {
            appendStringPart(builder, key, parts.get(key));
        }
        MultipartBody requestBody = buildMultipartBody(builder, fileFileName, file, MediaType.parse(StringDecoder.decode(new byte[]{})));
        ApiCall call = PaintingApi.getInstance().getService(PaintingApiService.class).uploadPaintingImgs(requestBody);
        call.setParser(new RequestTagger(call.getResponseType()));
        call.enqueue(callback);
    }

    public static void getPaintingRankList2(int sort, String subType, String date, String imgType, int size, int page, ApiCallback4<PaintingList> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getPaintingRankList(sort, subType, date, imgType, size, page).enqueue(callback);
    }

    public static void addNewPaintingCollection2(long drawId, ApiCallback4<List<Void>> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).addNewPaintingCollection(drawId).enqueue(callback);
    }

    public static void deleteCollectedItem2(long drawId, ApiCallback4<List<Void>> callback) {
        // Sends a fixed first argument of 2 before the item id.
        PaintingApi.getInstance().getService(PaintingApiService.class).deleteCollectedItem(2, drawId).enqueue(callback);
    }

    public static void moveToGroup2(long drawId, long groupId, ApiCallback4<List<Void>> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).moveToGroup(drawId, groupId).enqueue(callback);
    }

    public static void fetchPaintingAttention2(String host, int type, ApiCallback4<PaintingAttentionInfo> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).fetchPaintingAttention(host, type).enqueue(callback);
    }

    public static void getDetail2(long drawId, ApiCallback4<Painting> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getDetail(drawId).enqueue(callback);
    }

    public static void getTagList(String tagSource, ApiCallback4<List<PaintingTag>> callback) {
        PaintingApi.getInstance().getService(PaintingApiService.class).getTagtList(tagSource).enqueue(callback);
    }
}
