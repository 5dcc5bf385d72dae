/*
 * Feeds a movie index screen with an optional filter bar followed by one item per movie. Filter
 * choices and movie taps are forwarded to the owning fragment. refresh sets a flag that the filter
 * holder reads and clears on its next bind, then rebinds position 0 so the bar resets its
 * selection.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.BangumiMovie;
import com.bilibili.bangumi.widget.BangumiMovieFilterLayout;
import com.bilibili.bangumi.widget.BangumiMovieFilterLayout.FilterGroup;
import com.bilibili.bangumi.widget.BangumiMovieFilterLayout.FilterSelectListener;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;

public class MovieListAdapter extends BaseListAdapter {

    /**
     * The fragment that receives filter selections and movie-open requests.
     */
    private MovieIndexFragment listener;
    private ArrayList<FilterGroup> filters;
    private ArrayList<BangumiMovie> movies;
    private boolean refreshPending;

    /**
     * Filters are copied into the adapter's own list; a null or empty argument leaves that list
     * empty, so no filter section appears.
     */
    public MovieListAdapter(MovieIndexFragment fragment, ArrayList<FilterGroup> filters) {
        this.listener = fragment;
        this.movies = new ArrayList();
        this.filters = new ArrayList();

        if (filters != null && !filters.isEmpty()) {
            this.filters.addAll(filters);
        }
    }

    @Override
    protected void buildSections(SectionBuilder binder) {
        int i;
        if (this.filters == null || this.filters.isEmpty()) {
            i = 0;
        } else {
            i = 1;
        }
        binder.addSection(i, 100);
        binder.addSection(this.movies == null ? 0 : movies.size(), 101);
    }

    @Override
    public void bindItemListeners(BaseViewHolder holder) {
        if (holder instanceof FilterHolder) {
            ((FilterHolder) holder).filterLayout.setOnFilterMenuItemClickL(new FilterSelectListener() {
                public void onMenuItemClick(String id, int filterGroupIndex, String name, int filterIndex) {
                    listener.onFilterItemClick(id, filterGroupIndex, name, filterIndex, false);
                }
            });
        } else if (holder instanceof HotMovieHolder) {
            ((HotMovieHolder) holder).itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, MovieListAdapter.class);
                    // If either tag is missing or has the wrong type, the tap is tracked but no
                    // movie is opened.
                    if ((view.getTag(2131300094) instanceof BangumiMovie) && (view.getTag(2131300096) instanceof Integer)) {
                        BangumiMovie entry = (BangumiMovie) view.getTag(2131300094);
                        int position = ((Integer) view.getTag(2131300096)).intValue();
                        listener.openMovie(view.getContext(), position, entry);
                    }
                }
            });
        }
    }

    /**
     * The argument must not be null; the list is replaced in place and no notify call is made.
     */
    public void setMovies(ArrayList<BangumiMovie> movies) {
        this.movies.clear();
        this.movies.addAll(movies);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            return FilterHolder.create(parent, this, this.filters);
        }
        if (viewType == 101) {
            return new HotMovieHolder(parent, this);
        }
        return null;
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int viewType, View view) {
        // The pending flag is used and cleared at the first bind of the filter holder, so only one
        // reset happens per refresh.
        if (holder instanceof FilterHolder) {
            ((FilterHolder) holder).resetFilter(this.refreshPending);
            this.refreshPending = false;
        }
        if (holder instanceof HotMovieHolder) {
            // The index within the movie section is the index into movies.
            int position = getIndexInSection(holder.getAdapterPosition());
            ((HotMovieHolder) holder).bind(position, this.movies.get(position));
        }
    }

    /**
     * Returns the adapter's own list, so changes made by the caller show up in later binds.
     */
    public ArrayList<BangumiMovie> getMovies() {
        return this.movies;
    }

    public void refresh() {
        // the filter bar is the first item; it resets its choice on the next bind
        this.refreshPending = true;
        // With no filters, position 0 is the first movie, and the flag stays set until a filter
        // holder is bound.
        notifyItemChanged(0);
    }

    /**
     * Wraps the filter layout, which is given its filter groups when the holder is created.
     */
    static class FilterHolder extends BaseViewHolder {

        private BangumiMovieFilterLayout filterLayout;
        private ArrayList<FilterGroup> filterData = new ArrayList();

        public FilterHolder(View itemView, MovieListAdapter adapter, ArrayList<FilterGroup> filterData) {
            super(itemView, adapter);
            this.filterLayout = (BangumiMovieFilterLayout) ViewUtils.findChildView(itemView, 2131297529);
            // filterData is the adapter's list; it is passed to the layout only when it is
            // non-empty.
            this.filterData = filterData;

            if (this.filterData != null && !this.filterData.isEmpty()) {
                this.filterLayout.setDataList(this.filterData);
            }


        }

        public static FilterHolder create(ViewGroup parent, MovieListAdapter adapter,
                                          ArrayList<FilterGroup> filterData) {
            return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(2131427508, parent, false), adapter, filterData);
        }

        public void resetFilter(boolean resetChoice) {
            // With false, the current filter selection is kept.
            if (resetChoice) {
                this.filterLayout.reset();
            }
        }
    }


}
