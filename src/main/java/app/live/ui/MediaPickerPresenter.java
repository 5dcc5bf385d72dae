/*
 * Loads gallery media, albums and draft clips on a background executor and hands the results to an
 * attached AlbumContract.View2. loadMedia starts an image scan and, on API 18 and up, a video
 * scan. On those versions the video callback appends to the list the image callback filled, then
 * sorts it newest first and delivers it; on older versions the image callback delivers. The
 * callbacks hold the presenter weakly and update the paging state that loadNextPage, hasNextPage
 * and isIdle read. detach clears the view, and the delivery paths check for it.
 */
package app.live.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaPickerPresenter implements BasePresenter, AlbumContract.Presenter {

    private AlbumContract.View2 view;
    /**
     * Incremented by loadNextPage and passed to loadMedia as its type argument, so only page 0
     * shows the loading indicator.
     */
    private int currentPage;
    /**
     * Last page index, derived from the scan counts in the callbacks.
     */
    private int maxPage;
    private boolean loading;
    private List<BaseMedia> mediaList;
    /**
     * Image count from the last image scan, added to the video count when the video callback
     * computes maxPage.
     */
    private int totalCount;
    private ImageScanCallback imageCallback;
    private AlbumResultCallback albumCallback;
    private VideoScanCallback videoCallback;
    /**
     * Kept from the last loadMedia call so that loadNextPage reloads the same bucket.
     */
    private String bucketId;
    private ClipCallback clipCallback;


    public MediaPickerPresenter(AlbumContract.View2 view) {
        this.view = view;
        imageCallback = new ImageScanCallback(this);
        albumCallback = new AlbumResultCallback(this);
        videoCallback = new VideoScanCallback(this);
        clipCallback = new ClipCallback(this);
        mediaList = new ArrayList<>();
    }

    private void sortAndDeliver(List<BaseMedia> mediaList) {
        // Sorts newest first by file modification time: if m1 changed at 2000 and m2 at 1000, the
        // difference of 1000 is positive and m1 sorts first. Equal times keep their order because
        // Collections.sort is stable.
        Collections.sort(mediaList, new Comparator<BaseMedia>() {
            @Override
            public int compare(BaseMedia m1, BaseMedia m2) {
                long difference = new File(m1.d()).lastModified() - new File(m2.d()).lastModified();
                if (difference == 0) {
                    return 0;
                }
                return difference > 0 ? -1 : 1;
            }
        });

        // The list is sorted even when no view is attached, but it is only delivered to a view.
        if (view != null) {
            view.showMedia(mediaList, mediaList.size());
        }
    }

    @Override
    public List<BaseMedia> filterMedia(List<BaseMedia> medias) {
        // Builds a new list holding only ImageMedia, in input order; video entries are dropped and
        // the input list is left as it was.
        List<BaseMedia> list = new ArrayList<>();
        for (BaseMedia media : medias) {
            if (media instanceof ImageMedia) {
                list.add(media);
            }
        }
        return list;
    }


    @Override
    public void release() {
        // Sends a status check with the account access key and ignores errors. On success, a null
        // response or result 0 does nothing, result 2 hides the loading indicator if a view is
        // attached, and any other result shows the response's error message as a toast.
        FollowingApiServiceV2.checkStatus(AccountManager.get(AppContext.get()).getAccessKey(), 0L, "", new ApiCallback4<ApiResponse>(){
                    @Override
                    public void onSuccess(@Nullable ApiResponse response) {
                        if (response != null && response.result != 0) {
                            if (response.result != 2) {
                                ToastUtils.showToast(AppContext.get(), response.errorMessage);
                            } else if (view != null) {
                                view.hideLoading();
                            }
                        }
                    }

            @Override
            public void onError(Throwable throwable) {
            }
        }
        );
    }

    @Override
    public void loadMedia(final int type, final String id) {
        bucketId = id;
        if (type == 0) {
            view.showLoading();
        }
        // A bucket id equal to Integer.MAX_VALUE as text selects draft clips instead of the media
        // store; the drafts are read off the main thread and returned through clipCallback.
        if (id.equals(String.valueOf(Integer.MAX_VALUE))) {
            final Context context = view.getContext();
            BackgroundExecutor.getInstance().runInBackground(new Runnable() {
                @Override
                public void run() {
                    new DraftLoader().loadDrafts(context, clipCallback);
                }
            });
        } else {
            final ContentResolver resolver = view.getContentResolver();
            // Without a content resolver no scan starts.
            if (resolver == null) {
                return;
            }

            BackgroundExecutor.getInstance().runInBackground(new Runnable() {
                @Override
                public void run() {
                    new ImageMediaLoader().load(resolver, type, id, imageCallback);
                    // Video scanning runs only from API 18, and the image callback uses the same
                    // check to decide whether it delivers the page itself.
                    if (Build.VERSION.SDK_INT >= 18) {
                        new VideoMediaLoader().load(resolver, type, id, videoCallback);
                    }
                }
            });
        }
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void loadNextPage() {
        currentPage += 1;
        // Marks a load in progress, so isIdle returns false until a scan callback clears the flag.
        loading = true;
        loadMedia(currentPage, bucketId);
    }

    @Override
    public void loadVideoClips() {
        final ContentResolver resolver = view.getContentResolver();
        final Context context = view.getContext();
        if (resolver == null) {
            return;
        }
        BackgroundExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Albums come back through albumCallback, which drops them if the presenter is
                // gone or detached.
                new AlbumLoader(context).load(resolver, albumCallback);
            }
        });
    }

    @Override
    public boolean hasNextPage() {
        // With maxPage 2, pages 0 and 1 report a next page and page 2 does not.
        return currentPage < maxPage;
    }

    @Override
    public boolean isIdle() {
        return !loading;
    }

    class ImageScanCallback implements MediaLoadCallback<ImageMedia> {

        private WeakReference<MediaPickerPresenter> presenterRef;

        ImageScanCallback(MediaPickerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        private MediaPickerPresenter getPresenter() {
            return presenterRef.get();
        }

        @Override
        public void onMediaLoaded(List<ImageMedia> imageMedias, int count) {
            MediaPickerPresenter presenter = getPresenter();
            if (presenter == null) {
                return;
            }
            // The list is refilled with the new page's images, replacing earlier entries.
            if (mediaList != null) {
                mediaList.clear();
            }
            mediaList.addAll(imageMedias);
            totalCount = count;
            
            // From API 18 the video callback finishes the page, so this callback only stores the
            // images and the count.
            if (Build.VERSION.SDK_INT >= 18) {
                return;
            }
            // With 2500 images, maxPage is 2500 / 1000 = 2.
            presenter.maxPage = totalCount / 1000;
            presenter.loading = false;
            sortAndDeliver(mediaList);
        }

        @Override
        public boolean isPathMissing(String path) {
            // Blank paths and paths with no file on disk count as missing.
            return TextUtils.isEmpty(path) || !new File(path).exists();
        }
    }

    class AlbumResultCallback implements AlbumCallback {

        private WeakReference<MediaPickerPresenter> presenterRef;

        AlbumResultCallback(MediaPickerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        private MediaPickerPresenter getPresenter() {
            return presenterRef.get();
        }

        @Override
        public void onAlbumsLoaded(List<AlbumEntity> entities) {
            MediaPickerPresenter presenter = getPresenter();
            if (presenter == null || presenter.view == null) {
                return;
            }

            presenter.view.showAlbums(entities);
        }
    }

    class ClipCallback implements DraftLoader.DraftsCallback {

        private WeakReference<MediaPickerPresenter> presenterRef;

        ClipCallback(MediaPickerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onDraftsLoaded(final List<VideoClipEditSession> clips) {
            // The drafts are loaded on a background thread, so the view update is posted to the UI
            // thread and the view is checked again when it runs.
            BackgroundExecutor.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showClips(clips);
                    }
                }
            });
        }
    }

    class VideoScanCallback implements MediaLoadCallback<VideoMedia> {
        private WeakReference<MediaPickerPresenter> presenterRef;

        VideoScanCallback(MediaPickerPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        private MediaPickerPresenter getPresenter() {
            return presenterRef.get();
        }

        @Override
        public void onMediaLoaded(@Nullable List<VideoMedia> videoMedias, int count) {
            MediaPickerPresenter presenter = getPresenter();
            if (presenter == null) {
                return;
            }
            // Paging here combines both scans: 3000 images and 1000 videos give (3000 + 1000) /
            // 2000 = 2.
            presenter.maxPage = (totalCount + count) / 2000;
            // Videos are appended after the images of the same page, and the combined list is
            // sorted before delivery.
            mediaList.addAll(videoMedias);
            presenter.loading = false;
            sortAndDeliver(mediaList);
        }

        @Override
        public boolean isPathMissing(String path) {
            return TextUtils.isEmpty(path) || !new File(path).exists();
        }
    }
}
