/*
 * Puts a recycler-view layout inside the swipe-refresh container supplied by the parent class.
 * Once the view exists, it finds the list, adds a centred loading indicator beside it and passes
 * the list to onRecyclerViewCreated. The show and hide methods share loadingView and do nothing
 * until ensureLoadingView sets it, which happens only when the list's parent is a FrameLayout.
 * onDestroy drops the list reference, so getRecyclerView returns null after that.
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

public abstract class BaseSwipeRecyclerViewFragment extends BaseSwipeRefreshFragment implements NamedPage{
	
	private static final String className2;
	static {
	    className2 = "com.bilibili.lib.ui.BaseSwipeRecyclerViewFragment";
	}
	        
	@Override
	public String _getName() {
	    try {
	        return className2;
	     } catch (Exception e) {
	        return null;
	     }
	}
    private RecyclerView recyclerView;
    protected LoadingImageView loadingView;

    @Override
    public final View createContentView(LayoutInflater inflater, @Nullable SwipeRefreshLayout container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the parent's onCreateView adds the
        // returned view to the refresh layout when that view has no parent yet.
        return inflater.inflate(R.layout.layout_container_recyclerview, container, false);
    }

    public void onRecyclerViewCreated(RecyclerView rv, @Nullable Bundle savedInstanceState) {
    }
    

    public void showProgress() {
        if(this.loadingView != null) {
            if(!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }

            this.loadingView.showProgress();
        }

    }

    public void showLoading() {
        if(this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.startLoading();
        }

    }

    public void showEmpty() {
        this.showImage(R.drawable.img_tips_error_no_result);
    }

    public void ensureLoadingView(final ViewGroup container) {
        // Any other container type leaves loadingView as it was, so the display methods keep doing
        // nothing if it was never set.
        if(container instanceof FrameLayout) {
            this.loadingView = new LoadingImageView(container.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.loadingView.setLayoutParams(params);
            // The indicator starts hidden, and the show methods make it visible when needed.
            this.loadingView.setVisibility(View.GONE);
            container.addView(this.loadingView);
        }

    }

    public void showImage(@DrawableRes int imageResId) {
        if(this.loadingView != null) {
            if(!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }

            this.loadingView.setImageResource(imageResId);
            this.loadingView.showTips();
        }

    }

    public void hideProgress() {
        if(this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        // The reference is cleared before super.onDestroy, so the fragment holds no list after
        // destruction and getRecyclerView then returns null.
        this.recyclerView = null;
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.recyclerView = (RecyclerView)view.findViewById(R.id.swipe_refresh_recylerview);
        if(this.recyclerView == null) {
            throw new NullPointerException(StringCipher.decode(new byte[]{}));
        } else {
            // The loading view is added before the subclass hook runs, so onRecyclerViewCreated
            // can already call showLoading and the other display methods.
            this.ensureLoadingView((ViewGroup)this.recyclerView.getParent());
            this.onRecyclerViewCreated(this.recyclerView, savedInstanceState);
        }
    }

    @Nullable
    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void hideLoading() {
        if(this.loadingView != null) {
            this.loadingView.stopLoading();
            this.loadingView.setVisibility(View.GONE);
        }

    }

}
