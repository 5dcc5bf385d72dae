/*
 * Declares the presenter and view for a clip detail screen that pages through ClipVideoItems. The
 * presenter is given an Activity and a Window, tracks the current page and index, and hands out
 * the ClipVideoAdapter. It also handles refresh, loading more, favorite, share and back. The view
 * shows clips and loading state, reports fullscreen and playing state, and exposes playback,
 * controls, the current video id and the current holder.
 */
package app.live.ui;

import android.app.Activity;
import android.view.Window;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

public interface ClipDetailContract {
    interface Presenter {

        void start();

        void attachActivity(Activity activity);

        void attachWindow(Window window);

        void setPage(int page);

        void setCurrentIndex(int index);

        ClipVideoItem getCurrentItem();

        ClipVideoAdapter getAdapter();

        void refresh();

        void loadMore();

        void onFavoriteClick();

        void onShareClick();

        void onBackPressed();
    }

    interface ClipDetailView extends BaseView {

        void setLoading(boolean loading);

        void setCurrentPage(int page);

        void setVideoIdValue(long videoId);

        void hideControls();

        void releasePlayer();

        void showPageState(int page, boolean visible);

        void pausePlayback();

        ClipVideoAdapter.ClipVideoHolder getVideoAdapter();

        void resumePlayback();

        int getPageIndex();

        void setFavorite(boolean favorited);

        boolean isFullscreen();

        void showVideoId(long videoId);

        void showToast(String message, String message2);

        boolean isPlaying();

        long getCurrentVideoId();

        void showClip(ClipVideoItem videoItem);

        void showControls();

        void reload();
    }
}
