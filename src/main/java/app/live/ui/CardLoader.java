/*
 * Keeps the last loaded page number, a loading flag and a request sequence, so only the newest
 * request's answer reaches the view. The uid from the last loadPage is reused for the header's
 * live rooms, while follow and delete actions go straight to PublishApi without touching the list.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.LiveRoom;
import com.bilibili.bilibililive.followingcard.api.entity.RecommendFollowingInfo;

import java.util.List;

/**
 * Loads a following home tab's feed page by page: the first page through onDataLoadedSimple (it replaces
 * the list), each next one through onDataLoaded. The home tab's header row is the followed users' live rooms.
 */
public class CardLoader extends BasePresenterImpl<FollowingDataView> implements FollowingActionListener {
    protected int tabId;
    private final int pageSize;
    private int pageIndex;
    private long uid;
    private boolean loading;
    /**
     * Bumped by each loadPage; a callback whose captured seq no longer matches belongs to a
     * superseded request and is dropped.
     */
    private int requestSeq;
    private HomeTabContract.TabView tabView;

    public CardLoader(FollowingDataView view, int tabId, int pageSize) {
        super(view);
        this.tabId = tabId;
        this.pageSize = pageSize;
    }

    public void attachView(HomeTabContract.TabView tabView) {
        this.tabView = tabView;
    }

    /** The number of the last page loaded; 0 before the first. */
    public int getPageIndex() {
        return pageIndex;
    }

    public void finishLoading() {
        loading = false;
        view.setLoadingMore(false);
    }

    /** Loads the first page again, or the page after the last one loaded. */
    public void loadPage(long uid, final boolean fromStart) {
        // A next-page load is skipped while another is in flight, but a refresh always starts and
        // makes the pending one stale.
        if (loading && !fromStart) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        this.uid = uid;
        view.setRefreshing(fromStart, true);
        // Example: after page 2 has loaded, a next-page call asks for page 3, while a refresh asks
        // for page 1.
        final int page = fromStart ? 1 : pageIndex + 1;
        PublishApi.fetchTab(uid, tabId, page, pageSize, new ApiDataCallback<RecommendFollowingInfo>() {
            @Override
            public void onSuccess(RecommendFollowingInfo info) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // pageIndex moves only on success, so after an error the next call asks for the
                // same page again.
                pageIndex = page;
                List<FollowingCard> cards = info == null ? null : info.cards;
                // The count passed on below is taken after filtering, so a page may reach the view
                // with fewer than pageSize cards.
                CardFilter.filter(cards);
                // Any nonzero hasMore means more pages; a null info means no cards and no more
                // pages.
                boolean hasMore = info != null && info.hasMore != 0;
                view.setRefreshing(false, false);
                if (fromStart) {
                    view.onDataLoadedSimple(cards, new LoadCallback<>(), hasMore, false);
                } else {
                    view.onDataLoaded(cards, new LoadCallback<>(), hasMore, page, cards == null ? 0 : cards.size(), !hasMore);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                view.setRefreshing(false, false);
                view.showToast(t.getMessage());
                view.hideLoading();
            }
        });
    }

    protected long getUid() {
        return uid;
    }

    public void loadHeaderData() {
        // Does nothing until attachView has given a tab view; the uid is the one stored by the
        // last loadPage, 0 before any.
        if (tabView == null) {
            return;
        }
        PublishApi.fetchLiveRooms(uid, new ApiDataCallback<List<LiveRoom>>() {
            @Override
            public void onSuccess(List<LiveRoom> rooms) {
                tabView.onCardListLoaded(rooms);
            }
        });
    }

    @Override
    public void onFollowClicked(android.content.Context context, long uid, boolean added) {
        // Follows or unfollows uid as the signed-in account; the answer is not used.
        PublishApi.modifyRelation(AccountManager.get(context).getMid(), uid, added, new ApiDataCallback<Void>());
    }

    @Override
    public void onItemRemoved(long dynamicId) {
        PublishApi.deleteDynamic(dynamicId, new ApiDataCallback<Void>());
    }
}
