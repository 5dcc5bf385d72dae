/*
 * Shows a horizontal strip of live-area shortcuts with a manage button beside it. The constructor
 * inflates the layout and fills the adapter with five fixed entries. Favourite tags are fetched on
 * every attach and on each reload call, and the adapter appends them after the fixed entries.
 * Clicks are routed by area id: some open the video list directly, and the rest go to the
 * ActionListener set by the host.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFavTag;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;
import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaVideoListActivity;
import com.bilibili.magicasakura.widgets.TintFrameLayout;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 分区快捷入口
 *
 */
@Instrumented
public class LiveAreaPanel extends TintFrameLayout implements View.OnClickListener {


    private RecyclerView areaRecycler;
    private View manageButton;
    private AreaAdapter adapter;
    private ActionListener actionListener;

    public LiveAreaPanel(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.bili_app_layout_live_area_panel, this, true);

        areaRecycler = (RecyclerView) findViewById(R.id.area_list);
        // Horizontal list, so entries appear left to right in adapter order.
        areaRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Starts with the five fixed entries, so the strip is filled before any favourite tags
        // arrive.
        adapter = new AreaAdapter(buildDefaultAreas());
        areaRecycler.setAdapter(adapter);

        manageButton = findViewById(R.id.manage);
        manageButton.setOnClickListener(this);
    }

    /**
     * Builds a bare SubArea with only id, parent id and name set; later, the id alone decides how
     * a click is routed.
     */
    private BiliLiveNewArea.SubArea createArea(int id, int pid, String name) {
        BiliLiveNewArea.SubArea subArea = new BiliLiveNewArea.SubArea();
        subArea.id = id;
        subArea.parent_id = pid;
        subArea.name = name;
        return subArea;
    }

    /**
     * Ids 0 to 4, all under parent 0; the click handler in AreaViewHolder treats exactly these ids
     * specially.
     */
    private List<BiliLiveNewArea.SubArea> buildDefaultAreas() {
        List<BiliLiveNewArea.SubArea> defaultAreas = new ArrayList<>();
        defaultAreas.add(createArea(0, 0, getContext().getString(R.string.live_title_all_follow)));
        defaultAreas.add(createArea(1, 0, getContext().getString(R.string.live_title_category_all_login_events)));
        defaultAreas.add(createArea(2, 0, getContext().getString(R.string.live_title_category_all_vtuber)));
        defaultAreas.add(createArea(3, 0, getContext().getString(R.string.live_title_category_all_game)));
        defaultAreas.add(createArea(4, 0, getContext().getString(R.string.live_title_category_all_entertainment)));
        return defaultAreas;
    }

    /**
     * Fetches favourite tags and hands them to the adapter; null data or a null tag list leaves
     * the strip unchanged, and so does an error.
     */
    private void loadFavTags() {
        LiveRoomApi.getInstance().getFavTag(new ApiCallback4<BiliLiveFavTag>() {
            public void onSuccess(@Nullable BiliLiveFavTag data) {
                if (data != null && data.mTags != null) {
                    adapter.setFavTags(data.mTags);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public boolean isCancel() {
                // Reports the request as cancelled once the panel is no longer attached to a
                // window.
                return !ViewHelper.isAttachedToWindow(LiveAreaPanel.this);
            }

            // Routes the response through onSuccess, so both entry points share the same null
            // checks.
            @Override
            public void onResponse(@Nullable BiliLiveFavTag data) {
                onSuccess(data);
            }
        });
    }

    public void reload() {
        loadFavTags();
    }

    /**
     * Each attach triggers a fresh fetch, in addition to explicit reload calls.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadFavTags();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, LiveAreaPanel.class);
        // Only the manage button is handled here; without a listener the click does nothing.
        if (v == manageButton) {
            if (actionListener != null) {
                actionListener.onManageClick();
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Implemented by the host: onAllAreasClick fires for id 0, onAreaClick for ids outside 0 to 4,
     * and onManageClick for the manage button.
     */
    public interface ActionListener {
        void onAllAreasClick();

        void onAreaClick(BiliLiveNewArea.SubArea area);

        void onManageClick();
    }

    /**
     * Keeps the fixed defaults in a separate list, so every refresh rebuilds areas as the defaults
     * followed by the latest tags.
     */
    class AreaAdapter extends RecyclerView.Adapter {

        private List<BiliLiveNewArea.SubArea> areas = new ArrayList<>();
        private final List<BiliLiveNewArea.SubArea> defaultAreas;

        public AreaAdapter(@NonNull List<BiliLiveNewArea.SubArea> defaultAreas) {
            this.defaultAreas = defaultAreas;
            this.areas.addAll(this.defaultAreas);
        }

        @Override
        public int getItemCount() {
            return areas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createItemHolder(parent, viewType);
        }

        public AreaViewHolder createItemHolder(ViewGroup parent,
                                               int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bili_app_layout_live_area_panel_item, parent, false);
            return new AreaViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            bindItem((AreaViewHolder) holder, position);
        }

        public void bindItem(AreaViewHolder holder, int position) {
            holder.bindArea(getItem(position), position);
        }

        /**
         * Clears the list first so repeated reloads never duplicate entries. Five defaults plus
         * three tags give eight items, with the first tag at position 5; null or empty input
         * leaves only the five defaults.
         */
        public void setFavTags(List<BiliLiveNewArea.SubArea> subAreas) {
            this.areas.clear();
            this.areas.addAll(this.defaultAreas);
            if (subAreas != null && subAreas.size() > 0) {
                this.areas.addAll(subAreas);
            }
            notifyDataSetChanged();
        }

        public BiliLiveNewArea.SubArea getItem(int index) {
            return areas.get(index);
        }
    }

    class AreaViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        private BiliLiveNewArea.SubArea area;

        public AreaViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a TextView, since the whole item view is cast to one.
            titleView = (TextView) itemView;
        }

        private BiliLiveNewArea.SubArea getArea() {
            return area;
        }

        /**
         * Stores the area for the shared click listener, which reads whatever is currently bound
         * when a recycled holder is clicked.
         */
        public void bindArea(BiliLiveNewArea.SubArea area, int position) {
            this.area = area;
            titleView.setText(area.name);
            titleView.setOnClickListener(clickListener);
        }

        /**
         * Decides by id only. Id 0 calls onAllAreasClick, ids 1 to 4 open
         * LiveAreaVideoListActivity directly, and any other id calls onAreaClick. A favourite tag
         * is therefore routed by its id in the same way as a default entry.
         */
        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveAreaPanel.class);
                Context context = v.getContext();
                if (getArea().id == 0) {
                    if (actionListener != null) {
                        actionListener.onAllAreasClick();
                    }
                } else if (getArea().id == 1 || getArea().id == 2 || getArea().id == 3 || getArea().id == 4) {
                    BiliLiveNewArea.SubArea subArea = getArea();
                    // Passes the area's name and id with 0 and false, unlike the host's
                    // onAreaClick, which passes an empty name, the parent id, the id and true.
                    context.startActivity(LiveAreaVideoListActivity.createIntent(context, subArea.name, subArea.id, 0, false));
                } else {
                    if (actionListener != null) {
                        BiliLiveNewArea.SubArea subArea = getArea();
                        actionListener.onAreaClick(subArea);
                    }
                }
            }
        };
    }
}
