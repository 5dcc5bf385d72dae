/*
 * Shows a three-column grid of category tags under a header row holding two buttons. TagAdapter
 * reserves position 0 for the header and maps each later position n to items[n - 1]. loadData
 * fetches pages of 30, guarded by the loading and finished flags. A first page replaces the items
 * and may show the empty state; a later page is appended with a range-insert notification. A
 * LoadingImageView overlay shows the loading, error and empty states. The lifecycle order is
 * onCreate (adapter), onCreateView (layout), onViewCreated (views and grid), then
 * onActivityCreated, which loads the first page.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiApiPageResponse;
import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BiliBangumiTag;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.danmaku.bili.widget.LoadingImageView;

public class BangumiCategoryStyleFragment extends BaseFragment3 implements NamedPage {
    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.category.BangumiCategoryStyleFragment";
    private TagAdapter adapter;
    /**
     * One-based page number; a failed next-page request moves it back.
     */
    private int page = 1;
    private LoadingImageView loadingView;
    private boolean loading;
    /**
     * Set when a page is empty or the total is reached; nothing in this class clears it again.
     */
    private boolean finished;
    private BangumiApiService apiService;

    private void loadData(final boolean next) {
        // A call made while a request is in flight, or after the end, is dropped.
        if (!this.loading && !this.finished) {
            this.loading = true;
            if (next) {
                // A next page neither clears the grid nor shows the loading overlay.
                ++this.page;
            } else {
                // Only the first page shows the overlay and resets the page to 1.
                this.showLoading();
                this.page = 1;
            }

            this.getApiService().getCategoryStyle(this.page, 30).enqueue(new ApiCallback3<BangumiApiPageResponse<List<BiliBangumiTag>>>() {
                @Override
                public void onSuccess(BangumiApiPageResponse<List<BiliBangumiTag>> response) {
                    loading = false;
                    // A null response only hides the overlay and leaves finished unset, so
                    // scrolling can try again.
                    if (response == null) {
                        hideLoading();
                    } else {
                        // getItemCount includes the header row; e.g. with total 60, the first page
                        // gives 1 + 30 = 31 and the second 31 + 30 = 61, which reaches 60 and ends
                        // paging.
                        if (response.result == null || ((List)response.result).isEmpty() || adapter.getItemCount() + ((List)response.result).size() >= response.total) {
                            finished = true;
                        }

                        if (!next) {
                            // A first page replaces every tag and redraws the whole grid.
                            adapter.items.clear();
                            adapter.items.addAll((Collection<BiliBangumiTag>)response.result);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The count is read before adding, and because of the header it equals
                            // the position of the first new row, e.g. 30 tags give a count of 31,
                            // so new rows start at 31.
                            int count = adapter.getItemCount();
                            adapter.items.addAll((Collection<? extends BiliBangumiTag>)response.result);
                            adapter.notifyItemRangeInserted(count, ((List)response.result).size());
                        }

                        // the empty state is only shown for the first page
                        if (next || response.result != null && !((List)response.result).isEmpty()) {
                            hideLoading();
                        } else {
                            showEmpty();
                        }
                    }
                }

                public void onFailure(Throwable t) {
                    loading = false;
                    // A failed next page only restores the page number, since no overlay was shown
                    // for it; a failed first page shows the error tips.
                    if (next) {
                        --page;
                    } else {
                        showError();
                    }

                }

                @Override
                public boolean shouldCancel() {
                    // loading is cleared before activityDie() decides, so a cancelled request
                    // cannot block later loads.
                    loading = false;
                    return activityDie();
                }
            });
        }
    }

    private void loadFirstPage() {
        this.loadData(false);
    }

    private void loadNextPage() {
        this.loadData(true);
    }

    private void showLoading() {
        // loadingView is null until onViewCreated runs; every overlay helper does nothing in that
        // case.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.startLoading();
        }

    }

    private void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.stopLoading();
            this.loadingView.setVisibility(View.GONE);
        }

    }

    private void showError() {
        if (this.loadingView != null) {
            // The overlay is made visible first, because the error may follow a hideLoading.
            if (!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }

            this.loadingView.showErrorTips();
        }

    }

    private void showEmpty() {
        if (this.loadingView != null) {
            if (!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }

            // The empty-state image is set before the empty tips are shown.
            this.loadingView.setImageResource(2131233326);
            this.loadingView.showEmptyTips();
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

    public BangumiApiService getApiService() {
        if (this.apiService == null) {
            this.apiService = ServiceLocator.getService(BangumiApiService.class);
        }

        return this.apiService;
    }

    public void setupRecyclerView(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        // This calls the base onViewCreated directly, because this class's own onViewCreated is
        // final and calls this method, so calling it here would recurse.
        super.onViewCreated(recyclerView, savedInstanceState);
        final GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 3);
        manager.setRecycleChildrenOnDetach(true);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header (type 0) fills all three columns; each tag takes one.
                return adapter.getItemViewType(position) == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        // The spacing decoration uses the same three columns as the grid.
        recyclerView.addItemDecoration(new GridSpacingDecoration3(recyclerView.getResources().getDimensionPixelSize(2131165498), 3));
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                if (adapter.getItemCount() > 0) {
                    loadNextPage();
                }
            }
        });
        // Reported each time the grid is set up.
        BangumiReport.CategoryReport.reportTimelineEnter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only after the activity exists, once the views from
        // onViewCreated are in place.
        this.loadFirstPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new TagAdapter();
        // The host activity's title is cleared when the fragment is created.
        this.getActivity().setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427449, (ViewGroup)null);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView)view.findViewById(2131299273);
        // Used by every overlay helper; if it is missing, those helpers do nothing.
        this.loadingView = (LoadingImageView)view.findViewById(R.id.loading_view);
        this.setupRecyclerView(recyclerView, savedInstanceState);
    }

    @Instrumented
    static class ButtonViewHolder extends BaseViewHolder implements View.OnClickListener, NamedPage {
        private static final String CLASS_NAME="com.bilibili.bangumi.ui.category.BangumiCategoryStyleFragment$ButtonView";

        public ButtonViewHolder(View itemView) {
            super(itemView);
            this.viewType = 0;
            itemView.findViewById(R.id.button_all).setOnClickListener(this);
            itemView.findViewById(R.id.button_sort).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, BangumiCategoryStyleFragment.class);
            // Any view other than button_all is handled as the sort button.
            if (v.getId() == R.id.button_all) {
                Router.openDefaultIndex(v.getContext());
                Analytics4.track(StringDecoder.decode(new byte[0]));
                BangumiReport.CategoryReport.reportFilterOpen();
            } else {
                Router.openIndexDefault(v.getContext());
                Analytics4.track(StringDecoder.decode(new byte[0]));
                BangumiReport.CategoryReport.reportFilterReset();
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
    }

    /**
     * A grid cell (viewType 1) showing one tag's cover and name.
     */
    static class TagViewHolder extends BaseViewHolder implements NamedPage {
        private static final String CLASS_NAME="com.bilibili.bangumi.ui.category.BangumiCategoryStyleFragment$TagView";
        TextView nameView;
        ImageView coverView;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView)itemView.findViewById(2131300240);
            this.coverView = (ImageView)itemView.findViewById(2131297939);
            this.viewType = 1;
        }

        @Override
        void bind(BiliBangumiTag tag) {
            ImageLoader2.getInstance().displayUri(tag.mCover, this.coverView);
            this.nameView.setText(tag.mName);
            // The tag is stored on the view for the adapter's shared click listener.
            this.itemView.setTag(tag);
        }

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Subclasses set viewType in their constructors, and bindViewHolder branches on it. The
     * default bind does nothing, which leaves the header unbound.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        int viewType;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bind(BiliBangumiTag tag) {
        }
    }

    static class TagAdapter extends RecyclerView.Adapter {
        List<BiliBangumiTag> items = new ArrayList<>();
        /**
         * One listener shared by all tag cells; it reads the tag from the clicked view rather than
         * from a position.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, BangumiCategoryStyleFragment.class);
                BiliBangumiTag tag = (BiliBangumiTag)view.getTag();
                if (tag != null) {
                    // Navigation happens before the position check, so only the reporting below
                    // depends on it.
                    Router.openIndexFilterByKeyword(view.getContext(), tag.mId);

                    try {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
                        // A negative adapter position skips the reporting, but the navigation
                        // above has already run.
                        if (lp.getViewAdapterPosition() < 0) {
                            return;
                        }

                        BangumiReport.CategoryReport.reportFilterApply();
                        Analytics4.track(StringDecoder.decode(new byte[0]), new String[]{StringDecoder.decode(new byte[0]), tag.mName, StringDecoder.decode(new byte[0]), tag.mId});
                    } catch (Exception e) {
                    }
                }

            }
        };

        @Override
        public int getItemCount() {
            // One extra position for the header row, so an empty tag list still has one item.
            return 1 + this.items.size();
        }

        public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the header layout; every other type inflates a tag cell.
            return (BaseViewHolder)(viewType == 0 ? new ButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427464, parent, false)) : new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427463, parent, false)));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindViewHolder((BaseViewHolder)holder, position);
        }

        public void bindViewHolder(BaseViewHolder holder, int position) {
            // Header holders are left as built and are never rebound.
            if (holder.viewType == 1) {
                // The header shifts the index by one, e.g. position 1 shows items[0].
                BiliBangumiTag tag = this.items.get(position - 1);
                holder.bind(tag);
                holder.itemView.setOnClickListener(this.itemClickListener);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; every other position is a tag.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.newViewHolder(parent, viewType);
        }
    }
}
