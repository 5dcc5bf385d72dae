/*
 * Declares the view contracts for a card list screen and a card limit screen. The list view takes
 * cards, an empty flag and a load-more state. The limit view exposes room and limit-status lookups
 * (the latter answered through a LiveApiCallback), user display, block and unblock notices, and
 * follow, block and loading state.
 */
package app.live.ui;

import com.bilibili.bilibililive.im.entity.ICardInfo;
import com.bilibili.bilibililive.im.entity.LimitStatusModel;

import java.util.List;

public interface CardLimitContract {
    interface CardListView extends BaseView {
        String getTitle();

        void showCards(List<ICardInfo> cards);

        void setEmpty(boolean isEmpty);

        /**
         * isLoadMore tells this state apart from a first load; hasMore is boxed, unlike the other
         * flags.
         */
        void showCardState(boolean isLoadMore, Boolean hasMore);
    }

    interface CardLimitView extends BasePresenter{
        void showRoomState(long roomId, long imId);

        void showLimitStatus(long roomId, LiveApiCallback<LimitStatusModel> callback);

        void showUser(long userId);

        void setRefreshing(boolean refresh);

        void onBlocked(long userId);

        void onUnblocked(long userId);

        Boolean isFollowing();

        Boolean isBlocked();

        boolean isLoading();
    }
}
