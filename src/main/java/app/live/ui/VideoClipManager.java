/*
 * An eagerly created singleton that holds one VideoClipApiService from ServiceLocator and runs
 * requests asynchronously by enqueueing each call with the caller's callback. Tag and sticker
 * loads go through wrapCall, which tags the call with a RequestTagger built from its URL; the
 * cover and alert uploads are enqueued without a tag.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.videoclip.api.VideoClipApiService;
import com.bilibili.bilibililive.videoclip.api.entity.ClipTagInfo;
import com.bilibili.bilibililive.videoclip.api.entity.StaticStickerInfo;
import com.bilibili.okretro.GeneralResponse;

import java.util.List;

/**
 * 视频剪辑管理器
 * 处理与视频剪辑相关的 API 请求
 */
public class VideoClipManager {
    private static VideoClipManager instance = new VideoClipManager();
    
    private VideoClipApiService apiService;

    private VideoClipManager() {
        apiService = ServiceLocator.create(VideoClipApiService.class);
    }

    public static VideoClipManager getInstance() {
        return instance;
    }

    /**
     * 包装 API 调用
     */
    private <T> ApiCall<T> wrapCall(ApiCall<T> call) {
        // Tags the call in place and returns the same object, so it can be enqueued straight away.
        call.tag(new RequestTagger(call.getUrl()));
        return call;
    }

    public void uploadVideoAlert2(
            int videoType, 
            String alertMessage, 
            @NonNull ApiCallback3<GeneralResponse<List<Void>>> callback) {
        
        // Invalid input returns silently: the callback is never invoked when videoType is zero or
        // negative or the message is null or empty.
        if (videoType <= 0 || TextUtils.isEmpty(alertMessage)) {
            return;
        }
        
        // Creates a new service from ServiceLocator here rather than using apiService held by the
        // instance.
        VideoClipApiService service = ServiceLocator.create(VideoClipApiService.class);
        ApiCall<GeneralResponse<List<Void>>> call = service.uploadVideoAlert(
                -1, 
                videoType, 
                alertMessage);
        call.enqueue(callback);
    }

    /**
     * 获取标签列表
     * @param callback 请求回调
     */
    public void loadTags(@NonNull LiveApiCallback<ClipTagInfo> callback) {
        ApiCall<ClipTagInfo> call = this.apiService.getTagsList();
        wrapCall(call).enqueue(callback);
    }

    /**
     * 上传视频封面
     * @param request 上传请求参数
     * @param callback 请求回调
     */
    public void uploadVideoCover(
            CoverUploadRequest request, 
            @NonNull ApiCallback3<CoverUploadResponse> callback) {
        
        // Unlike loadTags and loadStaticStickers, the call is enqueued directly, so it carries no
        // RequestTagger.
        ApiCall<CoverUploadResponse> call = this.apiService.uploadVideoCover(request);
        call.enqueue(callback);
    }

    /**
     * 加载静态贴纸列表
     * @param callback 请求回调
     */
    public void loadStaticStickers(@NonNull LiveApiCallback<List<StaticStickerInfo>> callback) {
        ApiCall<List<StaticStickerInfo>> call = this.apiService.getStaticStickers();
        wrapCall(call).enqueue(callback);
    }
}
