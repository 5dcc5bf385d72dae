package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.TagsView;

/**
 * A page of one area's list under a row of the area's sub-areas, whose expand button shows them all as tags,
 * with a group of order tabs and a status view (loading, empty, failed) over the list. Subclasses give the
 * adapters and the tabs and load the data; the base finds the views of its layout (live_area_video_list_fragment),
 * keeps the row, the tags and the selection together and hands each chosen sub-area to onAreaSelected.
 */
public abstract class BaseListFragment extends BaseFragment3 {
    protected RecyclerView recyclerView;
    protected RecyclerView subAreaRecycler;
    protected SingleSelectAdapter subAreaAdapter;
    protected int selectedPosition;
    protected TagsView tagsView;
    protected TagsView.TagsAdapter tagsAdapter;
    protected LoadingImageView statusView;
    private View subAreaBar;

    protected abstract SingleSelectAdapter createAdapter();

    protected abstract TagsView.TagsAdapter createTagsAdapter();

    /** Told the position of the sub-area the user picked. */
    protected abstract void onAreaSelected(int selected);

    /** Shows the sub-areas again after they changed. */
    protected void refreshTags() {
    }

    /** Lays out the list; the subclass gives its layout manager and adapter. */
    protected void setupRecyclerView() {
    }

    /** Fills the order tabs; the base empties them. */
    protected void setupTabs(RadioGroup tabs) {
        tabs.removeAllViews();
    }

    protected RadioButton createRadioButton(Context context) {
        RadioButton button = new RadioButton(context);
        button.setButtonDrawable(null);
        button.setTextColor(context.getResources().getColorStateList(R.color.live_order_tab_text));
        return button;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        subAreaBar = view.findViewById(R.id.sub_area_bar);
        subAreaRecycler = (RecyclerView) view.findViewById(R.id.sub_area_recycler);
        tagsView = (TagsView) view.findViewById(R.id.tags);
        statusView = (LoadingImageView) view.findViewById(R.id.status_view);
        subAreaAdapter = createAdapter();
        subAreaAdapter.setSelectionListener(new SingleSelectAdapter.SelectionListener() {
            @Override
            public void onSelected(int position) {
                selectArea(position);
            }
        });
        subAreaRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        subAreaRecycler.setAdapter(subAreaAdapter);
        tagsView.setOnTagSelectedListener(new TagsView.OnTagSelectedListener() {
            @Override
            public void onTagSelected(TagsView tags, int position) {
                onHide();
                subAreaAdapter.setSelectedPosition(position);
                subAreaRecycler.scrollToPosition(position);
                selectArea(position);
            }
        });
        view.findViewById(R.id.expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    onHide();
                } else {
                    onShow();
                }
            }
        });
        setupRecyclerView();
        setupTabs((RadioGroup) view.findViewById(R.id.tabs));
    }

    private void selectArea(int position) {
        selectedPosition = position;
        onAreaSelected(position);
    }

    /** Whether all the sub-areas show as tags. */
    public boolean isShowing() {
        return tagsView != null && tagsView.getVisibility() == View.VISIBLE;
    }

    /** Shows all the sub-areas as tags, the chosen one marked. */
    public void onShow() {
        if (tagsView != null) {
            tagsView.setVisibility(View.VISIBLE);
            tagsView.setSelectedPosition(selectedPosition);
        }
    }

    public void onHide() {
        if (tagsView != null) {
            tagsView.setVisibility(View.GONE);
        }
    }

    /** Shows that the list is loading. */
    public void showLoading() {
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.startLoading();
        }
    }

    /** The list got data: the status view gives way to it. */
    public void onLoadStart() {
        if (statusView != null) {
            statusView.stopLoading();
            statusView.setVisibility(View.GONE);
        }
    }

    /** The load ended without data: the status view tells that it failed. */
    public void onLoadFinish() {
        if (statusView != null) {
            statusView.stopLoading();
            statusView.setImageResource(R.drawable.ic_live_card_sessonless);
            statusView.setText(R.string.live_load_failed);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the row of sub-areas when there are some, hides it when there are none. */
    public void updateTitle(boolean hasAreas) {
        if (subAreaBar != null) {
            subAreaBar.setVisibility(hasAreas ? View.VISIBLE : View.GONE);
        }
    }
}
