/*
 * Connects the collection view to ClipApiClient and turns API results into view calls. setPage
 * fetches one page of 20 collected videos, and loadPage removes one collected video and reports
 * success or failure. removeCollect opens the detail activity for a video. Each callback's
 * shouldStop returns true when context or view is null; pause, destroy and start have empty
 * bodies.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoCollect;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoCollectItem;
import com.bilibili.bililive.videoclipplayer.ui.clipdetail.ClipDetailActivity;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class ClipCollectionPresenter implements ClipCollectContract.Presenter {

    private Context context;
    private ClipCollectContract.View2 view;

    public ClipCollectionPresenter(Context context, ClipCollectContract.View2 view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void start() {

    }

    @Override
    public void setPage(final int page) {
        ClipApiClient.getInstance().getCollections(page, 20 , new ClipApiCallback() {

            @Override
            public boolean shouldStop() {
                if (context == null || view == null) {
                    return true;
                }
                return false;
            }

            @Override
            public void onDataLoaded(@Nullable Object data) {
                onNext((ClipVideoCollectItem) data);
            }

            // An UnknownHostException on page 1 shows the error screen, and every other failure
            // goes through showLoading, which lets the view retry. hideLoading follows in both
            // cases, so the view's loading flag is cleared.
            public void onError(Throwable e) {
                if (page == 1 && e instanceof UnknownHostException) {
                    view.showError();
                } else {
                    view.showLoading();
                }
                view.hideLoading();

            }

            // A non-null page clears loading and reports whether more pages follow: mPageNum 2 of
            // mTotalPage 5 gives true, and 5 of 5 gives false. It then hands over the list and
            // both counters. A null page gets the same showLoading path as a failure.
            public void onNext(@Nullable ClipVideoCollectItem product) {
                if (product != null) {
                    view.hideLoading();
                    view.setLoadingMore(product.mPageNum < product.mTotalPage);
                    view.showVideos(product.mVideoList, product.mPageNum, product.mTotalPage);
                } else {
                    view.hideLoading();
                    view.showLoading();
                }

            }
        });
    }

    /**
     * The long id is narrowed to int for the API call. On success the original long id and the
     * position go to showItem, and on failure a toast is shown.
     */
    @Override
    public void loadPage(final long videoId, final int position) {
        ClipApiClient.getInstance().removeCollection((int) videoId, StringDecoder.decode(new byte[]{}), new ApiCallback3<Void>() {
            @Override
            public boolean shouldStop() {
                if (context == null || view == null) {
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(Void data) {
                view.showItem(position, videoId);
            }

            public void onError(Throwable throwable) {
                view.showToastRes(2131690588);
            }
        });
    }

    /**
     * Removes nothing. It builds the detail activity intent, adds 11 and the video id (narrowed to
     * int) through ClipSingleLoader, and starts it from the stored context.
     */
    @Override
    public void removeCollect(ClipVideoCollect video) {
        Intent intent = ClipDetailActivity.createIntent(context);
        ClipSingleLoader.putExtras(intent, 11, (int) video.mVideoId);
        context.startActivity(intent);
    }

}
