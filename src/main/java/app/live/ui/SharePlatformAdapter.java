/*
 * RecyclerView adapter that shows one SharePlatformView per platform and reports taps to a single
 * selection listener. setPlatforms copies the given list into the adapter's own list.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder fills in the icon and title
 * and attaches a click handler that captures that position's platform.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;
import com.bilibili.lib.sharewrapper.selector.SharePlatformView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

class SharePlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter and filled only by copying, so later changes to the caller's list do
     * not reach it.
     */
    private List<SharePlatform> platforms = new ArrayList<>();
    private ISharePlatformSelector.OnPlatformSelectedListener listener;

    private SharePlatform getPlatform(int position) {
        return platforms.get(position);
    }

    @Override
    public int getItemCount() {
        return platforms == null ? 0 : platforms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharePlatformViewHolder platformViewHolder = (SharePlatformViewHolder) holder;
        // A new click listener is attached on every bind, so a recycled view always reports the
        // platform it currently shows.
        final SharePlatform platform = getPlatform(position);
        platformViewHolder.bind(platform);
        platformViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickHook and CrashTrail are called on every tap, even when no listener is set.
                ClickHook.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, SharePlatformAdapter.class);
                if (listener != null) {
                    listener.onPlatformSelected(platform);
                }
            }
        });
    }

    public void setSelectedListener(ISharePlatformSelector.OnPlatformSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * No notify call is made, so new data shows only if this runs before the RecyclerView lays
     * out, as it does in the dialog's onCreate. Passing null leaves the list empty.
     */
    public void setPlatforms(List<SharePlatform> platforms) {
        this.platforms.clear();
        if (platforms != null) {
            this.platforms.addAll(platforms);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SharePlatformViewHolder.create(parent);
    }

    static class SharePlatformViewHolder extends RecyclerView.ViewHolder {

        private SharePlatformView platformView;

        public SharePlatformViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain a SharePlatformView with id platform_view, or the cast
            // fails or bind hits a null view.
            platformView = (SharePlatformView) itemView.findViewById(R.id.platform_view);
        }

        static SharePlatformViewHolder create(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            return new SharePlatformViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bili_widget_layout_dualrow_share_platform_item,
                            parent, false));
        }

        public void bind(SharePlatform platform) {
            platformView.setTopIcon(platform.icon);
            platformView.setText(platform.title);
        }

    }

}
