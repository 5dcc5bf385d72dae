/*
 * Wraps a LoadingImageView and switches it between its refreshing and refresh-complete displays
 * according to an integer state.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.danmaku.bili.widget.LoadingImageView;

public class LoadingViewHolder extends BaseViewHolder {
    private LoadingImageView loadingView;

    public LoadingViewHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        this.loadingView = (LoadingImageView) BangumiUtils.findChildView(itemView, 2131298388);
    }

    public LoadingViewHolder(ViewGroup parent, AdapterHost host) {
        this(LayoutInflater.from(parent.getContext()).inflate(2131427482, parent, false), host);
    }

    public void setLoadingState(int state) {
        // Only state 11 selects the complete display. Every other value, including 0 and
        // negatives, shows the refreshing animation.
        if (state == 11) {
            this.loadingView.setRefreshComplete();
        } else {
            this.loadingView.setRefreshing();
        }
    }
}
