package app.live.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;

import java.util.List;

/**
 * A tab of the following home page: a card feed that its loader (a {@link CardLoader}) fills page by page.
 * The first page replaces the list, each next one is appended while {@link #loaded} allows another.
 * Subclasses make the list and the loader, and handle what a page adds beyond its cards.
 */
public abstract class BaseTabFragment<T extends FollowingBaseList, P extends FollowingActionListener>
        extends BaseFollowingListFragment<T, P> implements FollowingDataView {
    private static final String KEY_TAB = "tab";
    private static final String KEY_POSITION = "position";

    protected int tabId;
    /** Whether the next page may be asked for. */
    protected boolean loaded;

    protected static Bundle createArguments(int tab, long uid, int position) {
        Bundle b = new Bundle();
        b.putInt(KEY_TAB, tab);
        b.putLong("uid", uid);
        b.putInt(KEY_POSITION, position);
        return b;
    }

    protected abstract void createAdapter();

    /** The card at the position was taken off the feed. */
    protected abstract void onSelectedPosition(int position);

    @Override
    protected int getLayoutRes() {
        return R.layout.recommend_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabId = getArguments().getInt(KEY_TAB);
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        createAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentReady();
    }

    /** The loader is made: the first page is asked for. */
    public void onFragmentReady() {
        reloadData();
    }

    protected void reloadData() {
        loaded = false;
        ((CardLoader) presenter).loadPage(uid, true);
    }

    @Override
    protected void loadData() {
        if (loaded) {
            loaded = false;
            ((CardLoader) presenter).loadPage(uid, false);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        reloadData();
    }

    protected boolean isLoggedIn() {
        return AccountManager.get(getContext()).isLoggedIn();
    }

    @Override
    protected void onDynamicViewed(long dynamicId) {
        int position = adapter.indexOfDynamicId(dynamicId);
        if (position >= 0) {
            onSelectedPosition(position);
        }
    }

    @Override
    public void setRefreshing(boolean refresh, boolean async) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refresh);
        }
    }

    /** Returns true when there is no notice to show. */
    @Override
    public boolean showNotice(NotificationInfo notification) {
        return notification == null;
    }

    /** A next page: its cards are appended. Returns true when it failed to load, and nothing more is to be done. */
    @Override
    public boolean onDataLoaded(List<FollowingCard> items, LoadCallback<List<FollowingCard>> foldedItems, boolean hasMore,
                                int headCount, int footCount, boolean toLastPage) {
        if (items == null) {
            loaded = true;
            return true;
        }
        adapter.appendCards(items);
        loaded = true;
        return false;
    }

    /** The first page: its cards replace those shown. Returns true when it failed to load (the error view shows). */
    @Override
    public boolean onDataLoadedSimple(List<FollowingCard> currentList, LoadCallback<List<FollowingCard>> items, boolean hasMore, boolean removeCache) {
        if (currentList == null) {
            if (adapter.getItemCount() == 0) {
                switchStateView(3);
            }
            return true;
        }
        adapter.replaceCards(currentList);
        loaded = hasMore;
        switchStateView(adapter.getItemCount() > 0 ? 1 : 2);
        return false;
    }
}
