/*
 * Pages through the feed with a cursor. nextOffset starts empty, a refresh resets it to empty, and
 * each successful response that carries an offset replaces it. The loading flag lets one feed
 * request run at a time, and either callback clears it. Likes go through the inherited onLiked.
 * The collect, delete and move calls report a failure through showMessage.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bilibili.bililive.painting.api.entity.PaintingAttentionInfo;
import com.bilibili.bililive.painting.api.entity.PaintingItem;

import java.util.List;

/**
 * Loads the followed users' paintings page by page (from the offset the last page gave), and does what
 * a card's menu asks: collect or uncollect, delete one's own painting, move a painting to a group.
 */
public class PaintingFollowPresenter extends PaintingLikePresenter<PaintingFollowContract.FollowView> {
    private String nextOffset = "";
    /**
     * True from the start of a request until its callback runs. While it is true, loadList returns
     * at once, so a second pull or scroll starts nothing.
     */
    private boolean loading;

    public PaintingFollowPresenter(PaintingFollowContract.FollowView view) {
        super(view);
    }

    public void loadList(final boolean refresh) {
        if (loading || view.isActivityGone()) {
            return;
        }
        loading = true;
        if (refresh) {
            nextOffset = "";
        }
        // Pull-to-refresh is turned off while the request is in flight. Both callbacks turn it
        // back on.
        view.setRefreshEnabled(false);
        PaintingApi.fetchPaintingAttention2(nextOffset, 0, new ApiCallback4<PaintingAttentionInfo>() {
            @Override
            public boolean isCancel() {
                // Marks the request as cancelled once the activity is gone.
                return view.isActivityGone();
            }

            @Override
            public void onDataSuccess(@Nullable PaintingAttentionInfo data) {
                loading = false;
                view.setRefreshEnabled(true);
                view.stopRefresh();
                view.hideLoading();
                // A null response, or one without an offset, keeps the previous offset.
                if (data != null && data.nextOffset != null) {
                    nextOffset = data.nextOffset;
                }
                view.onDataLoaded(data == null ? null : data.items, refresh);
            }

            @Override
            public void onError(Throwable t) {
                // Clearing the flag lets a later loadList call try again.
                loading = false;
                view.setRefreshEnabled(true);
                view.showErrorView();
            }
        });
    }

    public void onLikeClick(ImageView likeView, PaintingItem item, int pageType) {
        onLiked(likeView, item, pageType);
    }

    /** 61441 collects the painting, 61442 takes it out of the collection. */
    public void updateLike(long docId, final int action, final PaintingItem item) {
        ApiCallback4<List<Void>> callback = new ApiCallback4<List<Void>>() {
            @Override
            public void onDataSuccess(@Nullable List<Void> data) {
                // The local item follows the server only after success: 1 after a collect, 0 after
                // any other action.
                item.hasCollected = action == 61441 ? 1 : 0;
            }

            @Override
            public void onError(Throwable t) {
                view.showMessage(t.getMessage());
            }
        };
        // Any action other than 61441 goes to the delete call.
        if (action == 61441) {
            PaintingApi.addNewPaintingCollection2(docId, callback);
        } else {
            PaintingApi.deleteCollectedItem2(docId, callback);
        }
    }

    /** Deletes one's own painting and takes its card out of the list. */
    public void unfollow(long docId, final int index) {
        PaintingApi.deleteMyPainting2(docId, new ApiCallback4<List<Void>>() {
            @Override
            public void onDataSuccess(@Nullable List<Void> data) {
                // The caller's index is passed to refreshItem only on success. On failure the list
                // is left as it is.
                view.refreshItem(index);
            }

            @Override
            public void onError(Throwable t) {
                view.showMessage(t.getMessage());
            }
        });
    }

    public void moveToGroup(long docId, int index, long groupId) {
        PaintingApi.moveToGroup2(docId, groupId, new ApiCallback4<List<Void>>() {
            @Override
            public void onDataSuccess(@Nullable List<Void> data) {
            }

            @Override
            public void onError(Throwable t) {
                view.showMessage(t.getMessage());
            }
        });
    }
}
