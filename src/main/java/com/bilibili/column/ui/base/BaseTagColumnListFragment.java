/*
 * Hosts a row of tags over a column list. The tag view is built once in onCreate and is attached
 * again to the layout's tags container each time the view is created. A tag selection, whether by
 * tap or by selectTag, reaches the onTagSelected(int) hook. Subclasses supply the tag adapter and
 * fill the list in initRecyclerView, and one loading view serves as the spinner, the empty screen
 * and the error screen.
 */
package com.bilibili.column.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.live.ui.BaseSwipeRefreshFragment;
import app.live.ui.R;
import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.TagsView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

/**
 * A column list under a row of tags (sub-categories): the list, its loading, empty and error
 * states, and the tag that is selected.
 */
public abstract class BaseTagColumnListFragment extends BaseSwipeRefreshFragment implements TagsView.OnTagSelectedListener {
    protected RecyclerView recyclerView;
    protected TagsView tagsView;
    private LoadingImageView loadingView;

    /**
     * Called from onCreate, before any view exists, so the adapter cannot rely on the fragment's
     * views.
     */
    public abstract TagsView.TagAdapter createTagsAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here and not in onViewCreated, so the same tag view lives on each time the
        // fragment's view is rebuilt.
        tagsView = new TagsView(getActivity());
        tagsView.setTagsAdapter(createTagsAdapter());
        tagsView.setOnTagSelectedListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, SwipeRefreshLayout container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.column_fragment_tag_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        loadingView = (LoadingImageView) view.findViewById(R.id.loading_view);
        // A rebuilt view finds tagsView still attached to the old container, so it is detached
        // first; Android refuses to add a View that already has a parent.
        if (tagsView.getParent() != null) {
            ((ViewGroup) tagsView.getParent()).removeView(tagsView);
        }
        ((ViewGroup) view.findViewById(R.id.tags_container)).addView(tagsView);
        initRecyclerView();
    }

    public void initRecyclerView() {
    }

    @Override
    public void onTagSelected(TagsView view, int position) {
        onTagSelected(position);
    }

    /** The tag at this index was selected. */
    public void onTagSelected(int index) {
    }

    /**
     * Sets the row's selection and then calls the hook itself, so a selection made in code follows
     * the same path as a tap.
     */
    public void selectTag(int index) {
        tagsView.setSelectedPosition(index);
        onTagSelected(index);
    }

    /** The list became visible to the viewer. */
    public void onBecameVisible() {
    }

    public void showLoadingView() {
        // loadingView is null before onViewCreated, so this call and the three below do nothing
        // until the view exists.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hideLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.hideLoading();
            loadingView.setImageResource(R.drawable.img_tips_error_space);
        }
    }

    public void showErrorView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.hideLoading();
            loadingView.setImageResource(R.drawable.img_tips_error_no_result);
        }
    }
}
