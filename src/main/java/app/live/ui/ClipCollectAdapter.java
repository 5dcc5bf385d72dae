/*
 * Feeds a RecyclerView with collected clip videos plus optional trailing rows that use a "more"
 * holder. getItemCount adds headerCount to the list size, getItemViewType gives type 1 to every
 * position past the list, and onCreateViewHolder inflates the more-row layout for that type. Item
 * rows pass play, cover and more taps to the ItemListener set with setListener. The list is held
 * by reference and changed in place by clear and the remove methods, each of which calls
 * notifyDataSetChanged so rows rebind with fresh positions.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoCollect;
import com.bilibili.lib.image.ScalableImageView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class ClipCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the same list object passed to setItems, so clear and the remove methods also change
     * the caller's list.
     */
    public List<ClipVideoCollect> items;
    private int itemWidth;
    /**
     * Number of extra rows added after the items. setHeaderVisible sets it to 0 or 1, and
     * removeItemById resets it to 0 when it empties the list.
     */
    private int headerCount = 0;
    private boolean showMore;

    public interface ItemListener {

        void onCoverClick(ClipVideoCollect collect);

        void onItemClick(View view, long videoId, int position);

        void onMoreClick();
    }

    private ItemListener listener;

    public ClipCollectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Width in pixels of 52dp, computed once and passed to the emoji parser whenever a title
        // is bound.
        itemWidth = DisplayUtils.dp2px(this.context, 52.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ItemViewHolder(inflater.inflate(R.layout.bili_live_app_layout_clip_collect_item, parent, false));
        } else {
            return new MoreViewHolder(inflater.inflate(R.layout.bili_live_app_view_load_more, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last item use the more-row type, and so does every position when the
        // list is null or empty. With 3 items and headerCount 1, position 3 is type 1 and
        // positions 0 to 2 are type 0.
        if (items == null || items.isEmpty() || position >= items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        } else if (holder instanceof MoreViewHolder) {
            // Text and click handler are set only while showMore is true. The handler checks
            // showMore again at click time, so turning it off later makes taps do nothing.
            if (showMore) {
                ((MoreViewHolder) holder).moreText.setText(R.string.bili_clip_collect_more_bangumi);
                ((MoreViewHolder) holder).moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, ClipCollectAdapter.class);
                        if (listener != null && showMore) {
                            listener.onMoreClick();
                        }
                    }
                });
            }
        }
    }

    private void bindItem(ItemViewHolder holder, final int position) {
        // Called only for type-0 positions, which getItemViewType limits to indices below
        // items.size(). A null entry skips all binding.
        final ClipVideoCollect collect = items.get(position);
        if (collect == null) {
            return;
        }
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipCollectAdapter.class);
                if (listener != null) {
                    // position is captured at bind time. The remove methods call
                    // notifyDataSetChanged, which rebinds rows so the captured value matches the
                    // current list.
                    listener.onItemClick(v, collect.mVideoId, position);
                }
            }
        });
        if (collect.mCover != null) {
            ImageLoader.displayImage(context, holder.cover, collect.mCover.mDefault, R.drawable.bili_app_small_place_holder);
        }
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipCollectAdapter.class);
                if (listener != null) {
                    listener.onCoverClick(collect);
                }
            }
        });
        // mDuration is multiplied by 1000L to get milliseconds in long arithmetic, so 75 becomes
        // 75000 before formatting.
        holder.durationText.setText(TimeFormatter2.formatMillis(1000L * collect.mDuration));
        holder.titleText.setText(EmojiParser.getInstance(context).parse(collect.mDesc, holder.titleText, itemWidth, 2));
        holder.playCountText.setText(CountFormatter3.formatCompactCount(collect.mPlayNum));
        holder.danmuCountText.setText(CountFormatter3.formatCompactCount(collect.mDanmuNum));
    }


    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows at all, so the more row cannot appear until setItems
        // supplies a list.
        return items == null ? 0 : items.size() + headerCount;
    }

    public void setItems(List<ClipVideoCollect> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        notifyDataSetChanged();
    }

    public void clear() {
        if (this.items != null) {
            // Empties the shared list in place and leaves headerCount unchanged.
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void removeItem(long videoId) {
        if (items == null || videoId < 0) {
            return;
        }
        ClipVideoCollect itemToRemove = null;
        // Scans the whole list without stopping, so when several entries share the id the last one
        // is chosen. List.remove(Object) then deletes the first entry equal to it.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mVideoId == videoId) {
                itemToRemove = items.get(i);
            }
        }
        if (itemToRemove != null) {
            items.remove(itemToRemove);
        }
        // Notifies even when nothing matched.
        notifyDataSetChanged();
    }

    public void removeItemById(long segmentId) {
        if (items == null || segmentId < 0) {
            return;
        }
        ClipVideoCollect itemToRemove = null;
        // Stops at the first matching entry, and unlike removeItem it notifies only after an
        // actual removal.
        for (ClipVideoCollect item : items) {
            if (item.mVideoId == segmentId) {
                itemToRemove = item;
                break;
            }
        }
        if (itemToRemove != null) {
            items.remove(itemToRemove);
            // Dropping headerCount once the list is empty makes getItemCount return 0, which hides
            // the trailing row too.
            if (items == null || items.isEmpty()) {
                headerCount = 0;
            }
            notifyDataSetChanged();
        }
    }

    public void setHeaderVisible(boolean visible) {
        // Does not notify. The new count takes effect at the next notifyDataSetChanged from
        // setItems, setShowMore, clear or a removal.
        headerCount = visible ? 1 : 0;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView playButton;
        private ScalableImageView cover;
        private TextView durationText;
        private TintTextView titleText;
        private TintTextView playCountText;
        private TintTextView danmuCountText;

        private ItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and cast to the widget types the item layout
            // must provide.
            playButton = (ImageView) itemView.findViewById(R.id.play_button);
            cover = (ScalableImageView) itemView.findViewById(R.id.cover);
            durationText = (TextView) itemView.findViewById(R.id.duration);
            titleText = (TintTextView) itemView.findViewById(R.id.title);
            playCountText = (TintTextView) itemView.findViewById(R.id.play_count);
            danmuCountText = (TintTextView) itemView.findViewById(R.id.danmu_count);
        }
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {

        private TextView moreText;

        private MoreViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.more_text);
        }
    }
}
