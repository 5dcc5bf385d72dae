/*
 * Turns the list view's requests into ClipApiClient calls and reports results back through
 * ClipCollectionContract.View2. cancelCollection fetches the videos at the given offset into the
 * shared personalCallback, and loadPage sends a remove request for the given id; the lifecycle
 * methods do nothing.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoPersonal;

public class ClipVideoPersonalPresenter implements ClipCollectionContract.Presenter {
    private Context context;
    private ClipCollectionContract.View2 view;

    public ClipVideoPersonalPresenter(Context context, ClipCollectionContract.View2 view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadPage(int page) {
        ClipApiClient.getInstance().removeVideo(page, new LiveApiCallback<String>() {
            @Override
            public void onDataLoaded(@Nullable String data) {
                // Reports the number that was sent, widened to long, as the removed clip id.
                view.onVideoRemoved(page);
            }

            @Override
            public void onError(Throwable t) {
                view.showToastRes(R.string.clip_play_list_share_fail);
            }
        });
    }

    @Override
    public void cancelCollection(String nextOffset) {
        ClipApiClient.getInstance().loadPersonalVideos(20, nextOffset, 1, 1, personalCallback);
    }

    private ClipApiCallback<ClipVideoPersonal> personalCallback = new ClipApiCallback<ClipVideoPersonal>() {

        @Override
        public void onDataLoaded(@Nullable ClipVideoPersonal data) {
            if (data == null) {
                view.showEmpty();
            } else {
                view.showUser(data.mUser);
                // The offset and the paging flag reach the view before showVideos, and a positive
                // mHasMore enables paging.
                view.showToast(data.mNextOffSet);
                view.setCanLoadMore(data.mHasMore > 0);
                view.showVideos(data.mVideoList);
            }
            // Runs in both branches to end the round, clearing loadingMore and stopping the
            // refresh spinner.
            view.showLoading();
        }


        @Override
        public void onError(Throwable t) {
            // On failure the round is still ended first, and then the error placeholder replaces
            // the list.
            view.showLoading();
            view.hideLoading();
        }
    };
}
