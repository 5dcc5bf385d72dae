/*
 * Loads clip tags through the video clip manager and sends the outcome to its view. A loading
 * title is set first, then either the tag list or the empty state is shown. The lifecycle hooks do
 * nothing, so the presenter holds no state beyond its context and view.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bilibili.bilibililive.videoclip.api.entity.ClipTagInfo;

public class ClipTagPresenterImpl implements ClipTagContract.Presenter {
    private Context context;
    private ClipTagContract.View view;

    public ClipTagPresenterImpl(Context context, ClipTagContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void release() {

    }

    @Override
    public void loadTags() {
        // The title is set before the request starts, so a loading label is visible while the call
        // is pending.
        view.showTitle(context.getString(R.string.bili_ugc_loadingobject_7730));
        VideoClipManager.getInstance().loadTags(new ViewApiCallback<ClipTagInfo>(view) {
            @Override
            public void onDataLoaded(@Nullable ClipTagInfo tagInfo) {
                view.hideLoading();
                // A null result, a null tag list and an empty list all lead to the empty state.
                if (tagInfo != null && tagInfo.tags != null && tagInfo.tags.size() > 0) {
                    view.showTags(tagInfo);
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideLoading();
                // The base callback's error handling runs after the loading indicator is hidden
                // and before the empty state is shown.
                super.onError(throwable);
                view.showEmpty();
            }

            @Override
            protected void onComplete() {
                view.hideLoading();
                view.showEmpty();
            }
        });
    }
}
