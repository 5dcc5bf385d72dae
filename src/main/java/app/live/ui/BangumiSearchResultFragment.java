/*
 * Shows paged search results for one keyword in a vertical list, fetching a page from the search
 * API the first time the fragment becomes visible and again whenever the adapter's last row is
 * laid out. The fragment owns the items list and gives it to SearchResultAdapter by reference, so
 * pages appended in the network callback appear once notifySectionsChanged runs. The flags
 * loading, endReached and hasLoadedFirstPage decide when a request may start. A single ImageView
 * switches between the loading animation, the error image and the empty image while the list is
 * hidden.
 */
package app.live.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.bangumi.api.search.BangumiSearchItem;
import com.bilibili.bangumi.api.search.BangumiSearchPage;

import java.util.ArrayList;
import java.util.List;

public class BangumiSearchResultFragment extends BaseFragment3 implements NamedPage {
    private static final String FRAGMENT_CLASS_NAME = "com.bilibili.bangumi.ui.search.BangumiSearchResultFragment";

    public static final String KEY = StringDecoder.decode(new byte[]{});

    private String keyword;
    /**
     * The page number sent with the next request, starting at 1; it is raised before a request and
     * lowered again if a later page fails.
     */
    private int page = 1;//加载翻页用

    // ui
    private RecyclerView recyclerView;
    private ImageView loadingView;

    // data
    public ArrayList<BangumiSearchItem> items = new ArrayList<BangumiSearchItem>();
    private SearchResultAdapter adapter;
    private boolean loading;// 是否正在加载
    private boolean endReached;// 是否已无下一页
    /**
     * Makes the first search run only once, on the first call to setUserVisibleCompat that reports
     * the page as visible.
     */
    private boolean firstLoad = true;
    /**
     * Stays false until page 1 returns items, so the scroll listener cannot page while the first
     * request is pending or when it came back empty.
     */
    private boolean hasLoadedFirstPage;
    private int searchType = 0;

    /**
     * Starts over from page 1, clearing the shared items list so the adapter shows nothing until
     * new data arrives, then shows the loading animation and requests.
     */
    private void resetSearch() {
        endReached = false;
        hasLoadedFirstPage = false;
        page = 1;
        items.clear();
        showLoading();
        requestPage();
    }

    private void loadNextPage() {
        page++;
        requestPage();
    }

    /**
     * Returns at once while a request is pending or after the last page, so a burst of scroll
     * events leads to a single fetch.
     */
    private void requestPage() {
        if (loading || endReached) {
            return;
        }
        // Set before the call so that scroll events arriving during the request see it and do not
        // start a second one.
        loading = true;

        // load from network
        BangumiSearchApi.search(AccountManager.get(getContext()).getAccessKey(),
                page, keyword, searchType,
                new ApiCallback4<BangumiSearchPage>() {
            public void onDataSuccess(BangumiSearchPage result) {
                loading = false;
                if (result != null && result.items != null && result.items.size() > 0) {
                    // The element type of result.items is not declared here, so it is cast through
                    // a raw List; each non-null item is tagged with the current keyword and the
                    // page's searchId, and null entries are still appended.
                    for (BangumiSearchItem item : (List<BangumiSearchItem>) (List) result.items) {
                        if (item != null) {
                            item.keyword = keyword;
                            item.searchId = result.searchId;
                        }
                        items.add(item);
                    }

                    // Example: with totalPages 3, the response to page 3 sets endReached and no
                    // request for page 4 is made.
                    if (page >= result.totalPages) {
                        endReached = true;
                    }

                    // Only the first page replaces the loading view with the list and enables
                    // scroll paging; later pages extend the list already shown.
                    if (page == 1) {
                        showResults();
                        hasLoadedFirstPage = true;
                    }
                    if (endReached) {
                        adapter.showFooterNoMore();
                    } else {
                        adapter.showFooterLoading();
                    }
                } else {
                    // An empty or null result on page 1 shows the empty image; on a later page it
                    // only switches the footer to no more.
                    if (page == 1) {
                        showEmpty();
                    } else {
                        adapter.showFooterNoMore();
                    }
                }
                // Reached on every success path, so the adapter rebuilds its sections from the
                // shared items list each time.
                adapter.notifySectionsChanged();
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                // A failed first page shows the error image; a failed later page steps page back,
                // e.g. a failure on page 3 leaves page at 2 so the next load asks for 3 again.
                if (page == 1) {
                    showError();
                } else {
                    page--;
                    adapter.showFooterError();
                }
            }

            @Override
            public boolean isCancel() {
                // Reports the request as cancelled once the fragment has no activity, is detached
                // or is being removed.
                return getActivity() == null || isDetached() || isRemoving();
            }

            @Override
            public void onSuccess(BangumiSearchPage result) {
                // Sends plain successes to onDataSuccess, so both callbacks share one handler.
                onDataSuccess(result);
            }
        });
    }

    /**
     * Hides the list and starts the frame animation; the cast relies on the image set just before
     * being an AnimationDrawable.
     */
    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(2131230833);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        animationDrawable.start();
    }

    private void showResults() {
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).stop();
        }
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Error and empty states differ only in the image; both stop the animation and keep the list
     * hidden.
     */
    private void showError() {
        stopLoadingAnimation();
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(2131234199);
    }

    private void showEmpty() {
        stopLoadingAnimation();
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(2131234661);
    }

    private void stopLoadingAnimation() {
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable)drawable).stop();
        }
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        // Without arguments keyword stays null and searchType stays 0, and the adapter then
        // creates no result holders, since it handles only types 7 and 8.
        if (getArguments() != null) {
            keyword = getArguments().getString(StringDecoder.decode(new byte[]{}));
            searchType = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427457, container, false);

        loadingView = (ImageView) rootView.findViewById(R.id.loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchResultAdapter(this, items, searchType);
        recyclerView.setAdapter(adapter);
        // Loads the next page when the last laid-out child is the adapter's last row and more
        // pages remain.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getChildCount counts only attached children, so this is the bottom-most visible
                // view; with no children it is -1 and nothing happens.
                int lastChildPos = recyclerView.getChildCount() - 1;

                if (lastChildPos >= 0 && !endReached && hasLoadedFirstPage) {
                    View view = recyclerView.getChildAt(lastChildPos);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    int lastAdapterPos = adapter.getItemCount() - 1;
                    // Example: with 20 adapter rows, loading starts once the child at adapter
                    // position 19 is attached.
                    if (recyclerView.getChildAdapterPosition(view) == lastAdapterPos) {
                        if (!loading) {
                            loadNextPage();
                        }
                    }
                }
            }
        });
        // Dividers are drawn only below search result rows, never below any other holder type.
        recyclerView.addItemDecoration(new ListItemDecoration(2131099885,
                BangumiUtils.dpToPx(recyclerView.getContext(), 0.5f),
                recyclerView.getContext().getResources().getDimensionPixelOffset(
                        2131165500), 0) {
            @Override
            protected boolean shouldDrawDivider(RecyclerView.ViewHolder vh) {
                return vh instanceof SearchItemViewHolder;
            }
        });

        return rootView;
    }

    @Override
    protected void setUserVisibleCompat(boolean value) {
        super.setUserVisibleCompat(value);
        // Runs only on the first visible transition; if endReached is already true at that point,
        // the empty view is shown instead of searching.
        if (value && firstLoad) {
            firstLoad = false;
            if (!endReached) {
                resetSearch();
            } else {
                showEmpty();
            }
        }
    }

    /**
     * Presents the fragment's shared items list as one section and asks the fragment for more
     * pages on a placeholder click.
     */
    static class SearchResultAdapter extends BaseListAdapter {
        private BangumiSearchResultFragment fragment;
        private ArrayList<BangumiSearchItem> items;
        private int searchType;

        public SearchResultAdapter(BangumiSearchResultFragment fragment,
                                   ArrayList<BangumiSearchItem> items, int searchType) {
            this.fragment = fragment;
            this.items = items;
            this.searchType = searchType;
        }

        /**
         * Called by SearchItemClickListener; it goes straight to the fragment without the scroll
         * listener's loading check, but requestPage still blocks duplicate or past-the-end
         * requests.
         */
        final void onLoadMoreClick(View view) {
            fragment.loadNextPage();
        }

        @Override
        protected void buildSections(SectionBuilder builder) {
            // One section with one row per item, all of view type 100; a null list gives zero
            // rows.
            builder.addItems(items != null ? items.size() : 0, 100);
        }

        @Override
        public void bindItemListeners(BaseViewHolder holder) {
            // Only placeholder holders get the listener that requests the next page.
            if (holder instanceof PlaceholderViewHolder) {
                holder.itemView.setOnClickListener(new SearchItemClickListener(this));
            }
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            // Result holders are created only for view type 100 with search type 7 or 8; every
            // other case returns null.
            if (viewType == 100) {
                if (searchType == 7 ||
                        searchType == 8) {
                    return SearchItemViewHolder.create(parent,this);
                }
            }
            return null;
        }

        @Override
        public void bindHolder(BaseViewHolder baseViewHolder, int position, View container) {
            if (baseViewHolder instanceof SearchItemViewHolder) {
                if (items != null && items.size() > 0) {
                    // Converts the adapter position to the item's index within the single section.
                    int index = getIndexInSection(position);
                    SearchItemViewHolder holder = (SearchItemViewHolder) baseViewHolder;
                    holder.bind(items.get(index));
                }
            }
        }
    }

    /**
     * Builds the fragment with search type 8 written into the caller's extras bundle, which is
     * changed in place and then becomes the fragment's arguments.
     */
    public static class SearchTypeEightFactory implements BundleCallback {
        @Override
        public Object create(FragmentArgs args) {
            return createFragment(args);
        }

        public Fragment createFragment(FragmentArgs args) {
            BangumiSearchResultFragment fragment = new BangumiSearchResultFragment();
            args.extras.putInt("type", 8);
            fragment.setArguments(args.extras);
            return fragment;
        }
    }

    /**
     * Same as SearchTypeEightFactory but writes search type 7.
     */
    public static class SearchTypeSevenFactory implements BundleCallback {
        @Override
        public Object create(FragmentArgs args) {
            return createFragment(args);
        }

        public Fragment createFragment(FragmentArgs args) {
            BangumiSearchResultFragment fragment = new BangumiSearchResultFragment();
            args.extras.putInt("type", 7);
            fragment.setArguments(args.extras);
            return fragment;
        }
    }
}
