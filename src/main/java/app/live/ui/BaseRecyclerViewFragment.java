/*
 * Builds a full-size frame that holds an inflated recycler-view layout and a loading indicator,
 * then passes the RecyclerView it finds to subclasses through onRecyclerViewCreated. onCreateView
 * has to run first, since it sets loadingView. onViewCreated then looks up the list and throws if
 * the layout lacks it. The show and hide methods all drive that one loadingView and do nothing
 * while it is null.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.bili.widget.LoadingImageView;

public abstract class BaseRecyclerViewFragment extends BaseFragment3 implements NamedPage{
	
	private static final String className;
	static {
	    className = "com.bilibili.lib.ui.BaseRecyclerViewFragment";
	}
	    
	@Override
	public String _getName() {
	    try {
	        return className;
	    } catch (Exception e) {
	        return null;
	    }
	}
	
    private RecyclerView recyclerView;
    protected LoadingImageView loadingView;

    /**
     * Hook for subclasses, called after the list has been found in each newly created view; the
     * default does nothing.
     */
    public void onRecyclerViewCreated(RecyclerView rv, @Nullable Bundle savedInstanceState) {
    }

    public void showMessage(@StringRes int messageResId, @DrawableRes int imageResId) {
        if(this.loadingView != null) {
            if(!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }

            // A resource id of zero or less means none, so showMessage(msgId, 0) sets the text and
            // hides the image.
            if(imageResId > 0) {
                this.loadingView.setImageResource(imageResId);
            } else {
                this.loadingView.hideImage();
            }

            if(messageResId > 0) {
                this.loadingView.setText(messageResId);
            } else {
                this.loadingView.hideText();
            }
        }

    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void showLoading() {
        if(this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.startLoading();
        }

    }

    public void hideLoading() {
        if(this.loadingView != null) {
            this.loadingView.stopLoading();
            this.loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.content);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflater.inflate(R.layout.layout_container_recyclerview, content);
        // attachTo gets the frame that already holds the inflated list, so the indicator is tied
        // to the same container as the list.
        this.loadingView = LoadingImageView.attachTo(content);
        return content;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The method is final, so subclasses cannot skip this lookup and receive the list through
        // onRecyclerViewCreated instead. A layout without this id raises a NullPointerException
        // here.
        this.recyclerView = (RecyclerView)view.findViewById(R.id.swipe_refresh_recylerview);
        if(this.recyclerView == null) {
            throw new NullPointerException(StringCipher.decode(new byte[]{}));
        } else {
            this.onRecyclerViewCreated(this.recyclerView, savedInstanceState);
        }
    }

    public void showProgress() {
        if(this.loadingView != null) {
            if(!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }

            this.loadingView.showProgress();
        }

    }

    public void hideProgress() {
        if(this.loadingView != null) {
            // Unlike hideLoading, this hides the view before it clears the progress state.
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.hideProgress();
        }
    }

    public void showError() {
        if(this.loadingView != null) {
            if(!this.loadingView.isShown()) {
                this.loadingView.setVisibility(View.VISIBLE);
            }

            // The same no-result image is always used here, and the tips state is switched on only
            // after the image is set.
            this.loadingView.setImageResource(R.drawable.img_tips_error_no_result);
            this.loadingView.showTips();
        }
    }

}
