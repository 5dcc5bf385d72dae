/*
 * Declares the view half of the followed-users feed, which PaintingFollowPresenter calls. Through
 * it the view receives loaded pages, like-icon updates, and the loading, refresh, empty and error
 * states.
 */
package app.live.ui;

import android.widget.ImageView;

import com.bilibili.bililive.painting.api.entity.PaintingAttentionItem;
import com.bilibili.bililive.painting.api.entity.PaintingItem;

import java.util.List;

/** The feed of the paintings of the users one follows. */
public interface PaintingFollowContract {

    interface FollowView extends PaintingContracts.PaintingView {
        void onDataLoaded(List<PaintingAttentionItem> items, boolean isRefresh);

        void bindItemImage(ImageView likeView, PaintingItem item);

        /** The like callback's name for the same work. */
        @Override
        default void updateLikeIcon(ImageView likeView, PaintingItem item) {
            bindItemImage(likeView, item);
        }

        void setRefreshEnabled(boolean enabled);

        void hideLoading();

        void refreshItem(int pos);

        void loadNextPage();

        void showEmptyView();

        void showErrorView();

        void resetLoadingView();

        void stopRefresh();

        /**
         * When this is true, loadList starts nothing, and a pending feed request reports itself
         * cancelled through isCancel.
         */
        boolean isActivityGone();
    }
}
