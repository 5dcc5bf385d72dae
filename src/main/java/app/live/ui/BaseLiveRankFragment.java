/*
 * Base fragment for a live-room rank tab inside a swipe-refresh container: it inflates a layout
 * holding a message line, a list, a loading/empty view and a top-ranks row, then sets up the list
 * and the message styling. Subclasses supply the hint text and loadData, and the base calls
 * loadData from refresh(), from the start of a pull-to-refresh and from loadIfVisible(). Two flags
 * carry state between these paths: loaded decides whether the hint is shown, and needsReload
 * records a refresh that arrived before the fragment was added. The failure text and image views
 * are found in onViewCreated inside the loading view that createContentView assigned, so the
 * loading and empty-state helpers run after that point.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.RecyclerView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

/**
 * Rank fragment base class
 */
public abstract class BaseLiveRankFragment extends BaseSwipeRefreshFragment implements
        LiveRoomTabCallbacks.Refreshable, NamedPage, TabPagerAdapter.TabFragment {

    protected static final String rankKey = StringDecoder.decode(new byte[]{});
    protected static final String showFlagKey = StringDecoder.decode(new byte[]{});
    /**
     * Returned by _getName as this page's name.
     */
    private static final String fragmentName = "com.bilibili.bililive.videoliveplayer.ui.live.room.rank.BaseLiveRankFragment";
    /**
     * Set by refresh() when the fragment is not yet added; loadIfVisible reads it as the opposite
     * of manualTrigger and then clears it.
     */
    private boolean needsReload;
    /**
     * True once refresh() has run or when the account was logged in at view creation; while false
     * the message view shows the hint.
     */
    private boolean loaded;
    TextView messageView;
    RecyclerView recyclerView;
    LoadingImageView loadingView;
    LinearLayout topContainer;
    private ImageView hintImage;
    private TextView hintText;

    protected abstract CharSequence getHintText();

    /**
     * Shows the subclass hint text when not loaded and hides the message otherwise; does nothing
     * before the content view has been inflated.
     */
    private void updateHintVisibility(boolean loaded) {
        if (getMessageView() == null) {
            return;
        }
        if (!loaded) {
            getMessageView().setVisibility(View.VISIBLE);
            getMessageView().setText(getHintText());
        } else {
            getMessageView().setVisibility(View.GONE);
        }
    }

    @Override
    public String _getName() {
        return fragmentName;
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
            SwipeRefreshLayout parent, Bundle savedInstanceState) {
        // attachToRoot is false, so the parent only supplies layout params and the caller places
        // the returned view.
        View root = inflater.inflate(R.layout.layout_rank_content, parent, false);
        messageView = (TextView)root.findViewById(R.id.message_view);
        recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);
        loadingView = (LoadingImageView)root.findViewById(R.id.loading_img);
        topContainer = (LinearLayout)root.findViewById(R.id.top_ranks);
        return root;
    }

    @Override
    public void refresh() {
        // loaded is set and the hint hidden before the attach check, so a refresh received while
        // detached still changes state; the load itself is deferred through needsReload.
        loaded = true;
        updateHintVisibility(true);
        if (!isAdded()) {
            needsReload = true;
            return;
        }

        needsReload = false;
        loadData(false);
    }

    protected abstract void loadData(boolean manualTrigger);

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();

            hintText.setVisibility(View.GONE);
        }

    }

    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    /**
     * A pull-to-refresh start runs the base handling first, then reloads as a non-manual load.
     */
    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadData(false);
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
            hintText.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * A null resId hides the image and a null textId hides the text, while the loading view stays
     * visible to hold them. textId is passed as a string resource id; showEmptyIcon, for example,
     * passes a drawable and null, so only the image appears.
     */
    protected void showEmptyState(Integer resId, Integer textId) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (resId == null) {
                hintImage.setVisibility(View.GONE);
            } else {
                hintImage.setVisibility(View.VISIBLE);
                hintImage.setImageResource(resId);
            }
            if (textId != null) {
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(Integer.valueOf(textId));
            } else {
                hintText.setVisibility(View.GONE);
            }
        }
    }

    protected void showEmptyIcon() {
        showEmptyState(R.drawable.img_danmu_content_empty, null);
    }

    /**
     * On click, the span takes the clicked view's context and calls reset() only when that context
     * implements LiveRoomTabCallbacks.Resettable. It draws in the paint's link colour with no
     * background and no underline.
     */
    protected ClickableSpan createLinkSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View clickedView) {
                Context context = clickedView.getContext();
                if (context == null || !(context instanceof LiveRoomTabCallbacks.Resettable)) {
                    return;
                }
                ((LiveRoomTabCallbacks.Resettable)context).reset();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(paint.linkColor);
                paint.bgColor = Color.TRANSPARENT;
                paint.setUnderlineText(false);
            }
        };
    }

    protected TextView getMessageView() {
        return messageView;
    }

    protected boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns 0 when there are no arguments; Bundle.getInt also yields 0 for a missing key.
     */
    protected int getRankPosition() {
        Bundle arg = getArguments();
        if (arg == null) {
            return 0;
        }
        return arg.getInt(StringDecoder.decode(new byte[]{}));
    }

    /**
     * False when there are no arguments or the key is absent; when true the fragment uses white
     * text and loads on visibility changes.
     */
    protected boolean hasFlagArg() {
        Bundle arg = getArguments();
        return arg != null && arg.getBoolean(StringDecoder.decode(new byte[]{}), false);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Compares the default display's width with its height, so a square display counts as
     * landscape; it needs an attached activity.
     */
    protected boolean isPortrait() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels < dm.heightPixels;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        // Views are returned to the recycled pool when the list detaches from its window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        if (loadingView != null) {
            // Both views are children of the loading view; without it they stay null.
            hintText = (TextView)loadingView.findViewById(R.id.failed_tips);
            hintImage = (ImageView)loadingView.findViewById(R.id.failed_image);
        }

        if (hasFlagArg()) {
            // -1 is opaque white as an ARGB int.
            hintText.setTextColor(-1);
            messageView.setTextColor(-1);
        }

        // LinkMovementMethod lets the ClickableSpan in the hint text receive taps; the transparent
        // highlight hides the press colour.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(getResources().getColor(R.color.transparent));
        // Logged-out users start with loaded false and so see the hint until refresh() runs.
        loaded = AccountManager.get(getActivity()).isLoggedIn();
        updateHintVisibility(loaded);

    }

    @Override
    protected void setUserVisibleCompat(boolean visible) {
        super.setUserVisibleCompat(visible);
        // Only fragments with the flag argument load when they become visible.
        if (hasFlagArg()) {
            loadIfVisible(visible);
        }
    }

    public void loadIfVisible(boolean visible) {
        // Loads only when the refresh layout exists, i.e. after the view was created.
        // manualTrigger is the inverse of needsReload: a refresh deferred while detached loads
        // with false, while any other visible load passes true.
        if (visible && getRefreshLayout() != null) {
            startRefreshing();
            loadData(!(needsReload));
            needsReload = false;
        }
    }

}
