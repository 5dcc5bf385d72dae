/*
 * On creation it wires up the row of chosen labels and the save button, then fetches the saved
 * favourite tags. It builds the tabs after that fetch, whether it succeeds or fails, so
 * selectedAreas already holds the saved tags when the tabs appear. selectedAreas is the shared
 * state: selectedAdapter draws it and save joins its ids. Tapping a chip removes it from the list,
 * redraws the row, passes the area to tabsController and enables saving. A successful save sets
 * RESULT_OK and finishes. A failed save shows a toast and leaves the screen open.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.label;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFavTag;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.ApiCallback4;
import app.live.ui.LiveRoomApi;
import app.live.ui.R;
import app.live.ui.SubAreaTabsController;
import app.live.ui.TabPagerAdapter2;
import app.live.ui.ToastUtils;
import tv.danmaku.bili.widget.PagerSlidingTabStrip;

/**
 * Edits the favourite area labels: the chosen ones in a row on top (a tap drops one), the sub areas of
 * each parent area in tabs below (LabelCategoryFragment), saved with /live/setFavTag.
 */
public class LiveLabelEditActivity extends AppCompatActivity {
    /**
     * Public so code outside this class can read and change the selection; its order is the order
     * of the ids sent on save.
     */
    public final List<BiliLiveNewArea.SubArea> selectedAreas = new ArrayList<>();
    public final SelectedAdapter selectedAdapter = new SelectedAdapter();
    /**
     * Bound to the adapter and strip in setupTabs; a label dropped from the top row reaches it
     * through updateSubArea.
     */
    private final SubAreaTabsController tabsController = new SubAreaTabsController();
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_label_edit);
        setTitle(R.string.live_fav_tag_title);
        RecyclerView selected = (RecyclerView) findViewById(R.id.selected_labels);
        selected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selected.setAdapter(selectedAdapter);
        saveButton = (TextView) findViewById(R.id.save_labels);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        LiveRoomApi.getInstance().getFavTag(new ApiCallback4<BiliLiveFavTag>() {
            @Override
            public void onSuccess(BiliLiveFavTag tag) {
                // A null tag or tag list leaves the selection empty, and the tabs are still built.
                if (tag != null && tag.mTags != null) {
                    selectedAreas.addAll(tag.mTags);
                    selectedAdapter.refreshSelection();
                }
                // The error path below also calls setupTabs, so a failed fetch still shows the
                // tabs, just with nothing chosen.
                setupTabs();
            }

            @Override
            public void onError(Throwable t) {
                setupTabs();
            }

            @Override
            public boolean isCancelled() {
                return isFinishing();
            }
        });
    }

    // the tabs come once the chosen labels are known, so that each tab marks them
    private void setupTabs() {
        ViewPager pager = (ViewPager) findViewById(R.id.sub_area_tabs_controller_view);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.label_tabs);
        TabPagerAdapter2 adapter = new TabPagerAdapter2(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        // The controller is set up only after the pager has its adapter and the strip is bound to
        // the pager.
        tabsController.setup(getSupportFragmentManager(), adapter, tabs);
    }

    /**
     * Public so a change made anywhere can turn saving on; it only enables the button.
     */
    public void onSelectionChanged() {
        saveButton.setEnabled(true);
    }

    private void save() {
        StringBuilder ids = new StringBuilder();
        for (BiliLiveNewArea.SubArea area : selectedAreas) {
            // The builder is empty only before the first id, so no comma leads: ids 3, 7 and 12
            // give "3,7,12". An empty selection sends "".
            ids.append(ids.length() == 0 ? "" : ",").append(area.id);
        }
        LiveRoomApi.getInstance().setFavTag(ids.toString(), new ApiCallback4<Object>() {
            @Override
            public void onSuccess(Object data) {
                // RESULT_OK tells the caller the labels changed; the screen closes only after the
                // server accepts them.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                // The screen stays open with the selection unchanged, so the user can tap save
                // again.
                ToastUtils.showToast(LiveLabelEditActivity.this, R.string.live_label_save_failed);
            }
        });
    }

    public class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public void refreshSelection() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return selectedAreas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setPadding(16, 16, 16, 16);
            view.setBackgroundResource(R.drawable.live_label_tag_bg);
            // Every chip in this row is a chosen label, so each is drawn in the selected state.
            view.setSelected(true);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(selectedAreas.get(position).name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, because earlier removals
                    // shift the rows; NO_POSITION means the row is no longer in the adapter.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // remove(int) returns the dropped area, which is then passed to the controller
                    // so the tabs can reflect that it is no longer chosen.
                    BiliLiveNewArea.SubArea area = selectedAreas.remove(pos);
                    // A full refresh, so every row is redrawn from the shortened list.
                    refreshSelection();
                    tabsController.updateSubArea(area);
                    onSelectionChanged();
                }
            });
        }
    }
}
