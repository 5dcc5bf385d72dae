/*
 * Fragment base that wraps a subclass's content view in a full-size FrameLayout and puts a centred
 * loading image over it. onCreateView builds that stack. onViewCreated then finds the loading
 * view's hint text and wires its retry button to onRetry. The other methods switch the overlay
 * between loading, loading with empty tips, and hidden, and they do nothing before the view
 * exists.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.bili.widget.LoadingImageView;

public abstract class LoadingStateFragment extends BaseFragment implements NamedPage {
    protected LoadingImageView loadingView;
    private TextView hintText;

    /**
     * Called once per onCreateView; the result sits in the root frame beneath the loading view.
     */
    protected abstract View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState);

    private void addLoadingView(FrameLayout rootView) {
        final LoadingImageView loadingImageView = new LoadingImageView(getContext());
        final FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        loadingImageView.setLayoutParams(loadingParams);
        rootView.addView(loadingImageView);
        loadingView = loadingImageView;
    }

    /**
     * Called when the overlay's retry button is tapped; does nothing by default.
     */
    protected void onRetry() {
    }

    public void setLoadingImage(int resId) {
        if (loadingView != null) {
            loadingView.setImageResource(resId);
        }
    }

    /**
     * doAnim also turns on the empty-tips state after loading is shown.
     */
    public void showLoading(boolean doAnim) {
        if (loadingView != null) {
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.showLoading();
            if (doAnim) {
                loadingView.showEmptyTips();
            }
        }
    }

    public void startLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        }
    }

    /**
     * Loading is stopped before the view is hidden, so it is not left running while gone.
     */
    public void stopLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final FrameLayout rootView = new FrameLayout(inflater.getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View contentView = createContentView(inflater, savedInstanceState);
        rootView.addView(contentView);
        addLoadingView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the view built in onCreateView. The hint and retry children must exist in the
        // loading view, or this throws.
        hintText = (TextView) loadingView.findViewById(R.id.bili_app_loading_hint);
        loadingView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LoadingStateFragment.class);
                onRetry();
            }
        });
    }

    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.BaseLoadingFragment";

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
}
