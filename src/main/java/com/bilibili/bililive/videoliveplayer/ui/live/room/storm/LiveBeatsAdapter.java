/*
 * Feeds a RecyclerView with one padded text row for each beats entry, showing that entry's
 * content. setBeats replaces the whole list from a BiliLiveAllBeats and redraws all rows.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.room.storm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAllBeats;

import java.util.ArrayList;
import java.util.List;

/** The beats dialog's list: one row a beats storm line. */
public class LiveBeatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The page that shows the list. */
    public interface Callback {
    }

    private final Context context;
    /**
     * The adapter's own list of entries, so later changes to the source list don't show until
     * setBeats runs again.
     */
    private final List<BiliLiveAllBeats.Beats> beats = new ArrayList<>();
    private Callback callback;

    public LiveBeatsAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBeats(BiliLiveAllBeats allBeats) {
        beats.clear();
        // A null payload, or one with a null list, leaves the list empty.
        if (allBeats != null && allBeats.mList != null) {
            beats.addAll(allBeats.mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // 8 dp turned into pixels; at density 2 that gives 16 px on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(beats.get(position).mContent);
    }

    @Override
    public int getItemCount() {
        return beats.size();
    }
}
