/*
 * Fragment that inflates a swipe-refresh layout holding a RecyclerView and lays a centred loading
 * image over the recycler's parent frame. onViewCreated finds the recycler, adds the loading view,
 * then calls onRecyclerViewReady, the hook subclasses use to attach adapters and listeners. The
 * show and hide methods switch that one loading view between loading, empty and error states. They
 * do nothing before the view has been added.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

public class LiveSwipeRecyclerFragment extends BaseSwipeRefreshFragment implements NamedPage {
    private RecyclerView recyclerView;
    protected LoadingImageView loadingView;

    /**
     * Final, so every subclass gets this layout, which must contain the swipe_target RecyclerView
     * inside a FrameLayout.
     */
    @Override
    public final View createContentView(LayoutInflater inflater,
                                        @Nullable SwipeRefreshLayout contentWrapper,
                                        @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.bili_app_layout_swipe_recycler_view, contentWrapper, false);
    }

    /**
     * Called once per view creation, after the loading overlay is added; empty by default.
     */
    public void onRecyclerViewReady(
            RecyclerView recyclerView,
            @Nullable Bundle savedInstanceState
    ) {

    }

    /**
     * Added as the last child, so it draws above the recycler. The field is replaced by the newest
     * view.
     */
    public void addLoadingView(FrameLayout rootView) {
        final LoadingImageView loadingImageView = new LoadingImageView(getContext());
        final FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        loadingImageView.setLayoutParams(loadingParams);
        rootView.addView(loadingImageView);
        loadingView = loadingImageView;
    }

    /**
     * Shows the given drawable together with the empty-tips state, making the view visible first
     * if needed.
     */
    public void showLoadingImage(@DrawableRes int resId) {
        if (loadingView != null) {
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.setImageResource(resId);
            loadingView.showEmptyTips();

        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass call, so getRecyclerView returns null once the fragment is
        // destroyed.
        recyclerView = null;
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A missing swipe_target fails at once here. The parent cast assumes the layout wraps the
        // recycler in a FrameLayout.
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        if (recyclerView == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
        }
        addLoadingView((FrameLayout)recyclerView.getParent());
        onRecyclerViewReady(recyclerView, savedInstanceState);
    }

    @Nullable
    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showLoading() {
        if (loadingView != null) {
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.showLoading();
        }
    }

    /**
     * Hides the view and ends its loading state together.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.hideLoading();
        }
    }

    public void showEmptyTips(int textResId) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showEmptyTips(textResId);
        }
    }

    public void showErrorTips() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showErrorTips();
        }
    }

    /**
     * Error tips live on the same loading view, so hiding it clears both.
     */
    public void hideErrorTips() {
        hideLoading();
    }

    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.LiveBaseSwipeRecyclerViewFragment";

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
}
