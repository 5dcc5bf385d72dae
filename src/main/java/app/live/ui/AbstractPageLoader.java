/*
 * Base for paging loaders that supply ClipVideoItem lists to the player. Subclasses provide a
 * first page with a position and then fetch further pages. Each of loadPair, loadItemsSafely and
 * loadList sets its own busy flag, delegates, and clears the flag in finally. The matching
 * is...Loading query is therefore true only while that call runs, even when it throws. canLoadMore
 * combines the subclass's hasNextPage with the hasMore flag that subclasses refresh after each
 * fetch.
 */
package app.live.ui;

import android.util.Pair;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPageLoader {
    protected boolean finished;
    /**
     * Starts true so the first fetch is allowed; subclasses overwrite it from each server
     * response, and canLoadMore reads it.
     */
    protected boolean hasMore;
    protected boolean loadingItems;
    protected boolean loadingList;
    protected boolean loadingPair;

    /**
     * Fetches the next page; reached through loadList, which tracks the loading flag around it.
     */
    protected abstract List<ClipVideoItem> loadItems() throws Exception;

    /**
     * Returns the initial list paired with an Integer, which ItemsPageLoader fills with the start
     * position.
     */
    protected abstract Pair<List<ClipVideoItem>, Integer> loadPageWithCount() throws Exception;

    public AbstractPageLoader() {
        this.loadingPair = false;
        this.loadingItems = false;
        this.loadingList = false;
        this.finished = false;
        this.hasMore = true;
    }

    public final Pair<List<ClipVideoItem>, Integer> loadPair() throws Exception {
        this.loadingPair = true;
        try {
            return loadPageWithCount();
        } finally {
            this.loadingPair = false;
        }
    }

    public boolean isPairLoading() {
        return this.loadingPair;
    }

    public final List<ClipVideoItem> loadItemsSafely() throws Exception {
        this.loadingItems = true;
        try {
            return loadDefaultItems();
        } finally {
            this.loadingItems = false;
        }
    }

    /**
     * Returns a new empty list by default, so loadItemsSafely yields an empty list unless a
     * subclass overrides this.
     */
    protected List<ClipVideoItem> loadDefaultItems() throws Exception {
        return new ArrayList();
    }

    public boolean isItemsLoading() {
        return this.loadingItems;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public final List<ClipVideoItem> loadList() throws Exception {
        this.loadingList = true;
        try {
            return loadItems();
        } finally {
            this.loadingList = false;
        }
    }

    public boolean isListLoading() {
        return this.loadingList;
    }

    /**
     * Defaults to true, so canLoadMore depends only on hasMore unless a subclass overrides this.
     */
    public boolean hasNextPage() {
        return true;
    }

    public boolean canLoadMore() {
        return hasNextPage() && this.hasMore;
    }
}
