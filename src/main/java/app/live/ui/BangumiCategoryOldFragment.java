/*
 * Shows the paged list of seasons for one tag key, with a sort popup in the options menu.
 * onActivityCreated reads the tag key from the arguments and starts the first load. loadData
 * requests pages of 30, guarded by the loading and finished flags, and appends each result to the
 * adapter. It marks the end of the list at the last page or on an empty page, and it retitles the
 * toolbar from the response's tag. Endless scrolling calls loadNextPage. A sort choice sets the
 * order and reloads from page 1. Clicking a row opens the season stored on that row's view.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiApiPageResponse;
import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiBriefPlus;
import com.bilibili.bangumi.api.BangumiCategoryOld;
import com.bilibili.bangumi.api.BangumiTag;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

public class BangumiCategoryOldFragment extends BaseRecyclerViewFragment implements NamedPage, HolderAttachListener {
    /**
     * Returned by _getName as this page's name.
     */
    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.category.BangumiCategoryOldFragment";
    private BangumiBriefAdapter adapter;
    private String tagKey;
    /**
     * One-based page number; it is raised before a next-page request and lowered again if that
     * request fails.
     */
    private int page = 1;
    private PopupMenuHelper sortMenu;
    /**
     * Sort order sent to the server; the sort menu sets it to 0 to 3.
     */
    private int order = 0;
    /**
     * Tag from the latest successful response, used by the row click reporting; null until a
     * response carries one.
     */
    private BangumiTag tag;
    /**
     * Blocks overlapping requests; every callback clears it.
     */
    private boolean loading;
    /**
     * Once set, loadData does nothing until reload clears it.
     */
    private boolean finished;
    private BangumiApiService apiService;

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    void reload() {
        // Must be cleared before loadData, or a list that already reached its end could never be
        // reloaded after a sort change.
        this.finished = false;
        this.loadData(false);
    }

    public void setOrder(int order) {
        this.order = order;
        this.reload();
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        recyclerView.setBackgroundColor(ColorUtils3.getColor(this.getContext(), 2131099916));
        LinearLayoutManager manager = new LinearLayoutManager(this.getActivity());
        // Detached children go back to the view pool, so they can be reused when the list is shown
        // again.
        manager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(new ListItemDecoration() {
            @Override
            protected boolean shouldDrawDivider(RecyclerView.ViewHolder vh) {
                // Placeholder rows never get a divider; other rows follow the base decoration's
                // rule.
                return !(vh instanceof PlaceholderViewHolder) && super.shouldDrawDivider(vh);
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                // Paging only starts once the adapter reports more than one item.
                if (BangumiCategoryOldFragment.this.adapter.getItemCount() > 1) {
                    BangumiCategoryOldFragment.this.loadNextPage();
                }
            }
        });
    }

    @Override
    public void onHolderAttached(BaseViewHolder holder) {
        // Only brief rows get the click handler; it is set again each time a holder is attached.
        if (holder instanceof BangumiBriefAdapter.BriefViewHolder) {
            ((BangumiBriefAdapter.BriefViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, BangumiCategoryOldFragment.class);
                    // The item is read from the view's tag at click time, so the handler follows
                    // whatever item the recycled view currently shows.
                    Object obj = view.getTag();
                    if (obj instanceof BangumiBriefPlus) {
                        BangumiBriefPlus briefPlus = (BangumiBriefPlus)obj;
                        if (briefPlus != null) {
                            Router.openAvidPage(view.getContext(), briefPlus.seasonId, 3);
                            // Reporting is skipped until a response has supplied a tag.
                            if (tag != null) {
                                BangumiReport.TagReport.reportTagBriefClick(briefPlus, tag);
                            }
                        }
                    }
                }
            });
        }
    }

    void loadData(final boolean next) {
        // A call made while a request is in flight, or after the end was reached, is dropped, not
        // queued.
        if (!this.loading && !this.finished) {
            this.loading = true;
            // A next-page load moves the page first, e.g. from 2 to 3; onFailure moves it back to
            // 2 so a retry asks for the same page.
            if (next) {
                ++this.page;
                this.adapter.showLoadingMore();
            } else {
                // A fresh load empties the list, shows the loading state and restarts at page 1.
                this.adapter.clearItems();
                this.showLoading();
                this.page = 1;
            }

            this.getApiService().getSeasonByTag(this.page, 30, this.tagKey, this.order).enqueue(new ApiCallback3<BangumiApiPageResponse<BangumiCategoryOld>>() {
                @Override
                public void onSuccess(BangumiApiPageResponse<BangumiCategoryOld> response) {
                    loading = false;
                    hideLoading();
                    // A null response or result only stops the loading state; the list and the
                    // finished flag stay unchanged.
                    if (response != null && response.result != null) {
                        BangumiCategoryOld categoryOld = response.result;
                        // The end is reached when the page reaches the reported page count or the
                        // page is empty, e.g. page 4 of 4 marks the list finished.
                        if (page >= response.pages || response.result.list == null || response.result.list.isEmpty()) {
                            finished = true;
                        }

                        // The next flag is passed on, so the adapter can tell a first page from a
                        // later one.
                        adapter.appendItems(response.result.list, next);
                        if (finished) {
                            adapter.showNoMore();
                        }

                        adapter.notifyChanged();
                        // Each successful response replaces the tag, possibly with null.
                        tag = categoryOld.tag;
                        if (tag != null) {
                            if (getActivity() instanceof ToolbarHost) {
                                ((ToolbarHost)getActivity()).getTitleBar().setTitle(tag.name);
                            }

                            // Reported on every successful load that carries a tag, later pages
                            // included.
                            BangumiReport.TagReport.reportTagSortClick(tag, order);
                        }
                    }
                }

                public void onFailure(Throwable t) {
                    loading = false;
                    hideLoading();
                    // A failed next page shows the load-failed footer, while a failed first load
                    // shows the progress view instead.
                    if (next) {
                        --page;
                        adapter.showLoadFailed();
                    } else {
                        showProgress();
                    }

                }

                @Override
                public boolean shouldCancel() {
                    // loading is cleared before activityDie() decides cancellation, so a cancelled
                    // request cannot leave further loads blocked.
                    loading = false;
                    return activityDie();
                }
            });
        }
    }

    void loadNextPage() {
        this.loadData(true);
    }

    public BangumiApiService getApiService() {
        // Looked up once on first use and cached for the fragment's lifetime.
        if (this.apiService == null) {
            this.apiService = ServiceLocator.getService(BangumiApiService.class);
        }

        return this.apiService;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);
        Bundle bundle = this.getArguments();
        this.tagKey = bundle.getString(StringDecoder.decode(new byte[0]), "");
        // Without a tag key nothing is requested and only a toast is shown.
        if (!TextUtils.isEmpty(this.tagKey)) {
            this.reload();
        } else {
            ToastUtils.showToast(this.getContext(), StringDecoder.decode(new byte[0]));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new BangumiBriefAdapter();
        this.adapter.setAttachListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131492864, menu);
        MenuItem menuItem = menu.findItem(2131296528);
        // The sort action is wired only if the inflated menu contains that item.
        if (menuItem != null) {
            View actionView = menuItem.getActionView();
            // The action view's label is passed in so the listener can show the chosen sort's
            // name.
            actionView.setOnClickListener(new SortMenuListener((TextView)actionView.findViewById(2131296529)));
        }

    }

    /**
     * Builds the sort popup on the first click and reuses it afterwards, so its checked state
     * persists between openings.
     */
    @Instrumented
    class SortMenuListener implements View.OnClickListener {
        private TextView label;

        public SortMenuListener(TextView text) {
            this.label = text;
        }

        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, BangumiCategoryOldFragment.class);
            if (sortMenu == null) {
                sortMenu = new PopupMenuHelper(getContext(), view, 5);
                sortMenu.inflate(2131492865);
                MenuItem item = sortMenu.getMenu().findItem(2131296522);
                // The item pre-checked here is the one that maps to sort 0 below, matching the
                // initial order value.
                item.setChecked(true);
                sortMenu.setOnMenuItemClickListener(new PopupMenuHelper.PopupMenuListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        int size = sortMenu.getMenu().size();
                        CharSequence text = getText(2131690071);

                        int sort;
                        // Every item is unchecked before the chosen one is checked, which keeps
                        // exactly one item checked.
                        for(sort = 0; sort < size; ++sort) {
                            sortMenu.getMenu().getItem(sort).setChecked(false);
                        }

                        item.setChecked(true);
                        // An unrecognized item id falls back to sort 0 and the default label text.
                        sort = 0;
                        if (id == 2131296522) {
                            text = getText(2131690071);
                        } else if (id == 2131296525) {
                            sort = 1;
                            text = getText(2131690074);
                        } else if (id == 2131296523) {
                            sort = 2;
                            text = getText(2131690072);
                        } else if (id == 2131296524) {
                            sort = 3;
                            text = getText(2131690073);
                        }

                        // setOrder clears the finished flag and reloads from page 1 with the new
                        // order.
                        setOrder(sort);
                        if (label != null) {
                            label.setText(text);
                        }

                        sortMenu.dismiss();
                        return true;
                    }
                });
            }

            sortMenu.show();
        }
    }
}
