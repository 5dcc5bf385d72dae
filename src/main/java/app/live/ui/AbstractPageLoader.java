package app.live.ui;

import android.util.Pair;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPageLoader {
    protected boolean finished;
    protected boolean hasMore;
    protected boolean loadingItems;
    protected boolean loadingList;
    protected boolean loadingPair;

    protected abstract List<ClipVideoItem> loadItems() throws Exception;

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
        Pair<List<ClipVideoItem>, Integer> loadPageWithCount = loadPageWithCount();
        this.loadingPair = false;
        return loadPageWithCount;
    }

    public boolean isPairLoading() {
        return this.loadingPair;
    }

    public final List<ClipVideoItem> loadItemsSafely() throws Exception {
        this.loadingItems = true;
        List<ClipVideoItem> loadDefaultItems = loadDefaultItems();
        this.loadingItems = false;
        return loadDefaultItems;
    }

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
        List<ClipVideoItem> loadItems = loadItems();
        this.loadingList = false;
        return loadItems;
    }

    public boolean isListLoading() {
        return this.loadingList;
    }

    public boolean hasNextPage() {
        return true;
    }

    public boolean canLoadMore() {
        return hasNextPage() && this.hasMore;
    }
}
