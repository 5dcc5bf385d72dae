/*
 * Wraps a subclass's content view in a swipe-refresh layout and manages its spinner so that, once
 * shown, it stays visible for at least 500 ms. startRefreshing posts a task that shows the spinner
 * and records the start time. stopRefreshing cancels any pending start and posts the hide either
 * at once or after the rest of the 500 ms. onCreateView must run before these calls, since they
 * use refreshLayout without a null check, and onPause forces the spinner off.
 */
package app.live.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

public abstract class BaseSwipeRefreshFragment extends BaseFragment3 implements NamedPage , SwipeRefreshLayout.OnRefreshListener{
	
	private static final String className;
	static {
	    className = "com.bilibili.lib.ui.BaseSwipeRefreshFragment";
	}
	    
	@Override
	public String _getName() {
	    try {
	        return className;
	    } catch (Exception e){
	        return null;
	    }
	}
	
	private SwipeRefreshLayout refreshLayout;
    /**
     * The time comes from elapsedRealtime, so changes to the wall clock do not affect the minimum
     * spinner time.
     */
    private long refreshStartTime;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(refreshLayout != null) {
            	refreshLayout.setRefreshing(true);
            }

            refreshStartTime = SystemClock.elapsedRealtime();
        }
    };
    Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(BaseSwipeRefreshFragment.this.refreshLayout != null) {
            	BaseSwipeRefreshFragment.this.refreshLayout.setRefreshing(false);
            }
        }
    };

    public final void stopRefreshing() {
        this.refreshLayout.removeCallbacks(this.refreshRunnable);
        // keep the refresh indicator visible for at least 500 ms
        int delta = (int)(SystemClock.elapsedRealtime() - this.refreshStartTime);
        // A negative delta means the start time is later than now. A spinner started 200 ms ago
        // gets a 300 ms delay, and one started 700 ms ago is hidden at the next post.
        if(delta < 0 || delta >= 500) {
            this.refreshLayout.post(this.stopRefreshRunnable);
        } else {
            this.refreshLayout.postDelayed(this.stopRefreshRunnable, (long)(500 - delta));
        }

    }

    public final void startRefreshing() {
        this.refreshLayout.post(this.refreshRunnable);
    }

    protected void disableSwipe() {
        if(this.refreshLayout != null) {
            this.refreshLayout.setEnabled(false);
        }
    }

    protected void enableSwipe() {
        if(this.refreshLayout != null) {
            this.refreshLayout.setEnabled(true);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, SwipeRefreshLayout container, Bundle savedInstanceState);

    public void markRefreshStart() {
        this.refreshStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onRefresh() {
        // onRefresh only records the start time, which stopRefreshing later uses to keep the 500
        // ms minimum.
        markRefreshStart();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setId(R.id.swipe_refresh_layout);
        View content = this.createContentView(inflater, this.refreshLayout, savedInstanceState);
        // A view the subclass has already attached is not added a second time; any other view goes
        // in at index 0.
        if(content.getParent() == null) {
            this.refreshLayout.addView(content, 0);
        }

        this.refreshLayout.setColorSchemeResources(new int[]{R.color.theme_color_secondary});
        return this.refreshLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.destroyDrawingCache();
            this.refreshLayout.clearAnimation();
        }

    }
    
    public SwipeRefreshLayout getRefreshLayout() {
    	return this.refreshLayout;
    }

}
