/*
 * RecyclerView adapter for honor-wall entries that starts with an empty list. setData swaps in a
 * new list and refreshes every row. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder. bindHolder fills a row from the entry's mGloryInfo: it loads the
 * picture from its URL, sets the level, activity and time text, and opens mJumpUrl through
 * LiveRouter when the row is tapped.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUpHonorWallInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

public class HonorWallAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference as given to setData, not copied. It must not be null, because getItemCount
     * reads its size.
     */
    private List<BiliLiveUpHonorWallInfo> honorList;

    public HonorWallAdapter(Context context) {
        this.context = context;
        honorList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return honorList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createHolder is the only factory and always builds
        // HonorWallViewHolder.
        bindHolder((HonorWallViewHolder)holder, position);
    }

    /**
     * An entry that is null, or has null mGloryInfo, returns before any view is touched, so a
     * recycled holder keeps what it last showed.
     */
    public void bindHolder(HonorWallViewHolder holder, int position) {
        final BiliLiveUpHonorWallInfo info = getItem(position);
        if (info == null || info.mGloryInfo == null) return;

        ImageLoader.load(context, holder.picView, Uri.parse(info.mGloryInfo.mPicUrl));
        holder.levelView.setText(info.mGloryInfo.mLevel);
        holder.activityView.setText(info.mGloryInfo.mActivity);
        // A null or empty active time is shown as an empty string.
        holder.timeView.setText(TextUtils.isEmpty(info.mGloryInfo.mActiveTime) ? "" : info.mGloryInfo.mActiveTime);
        // A new listener is attached on every bind and captures this position's entry, so a
        // recycled row opens the jump URL of its current entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickHook.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, HonorWallAdapter.class);
                LiveRouter.openUri(context, info.mGloryInfo.mJumpUrl);
            }
        });
    }

    /**
     * No bounds check; it relies on RecyclerView passing positions below getItemCount.
     */
    private BiliLiveUpHonorWallInfo getItem(int position) {
        return honorList.get(position);
    }

    public HonorWallViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HonorWallViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_honor_room_honor_wall_item, parent, false));
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change is reported.
     */
    public void setData(List<BiliLiveUpHonorWallInfo> list) {
        this.honorList = list;
        notifyDataSetChanged();
    }

    /**
     * Looks up the four child views once per inflated row so that binding does no view searches.
     */
    class HonorWallViewHolder extends RecyclerView.ViewHolder {

        StaticImageView picView;
        TextView levelView;
        TextView activityView;
        TextView timeView;

        public HonorWallViewHolder(View itemView) {
            super(itemView);
            picView = (StaticImageView)itemView.findViewById(R.id.honor_wall_item_icon);
            levelView = (TextView)itemView.findViewById(R.id.honor_wall_item_level);
            activityView = (TextView)itemView.findViewById(R.id.honor_wall_item_activity);
            timeView = (TextView)itemView.findViewById(R.id.honor_wall_item_time);

        }
    }

}
