/*
 * Eagerly created singleton that hands upload requests to a BlinkAppApiService obtained from
 * ServiceLocator. Each request is enqueued, so its result arrives later on the callback supplied
 * by the caller.
 */
package app.live.ui;

import com.bilibili.bilibililive.api.app.BlinkAppApiService;

public class UploadService {

    /**
     * Built during class initialization, so ServiceLocator.create runs the first time
     * UploadService is used.
     */
    private static UploadService INSTANCE = new UploadService();
    private BlinkAppApiService api;

    private UploadService() {
        api = ServiceLocator.create(BlinkAppApiService.class);
    }

    public static UploadService getInstance() {
        return INSTANCE;
    }

    public void uploadIdentifyFile(FileBody file, ApiCallback3<String> cb) {
        api.uploadIdentifyFile(file).enqueue(cb);
    }

    public void uploadAssistantCover(FileBody cover, FileBody coverLarge, FileBody coverLargeVertical, MultipartForm.Part
            picard, ApiCallback3<String> apiCallback) {
        api.uploadAssistantCover(cover, coverLarge, coverLargeVertical, picard)
                .enqueue(apiCallback);
    }
}
