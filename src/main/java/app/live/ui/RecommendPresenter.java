package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.RecommendFollowingInfo;

import java.util.List;

/** Loads the recommended following feed page by page, a page of the given size at a time. */
public class RecommendPresenter extends BasePresenterImpl<RecommendContract.RecommendView> {
    private final int pageSize;
    private int page;
    private boolean loading;
    private boolean hasMore = true;

    public RecommendPresenter(RecommendContract.RecommendView view, int pageSize) {
        super(view);
        this.pageSize = pageSize;
    }

    /** Loads the first page again on a refresh or while nothing is shown, else the next page while there is one. */
    public void loadCards(Context context, long uid, final boolean isRefresh, boolean isFirst) {
        final boolean fromStart = isRefresh || isFirst;
        if (loading || !fromStart && !hasMore) {
            return;
        }
        loading = true;
        final int nextPage = fromStart ? 1 : page + 1;
        PublishApi.fetchRecommend(uid, nextPage, pageSize, new ApiDataCallback<RecommendFollowingInfo>() {
            @Override
            public void onSuccess(RecommendFollowingInfo info) {
                loading = false;
                page = nextPage;
                List<FollowingCard> cards = info == null ? null : info.cards;
                CardFilter.filter(cards);
                hasMore = info != null && info.hasMore != 0;
                view.onDataLoaded(cards, cards == null ? 0 : cards.size(), hasMore, fromStart);
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                view.showToast(t.getMessage());
                view.hideLoading();
            }

            @Override
            public boolean isActive() {
                return view.isActivityGone();
            }
        });
    }
}
