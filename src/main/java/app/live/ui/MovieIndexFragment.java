/*
 * Shows a filterable three-column grid of films with paged loading. On start it fetches the filter
 * options, falling back to a cached JSON copy on error. It turns each non-empty option list into a
 * filter group with the first item preselected, then loads page 1. Each filter tap goes through
 * applyFilterSelection, and only a real change resets paging and reloads; scrolling to the last
 * item loads the next page. The id fields feed the index request, the label fields feed the
 * summary bar and analytics, and loading, reachedEnd and page coordinate the scroll listener with
 * the request callbacks.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiMovie;
import com.bilibili.bangumi.api.BangumiMovieFilter;
import com.bilibili.bangumi.api.BangumiMovieIndex;
import com.bilibili.bangumi.widget.BangumiMovieFilterLayout;
import com.bilibili.bangumi.widget.FixedGridLayoutManager;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;

import tv.danmaku.bili.widget.LoadingImageView;

/**
 * Bangumi Movie
 *
 */
public class MovieIndexFragment extends BaseFragment3 implements NamedPage {
    private static final String decodedTag = StringDecoder.decode(new byte[]{});
    /**
     * List shared with the adapter; loadMovies changes it in place and then notifies the adapter.
     */
    private ArrayList<BangumiMovie> movies = new ArrayList<>();
    private ArrayList<BangumiMovieFilterLayout.FilterGroup>  filterGroups = new ArrayList<>();
    /**
     * Last loaded filter, from the network or the cache. applyFilterSelection indexes its lists by
     * the tapped position, so it must be set before any group is built.
     */
    private BangumiMovieFilter filter;
    /**
     * One-based page of the latest request. It is incremented before a load-more and rolled back
     * if that request fails.
     */
    private int page;
    private MovieListAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Selected option ids, sent with every index request. For area, category, period, status and
     * special, an id of 0 leaves that label out of the summary text.
     */
    private int categoryId;
    private int areaId;
    private int sortId;
    private int statusId;
    private int periodId;
    private int specialId;
    /**
     * Display names of the selected options, read by updateSelectedText and openMovie.
     */
    private String sortLabel;
    private String areaLabel;
    private String categoryLabel;
    private String periodLabel;
    private String statusLabel;
    private String specialLabel;
    private PreferenceStore settingsStore;
    /**
     * True while an index request is running. Together with reachedEnd it stops the scroll
     * listener from starting another page.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty or page reaches the server's page count; only a fresh load
     * resets it.
     */
    private boolean reachedEnd;
    private BangumiApiService apiService;
    private RecyclerView recyclerView;
    private BangumiMovieFilterLayout filterLayout;
    private LoadingImageView loadingView;
    private LinearLayout backToTopBar;
    private LinearLayout selectedBar;
    private TextView selectedText;

    /**
     * 打开新页面时
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.movie_index_title));
        // The store must exist before loadFilter runs, because the success path writes the filter
        // JSON to it and the error path reads it back.
        settingsStore = new PreferenceStore(getContext(), StringDecoder.decode(new byte[]{}));
        // The summary bar stays hidden until the user taps the back-to-top bar.
        selectedBar.setVisibility(View.GONE);
        loadingView.showLoading();
        loadFilter();
    }

    /**
     * 加载页面
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bangumi_movie_index_layout, container, false);
        // All views are looked up here so that onActivityCreated, which runs afterwards, can use
        // them.
        filterLayout = (BangumiMovieFilterLayout) BangumiUtils.findChildView(view, R.id.movie_index_filter_layout);
        selectedBar = (LinearLayout) BangumiUtils.findChildView(view, R.id.movie_index_selected_wrapper);
        recyclerView = (RecyclerView) BangumiUtils.findChildView(view, R.id.movie_index_recyclerview);
        loadingView = (LoadingImageView) BangumiUtils.findChildView(view, R.id.loading);
        backToTopBar = (LinearLayout) BangumiUtils.findChildView(view, R.id.movie_index_back_to_top_wrapper);
        selectedText = (TextView) BangumiUtils.findChildView(view, R.id.movie_index_selected_text);
        return view;
    }


    /**
     * filter接口 返回后 动态的填充filter
     * filterLayout.
     *
     * @param filter filter
     */
    private void onFilterLoaded(BangumiMovieFilter filter) {
        // Stored first because fillFilterGroups calls applyFilterSelection, which reads option ids
        // from this field.
        this.filter = filter;
        fillFilterGroups(filterGroups, filter);
        // The listener is attached only when at least one group exists, but the first page loads
        // either way.
        if (filterGroups != null && filterGroups.isEmpty() == false) {
            filterLayout.setDataList(filterGroups); // 展示
            //BangumiMovieFilterLayout 点击事件监听
            filterLayout.setOnFilterMenuItemClickL(new BangumiMovieFilterLayout.FilterSelectListener() {
                @Override
                public void onMenuItemClick(String filterChoose, int menuClickPosition, String filterValue, int filterListPosition) {
                    // Taps from the filter layout always pass clearOtherView true, so
                    // onFilterItemClick refreshes the adapter instead of updating the layout's
                    // menu.
                    onFilterItemClick(filterChoose, menuClickPosition, filterValue, filterListPosition, true);
                }
            });
        }
        loadMovies(false);
    }

    private void fillFilterGroups(ArrayList<BangumiMovieFilterLayout.FilterGroup> groups,
                                  BangumiMovieFilter filter) {
        // Groups are rebuilt from scratch in a fixed order: sort, area, category, year, status,
        // special. applyFilterSelection later matches these titles by prefix.
        groups.clear();
        addFilterGroup(groups, getString(R.string.movie_index_filter_sort), filter.indexType);
        addFilterGroup(groups, getString(R.string.movie_index_filter_area), filter.areas);
        addFilterGroup(groups, getString(R.string.movie_index_filter_category), filter.categories);
        addFilterGroup(groups, getString(R.string.movie_index_filter_year), filter.periods);
        addFilterGroup(groups, getString(R.string.movie_index_filter_status), filter.status);
        addFilterGroup(groups, getString(R.string.movie_index_filter_special), filter.specials);
    }

    private void addFilterGroup(ArrayList<BangumiMovieFilterLayout.FilterGroup> groups, String title, ArrayList<BangumiMovieFilter.Item> items) {
        // A null or empty option list adds no group, so that dimension keeps its current id, which
        // is 0 on the first load.
        if (items != null && items.isEmpty() == false) {
            BangumiMovieFilterLayout.FilterGroup filterGroup = new BangumiMovieFilterLayout.FilterGroup();
            ArrayList<BangumiMovieFilterLayout.FilterItem> filterItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                BangumiMovieFilterLayout.FilterItem filterItem = new BangumiMovieFilterLayout.FilterItem();
                filterItem.name = items.get(i).name;
                // The first option of each group starts out selected.
                filterItem.selected = i == 0;
                filterItems.add(filterItem);
            }
            filterGroup.title = title;
            filterGroup.items = filterItems;
            groups.add(filterGroup);
            // Applies the first option so the id and label fields match the preselected item
            // before the first page is requested. For example, a sort list whose first id is 3
            // sets sortId to 3 and sortLabel to that option's name.
            applyFilterSelection(filterGroup.title, filterGroup.items.get(0).name, 0);
        }
    }

    /**
     * Finds the group by title prefix, reads the option id at filterListPosition from the matching
     * list in filter, and stores the label. filterListPosition must be a valid index into that
     * list. Returns true when the id is unchanged, and callers treat that as nothing to reload,
     * though the label is still updated. An unknown title changes nothing and returns false.
     */
    private boolean applyFilterSelection(String filterChoose, String filterValue, int filterListPosition) {
        if (filterChoose.startsWith(getString(R.string.movie_index_filter_sort))) {
            int id = filter.indexType.get(filterListPosition).id;
            sortLabel = filterValue;
            if (id == sortId) {
                return true;
            }
            this.sortId = id;
        } else if (filterChoose.startsWith(getString(R.string.movie_index_filter_area))) {
            int id = filter.areas.get(filterListPosition).id;
            areaLabel = filterValue;
            if (id == areaId) {
                return true;
            }
            areaId = id;
        } else if (filterChoose.startsWith(getString(R.string.movie_index_filter_category))) {
            int id = filter.categories.get(filterListPosition).id;
            categoryLabel = filterValue;
            if (id == categoryId) {
                return true;
            }
            categoryId = id;
        } else if (filterChoose.startsWith(getString(R.string.movie_index_filter_year))) {
            int id = filter.periods.get(filterListPosition).id;
            periodLabel = filterValue;
            if (id == periodId) {
                return true;
            }
            periodId = id;
        } else if (filterChoose.startsWith(getString(R.string.movie_index_filter_status))) {
            int id = filter.status.get(filterListPosition).id;
            statusLabel = filterValue;
            if (id == statusId) {
                return true;
            }
            statusId = id;
        } else if (filterChoose.startsWith(getString(R.string.movie_index_filter_special))) {
            int id = filter.specials.get(filterListPosition).id;
            specialLabel = filterValue;
            if (id == specialId) {
                return true;
            }
            specialId = id;
        }

        return false;
    }

    private void loadFilter() {
        // The filter callback is treated as cancelled once the activity is gone.
        apiService().getMovieFilter().enqueue(new ApiCallback<BangumiMovieFilter>() {
            @Override
            public boolean isCancelled() {
                return activityDie();
            }

            @Override
            public void onSuccess(BangumiMovieFilter data) {
                if (data != null) {
                    // The layout is filled before the JSON is cached, so a failure while saving
                    // only reports the error.
                    onFilterLoaded(data);
                    try {
                        settingsStore.putString7(StringDecoder.decode(new byte[]{}),
                                JsonUtils.toJson(data));
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure the last saved filter is used. With no cache, or with JSON that fails
                // to parse, the loading view shows an error and no movie page is requested.
                final String cache = settingsStore.getString4(StringDecoder.decode(new byte[]{}), "");
                if (TextUtils.isEmpty(cache) == false) {
                    // load cache
                    try {
                        BangumiMovieFilter cachedFilter = JsonParser.parse(cache, BangumiMovieFilter.class);
                        onFilterLoaded(cachedFilter);
                    } catch (Exception e) {
                        loadingView.showError();
                    }

                } else {
                    loadingView.showError();
                }
            }
        });
    }

    /**
     * Resolves the API service on first use and keeps it for later calls.
     */
    public BangumiApiService apiService() {
        if (apiService == null) {
            apiService = ServiceLocator.get(BangumiApiService.class);
        }
        return apiService;
    }

    /**
     * append true requests the next page and shows a loading footer; false restarts at page 1 and
     * clears the shown list. Both paths refresh the summary text before the request. The callback
     * then fills movies, sets reachedEnd and clears loading.
     */
    private void loadMovies(final boolean append) {
        loading = true;
        if (append) {
            page += 1;
            adapter.showLoadingFooter();
        } else {
            page = 1;
            reachedEnd = false;
            // The adapter exists only after the first response has built the grid, so the first
            // load has nothing to clear.
            if (adapter != null) {
                movies.clear();
                adapter.setMovies(movies);
                adapter.hideFooter();
            }
        }
        updateSelectedText();

        apiService().getMovieIndex(
                new BangumiApiService.MovieIndexRequest(
                        page,
                        sortId,
                        areaId,
                        categoryId,
                        periodId,
                        statusId,
                        specialId
                )
        ).enqueue(new ApiCallback<BangumiMovieIndex>() {
            @Override
            public boolean isCancelled() {
                // Clears the loading flag each time the callback checks for cancellation, then
                // reports whether the activity is gone.
                loading = false;
                return activityDie();
            }

            @Override
            public void onSuccess(BangumiMovieIndex data) {
                // A null response, a missing list or an empty list ends paging.
                if (data == null || data.list == null || data.list.isEmpty()) {
                    reachedEnd = true;
                    if (append) {
                        if(movies != null && !movies.isEmpty() && adapter != null){
                            // The end footer appears only when more than 6 films are listed. For
                            // example, 9 films show it, while 4 films just hide the footer.
                            if(adapter.getMovies().size() > 6){
                                adapter.showEndFooter();
                                adapter.notifyDataChanged();
                            }
                            else{
                                adapter.hideFooter();
                            }
                        }
                    } else {
                        // An empty first page still builds the grid, so the adapter exists for
                        // later loads; the summary bar is hidden.
                        if (adapter == null) {
                            setupRecyclerView();
                            selectedBar.setVisibility(View.INVISIBLE);
                        }
                        movies.clear();
                        adapter.setMovies(movies);
                        adapter.hideFooter();
                        loadingView.hideLoading();
                        loadingView.setImageResource(R.drawable.ic_no_result);
                        loadingView.showEmptyTips(R.string.movie_err_empty);

                        Analytics4.sendEvent(StringDecoder.decode(new byte[]{}));
                    }
                } else {
                    // Paging ends once the requested page reaches the reported page count, e.g.
                    // page 4 of 4.
                    if (page >= data.pages) {
                        reachedEnd = true;
                    }
                    if (append) {
                        movies.addAll(data.list);
                        if(reachedEnd == true){
                            adapter.showEndFooter();
                        }
                        adapter.notifyDataChanged();
                        // With the adapter already built, this hands the list over again and
                        // notifies the adapter.
                        setupRecyclerView();
                    } else {
                        loadingView.hideLoading();
                        movies.clear();
                        movies.addAll(data.list);
                        // Builds the grid on the first load, or rebinds the list on later reloads.
                        setupRecyclerView();
                        // On a fresh load the end footer needs both the last page and more than 6
                        // films.
                        if(reachedEnd == true && movies.size() > 6){
                            adapter.showEndFooter();
                        }
                    }
                }
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                if (append) {
                    // Rolls the page back so the next scroll to the end asks for the same page
                    // again.
                    page--;
                    adapter.showErrorFooter();
                } else {
                    loadingView.showError();
                    if(adapter != null)
                    {
                        adapter.hideFooter();
                    }
                }
            }
        });
    }

    /**
     * Joins the sort label and every other label whose id is nonzero, each followed by the
     * separator, then cuts at the last separator. For example, with sort label S, area label A and
     * separator X, the builder holds "S X A X " and the text shown is "S X A ".
     */
    private void updateSelectedText(){
        StringBuilder sb = new StringBuilder();
        sb.append(this.sortLabel).append(" ").append(this.getString(R.string.movie_index_item_split)).append(" ");
        if (areaId != 0) {
            sb.append(this.areaLabel).append(" ").append(this.getString(R.string.movie_index_item_split)).append(" ");
        }
        if (categoryId != 0) {
            sb.append(this.categoryLabel).append(" ").append(this.getString(R.string.movie_index_item_split)).append(" ");
        }
        if (periodId != 0) {
            sb.append(this.periodLabel).append(" ").append(this.getString(R.string.movie_index_item_split)).append(" ");
        }
        if (statusId != 0) {
            sb.append(this.statusLabel).append(" ").append(this.getString(R.string.movie_index_item_split)).append(" ");
        }
        if (specialId != 0) {
            sb.append(this.specialLabel).append(" ").append(this.getString(R.string.movie_index_item_split)).append(" ");
        }

        String str = sb.toString();
        selectedText.setText(str.substring(0, str.lastIndexOf(this.getString(R.string.movie_index_item_split))));
    }

    private void setupRecyclerView() {
        // Builds the grid only once; after that it just rebinds movies to the existing adapter.
        if (adapter == null) {
            int spanCount = 3;
            layoutManager = new FixedGridLayoutManager(getActivity(), spanCount);

            layoutManager.setRecycleChildrenOnDetach(true);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 101: movie item, one column each
                    if (adapter.getItemViewType(position) == 101) {
                        return 1;
                    }
                    return 3;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the same filterGroups list that fillFilterGroups refills in place.
            adapter = new MovieListAdapter(this, filterGroups);
            adapter.setMovies(movies);
            recyclerView.setAdapter(adapter);

            final int topSpacing = getResources().getDimensionPixelSize(R.dimen.bangumi_module_margin);
            // The side gap is three quarters of the module margin after integer division, e.g. a
            // 20 px margin gives (20/8)*6 = 12 px.
            final int sideSpacing = (topSpacing / 8) * 6;
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                    int spanCount = 3;
                    int itemType = viewHolder.getItemViewType();
                    int position = viewHolder.getAdapterPosition();
                    // 100: header, 101: movie item
                    if (itemType == 100) {
                        outRect.top = 0;
                        outRect.right = 0;
                        outRect.left = 0;
                    } else if (itemType == 101) {
                        outRect.top = topSpacing;
                        int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
                        // The column comes from the film's index within its section, not from the
                        // adapter position, so header rows do not shift it. With span size 1 this
                        // is index % 3.
                        int column = adapter.getIndexInSection(position) % (spanCount / spanSize);
                        // Outer columns get the full gap on their outer edge only, and the middle
                        // column gets half on each side. With a 12 px gap the left/right insets
                        // are 12/0, 6/6 and 0/12.
                        if (column == 0) {
                            outRect.left = sideSpacing;
                            outRect.right = 0;
                        } else if (column == spanCount / spanSize - 1) {
                            outRect.left = 0;
                            outRect.right = sideSpacing;
                        } else {
                            outRect.left = sideSpacing / 2;
                            outRect.right = sideSpacing / 2;
                        }
                    }
                }
            });

            recyclerView.addOnScrollListener(new MovieScrollListener());

            backToTopBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, MovieIndexFragment.class);
                    // Tapping the back-to-top bar reveals the summary bar; it does not scroll the
                    // list.
                    selectedBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            adapter.setMovies(movies);
            adapter.notifyDataChanged();
        }
    }

    /**
     * RecyclerView滚动布局监听
     */
    class MovieScrollListener extends ScrollPauseListener {
        private MovieScrollListener() {}

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

           // The bars are managed only when filters exist. The back-to-top bar shows once the
           // first fully visible item is past position 0, and any scroll hides an open summary
           // bar.
           if(filterGroups != null && filterGroups.isEmpty() == false){
               int firstCompletedItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
               if(firstCompletedItemPosition > 0){
                   backToTopBar.setVisibility(View.VISIBLE);
               }
               else{
                   backToTopBar.setVisibility(View.GONE);
               }
               if(selectedBar.getVisibility() == View.VISIBLE){
                   selectedBar.setVisibility(View.INVISIBLE);
               }
           }

            // No new page starts while one is loading or after the last page.
            if (loading || reachedEnd) {
                return;
            }
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int visibleChildCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Loads the next page once the last adapter item, footer included, is at least partly
            // visible.
            if (visibleChildCount > 0 && lastVisibleItemPosition >= totalItemCount - 1) {
                loadMovies(true);
            }
        }
    }

    /**
     * FilterLayout filtermenuItem 点击事件监听
     *
     * @param filterChoose       标题 选择
     * @param menuClickPosition  第几个标签被点击
     * @param filterValue        详细查询项 值
     * @param filterListPosition 详细查询项 位置
     * @param clearOtherView     是否清楚其他标签的选中状态
     */
    public void onFilterItemClick(String filterChoose, int menuClickPosition, String filterValue, int filterListPosition, boolean clearOtherView) {
        // A tap on the id that is already selected stops here, after its label has been stored.
        boolean noChange = applyFilterSelection(filterChoose, filterValue, filterListPosition);
        if (noChange) {
            return;
        }

        // Sort changes report the option position; other groups report their title and value.
        if (filterChoose.startsWith(getString(R.string.movie_index_filter_sort))) {
            Analytics4.sendEvent(StringDecoder.decode(new byte[]{}),
                    "sort", String.valueOf(filterListPosition));
        } else {
            Analytics4.sendEvent(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), filterChoose, "item", filterValue);
        }
        // clearOtherView chooses between refreshing the adapter and updating the filter layout's
        // menu at menuClickPosition.
        if (clearOtherView) {
            adapter.refresh();
        } else {
            filterLayout.updateMenu(menuClickPosition);
        }

        // Hides the summary, returns to the top and shows the spinner, then restarts at page 1
        // with the new filter ids.
        selectedBar.setVisibility(View.INVISIBLE);
        recyclerView.scrollToPosition(0);
        loadingView.showLoading();
        loadMovies(false);
    }

    public void openMovie(Context context, int position, BangumiMovie item) {
        // Only films with a non-empty link open. Extra query parameters are added to the link, and
        // the raw link is used when building the URI returns null. The event carries every
        // selected label and the one-based position.
        if (item != null && !TextUtils.isEmpty(item.link)) {
            Uri uri = Router.buildUriWithQuery(item.link,
                    StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            String link = uri == null ? item.link : uri.toString();
            Router.openUri(context, link);

            Analytics4.sendEvent(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), item.title,
                    StringDecoder.decode(new byte[]{}), String.valueOf(item.movieId),
                    "sort", String.valueOf(sortId),
                    "pos", String.valueOf(position + 1),
                    StringDecoder.decode(new byte[]{}), areaLabel,
                    StringDecoder.decode(new byte[]{}), categoryLabel,
                    "year", periodLabel,
                    StringDecoder.decode(new byte[]{}), statusLabel,
                    StringDecoder.decode(new byte[]{}), specialLabel);
        }
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.movie.BangumiMovieIndexFragment";
}
