/*
 * Video tab fragment that fills a FollowingFooterList adapter from a VideoLoader presenter,
 * creating both and reading the page size the same way as the home tab. A drama list becomes one
 * -91 card that is updated in place or added; notifications other than type 1 become -96 cards.
 * After the base class passes on a page, a status card is appended when the last-click value is 0
 * or the cache is invalid. setTabId points the presenter at another tab and reloads from an empty
 * list.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.FollowingDrama;

import java.util.List;

public class VideoTabFragment extends BaseTabFragment<FollowingFooterList, VideoLoader> implements VideoTabContract.TabView, Named {
    private static final String className = "com.bilibili.bilibililive.bililivefollowing.home.ui.exhibition.VideoTabFragment";

    public static VideoTabFragment newInstance(int tab, long id, int position) {
        VideoTabFragment f;
        synchronized (VideoTabFragment.class) {
            Bundle b = createArguments(tab, id, position);
            f = new VideoTabFragment();
            f.setArguments(b);
        }
        return f;
    }

    @Override
    public void onDramaLoaded(List<FollowingDrama> items) {
        // A null or empty list calls removeEndCard instead and does not scroll.
        if (items == null || items.isEmpty()) {
            this.adapter.removeEndCard();
            return;
        }
        FollowingCard newCard = new FollowingCard(-91);
        newCard.cardInfo = items;
        this.adapter.updateOrAddCard(newCard);
        if (isAtTop()) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public boolean showNotice(NotificationInfo notification) {
        if (super.showNotice(notification)) {
            return true;
        }
        // Type 1 notifications are dropped here, though still reported as handled.
        if (notification.type == 1) {
            return true;
        }
        updateStateView(1, true);
        FollowingCard card = new FollowingCard(-96);
        card.cardInfo = notification;
        this.adapter.addNotification(card);
        if (isAtTop()) {
            this.recyclerView.scrollToPosition(0);
        }
        return true;
    }

    @Override
    public boolean onDataLoaded(List<FollowingCard> bangumiCards, LoadCallback<List<FollowingCard>> callback, boolean cacheValid, int hasMore, int tabLastClick, boolean pageCount) {
        if (super.onDataLoaded(bangumiCards, callback, cacheValid, hasMore, tabLastClick, pageCount)) {
            return true;
        }
        // A nonzero tabLastClick ends handling without a status card.
        if (tabLastClick != 0) {
            return true;
        }
        refreshList();
        return true;
    }

    @Override
    public boolean onDataLoadedSimple(List<FollowingCard> bangumiCards, LoadCallback<List<FollowingCard>> callback, boolean cacheValid, boolean pageCount) {
        if (super.onDataLoadedSimple(bangumiCards, callback, cacheValid, pageCount)) {
            return true;
        }
        if (cacheValid) {
            return true;
        }
        // An invalid cache resets loaded before the status card is added.
        this.loaded = false;
        refreshList();
        return true;
    }

    private void refreshList() {
        this.adapter.addStatusCard();
    }

    @Override
    public void onFragmentReady() {
        super.onFragmentReady();
        this.presenter.attachView(this);
        // Header data is requested only for tab id 520.
        if (this.tabId == 520) {
            this.presenter.loadHeaderData();
        }
    }

    @Override
    protected void onSelectedPosition(int position) {
        // The position is unused; the list is cleared and state view 3 shown only when a single
        // -100 card remains.
        if (this.adapter.getItemCount() == 1 && this.adapter.getViewType(0) == -100) {
            this.adapter.clear();
            switchStateView(3);
        }
    }

    public void setTabId(int tabId) {
        // The presenter's tab changes before reloadData, so the reload uses the new tab; the
        // presenter must already exist, so onViewCreated has to have run.
        this.tabId = tabId;
        this.presenter.setTabId(tabId);
        this.adapter.clear();
        switchStateView(1);
        reloadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int pageSize = getArguments().getInt(StringDecoder.decode(new byte[]{}), 30);
        this.presenter = new VideoLoader(this, this.tabId, pageSize);
    }

    @Override
    protected void createAdapter() {
        this.adapter = new FollowingFooterList(this, null);
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
}
