/*
 * Sends clip reports and favorite changes through the shared ClipApiClient and turns each reply
 * into a toast on the view. Each method starts one asynchronous request and acts only in its
 * callback. toggleFavorite also sets the isFav flag on the given ClipVideo after success, and
 * loadFavoriteState notifies the view through onFavorited. The start, stop and destroy calls do
 * nothing, so requests already sent are not cancelled when the view goes away.
 */
package app.live.ui;

import android.support.annotation.Nullable;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;

public class ClipFavoritePresenter implements ClipContract.Presenter {

    private ClipContract.View2 view;
    private ClipApiClient model;

    public ClipFavoritePresenter(ClipContract.View2 view) {
        this.view = view;
        this.model = ClipApiClient.getInstance();
    }

    /**
     * Only a toast results; the response body is never read.
     */
    public void sendAction(final int id, final String action, final long view_) {
        model.postAction(id, action, view_, new LiveApiCallback<String>() {
            @Override
            public void onDataLoaded(@Nullable String data) {
                view.showToastRes(R.string.report_video_success_value);
            }

            @Override
            public void onError(Throwable e) {
                view.showToastRes(R.string.report_video_failed_value);
            }
        });
    }

    /**
     * On success the view receives the caller's view_ value, not the loaded data; on error it gets
     * a toast with a fixed resource id.
     */
    public void loadFavoriteState(final long aid, final int view_) {
        model.queryFavorite(aid, new LiveApiCallback<String>() {
            @Override
            public void onDataLoaded(@Nullable String data) {
                view.onFavorited(view_);
            }

            @Override
            public void onError(Throwable e) {
                view.showToastRes(2131694625);
            }
        });
    }

    public void toggleFavorite(long aid, String str, ClipVideo clipVideo) {
        // aid is narrowed to int, so only ids that fit in an int reach the request unchanged.
        model.favorite((int) aid, str, new ApiCallback3<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The "add" action marks the clip as favorited and the other recognised action
                // clears the mark. Any other string leaves the flag untouched and shows no toast.
                if (str.equals("add")) {
                    view.showToastRes(R.string.fav_success_hint);
                    clipVideo.isFav = true;
                } else if (str.equals(StringDecoder.decode(new byte[]{}))) {
                    view.showToastRes(R.string.cancel_fav_success_hint);
                    clipVideo.isFav = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures never touch isFav, so the flag keeps its previous value.
                if (str.equals("add")) {
                    view.showToastRes(R.string.fav_failed_hint);
                } else if (str.equals(StringDecoder.decode(new byte[]{}))) {
                    view.showToastRes(R.string.cancel_fav_failed_hint);
                }
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }
}
