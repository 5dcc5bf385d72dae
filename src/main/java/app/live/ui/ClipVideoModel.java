/*
 * Loads a member's clip videos and opens the clip detail screen on behalf of a MainView.
 * onVideoRemoved fetches the member's personal videos from a given offset through ClipApiClient
 * and reports the outcome through the view's callbacks. onOpenDetail packs the chosen videos into
 * an intent for ClipDetailActivity and starts it.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMain;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMainItem;
import com.bilibili.bililive.videoclipplayer.ui.clipdetail.ClipDetailActivity;

import java.util.ArrayList;

public class ClipVideoModel implements ClipAttentionContract.AttentionView {

    private Context context;
    private ClipAttentionContract.MainView view;

    public ClipVideoModel(Context context, ClipAttentionContract.MainView view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void onVideoRemoved(long mid, String offset) {
        // Every outcome calls onRefreshDone first. On data, onLoadingChanged must run before
        // onVideosLoaded, because the view reads the stored hasMore flag there to decide whether
        // to show the footer. Null data and errors both end in onListEmpty.
        ClipApiClient.getInstance().getPersonalVideos(mid, offset, 1, 1, new ClipApiCallback() {
            public void onDataLoaded(@Nullable ClipVideoMainItem data) {
                if (data != null) {
                    view.onRefreshDone();
                    view.onLoadingChanged(data.mHasMore);
                    view.onMainItemLoaded(data);
                    view.onVideosLoaded(data.mVideoList, data.mNextOffset);
                } else {
                    view.onRefreshDone();
                    view.onListEmpty();
                }

            }

            public void onError(Throwable t) {
                view.onRefreshDone();
                view.onListEmpty();
            }

            @Override
            public void onDataLoaded(@Nullable Object data) {
                // The untyped callback casts to ClipVideoMainItem and delegates, so any other type
                // throws ClassCastException.
                onDataLoaded((ClipVideoMainItem) data);
            }
        });
    }


    @Override
    public void onOpenDetail(ClipVideoItem attentionVideo, int currPos, String offset, boolean hasMore, ArrayList<ClipVideoItem> videos) {
        Intent intent = ClipDetailActivity.createIntent(context);
        // The uid of the tapped video's user travels with the list, position, offset and hasMore
        // flag.
        ClipMainLoader.putArgsWithTime(intent, videos, currPos, offset, hasMore, attentionVideo.mClipUser.mUid);
        context.startActivity(intent);
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onEmpty() {

    }
}
