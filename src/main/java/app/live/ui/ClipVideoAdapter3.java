/*
 * Binds a list of ClipVideo items to RecyclerView rows, with an optional trailing footer row that
 * holds a progress bar. View type 0 is a video row for positions inside the list and type 1 is the
 * footer, and getItemCount adds the footer only when showFooter is set. Each bound row wires its
 * more button, cover and action area to an ItemClickListener. Rows whose mStatus is not 0 show a
 * status text instead of play and comment counts, and they ignore cover and action taps. setItems,
 * setShowFooter and clearItems always call notifyDataSetChanged, and removeItemById calls it when
 * it finds a match.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.magicasakura.widgets.TintProgressBar;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

public class ClipVideoAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setItems can replace this with the caller's own list, which the adapter then reads and
     * mutates directly.
     */
    public List<ClipVideo> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private boolean showFooter;
    /**
     * Width in pixels of 160dp, passed to the emoji parser when formatting titles.
     */
    private float textWidth;
    private EmojiParser textFormatter;

    public ClipVideoAdapter3(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        textFormatter = EmojiParser.getInstance(this.context);
        textWidth = DisplayUtils.dpToPx(this.context, 160.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets a footer row.
        if (viewType == 0) {
            return new VideoHolder(inflater.inflate(2131428831, parent, false));
        } else {
            return new FooterHolder(inflater.inflate(2131428830, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoHolder) {
            bindVideo((VideoHolder) holder, position);
        } else if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        }
    }

    /**
     * The holder starts with the bar hidden, so its visibility is set again on every bind.
     */
    private void bindFooter(FooterHolder holder) {
        if (showFooter) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The click handlers capture position at bind time. The methods that change the list call
     * notifyDataSetChanged, which rebinds the rows so the captured positions follow the new list.
     * A null entry returns before anything is bound.
     */
    private void bindVideo(VideoHolder holder, final int position) {
        final ClipVideo video = items.get(position);
        if (video == null) {
            return;
        }
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipVideoAdapter3.class);
                if (itemClickListener != null) {
                    // The more button fires for every status and passes mStatus on to the
                    // listener.
                    itemClickListener.onItemClick(v, video, video.mStatus, position);
                }
            }
        });
        if (video.mCover != null && !TextUtils.isEmpty(video.mCover.mDefault)) {
            ImageLoader.load(context, holder.cover, video.mCover.mDefault, 2131233978);
        }

        holder.title.setText(textFormatter.parse(video.mDesc, holder.title, textWidth, 2));


        // mVideoTime is treated as seconds and multiplied by 1000 for TimeFormatter2.formatMillis,
        // so 75 becomes 75000.
        holder.duration.setText(TimeFormatter2.formatMillis((long) (video.mVideoTime * 1000)));
        // Counts are shortened by CountFormatter3 and placed into string resources. Any other
        // status hides them and shows mStatusText instead.
        if (video.mStatus == 0) {//正常显示
            holder.statsLayout.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);

            holder.playCount.setText(context.getResources().getString(2131694920, CountFormatter3.formatCompactIntDefault(video.mWatchedNum)));

            holder.commentCount.setText(context.getResources().getString(2131694812, CountFormatter3.formatCompactIntDefault(video.mCommentNum)));
        } else {
            holder.statsLayout.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(video.mStatusText);
        }

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, ClipVideoAdapter3.class);
                // The cover and the action area both call onItemAction, and only for status 0.
                if (itemClickListener != null && video.mStatus == 0) {
                    itemClickListener.onItemAction(video, position);
                }
            }
        });
        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, ClipVideoAdapter3.class);
                if (itemClickListener != null && (video.mStatus == 0) ) {
                    itemClickListener.onItemAction(video, position);
                }
            }
        });

    }


    /**
     * An empty or null list reports the footer type for any position. getItemCount is then 0 for
     * null, or 0 or 1 for an empty list, depending on showFooter.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null || items.isEmpty()) {
            return 1;//没有item时展示
        }
        if (position < items.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // With 10 items and the footer shown this returns 11, and position 10 is the footer.
        return items == null ? 0 : (items.size() + (showFooter ? 1 : 0));//包括footer布局
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setItems(List<ClipVideo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Clears the current list in place, which is the caller's list if it came through setItems.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Null lists and negative ids are ignored. Only the first item with a matching mId is removed,
     * and the list is refreshed only when one was found.
     */
    public void removeItemById(long videoId) {
        if (items == null || videoId < 0) {
            return;
        }
        ClipVideo removedItem = null;
        for (ClipVideo item : items) {
            if (item.mId == videoId) {
                removedItem = item;
                break;
            }
        }
        if(removedItem!=null){
            items.remove(removedItem);
            notifyDataSetChanged();
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        private TintProgressBar progressBar;

        /**
         * The bar starts hidden until bindFooter sets it.
         */
        private FooterHolder(View root) {
            super(root);
            progressBar = (TintProgressBar) root.findViewById(R.id.footer_progress);
            progressBar.setVisibility(View.GONE);
        }
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private StaticImageView cover;
        private TextView duration;
        private ImageView moreButton;
        private TextView statusText;

        private RelativeLayout statsLayout;

        private TextView playCount;
        private TextView commentCount;

        private RelativeLayout actionLayout;

        /**
         * Looks up every row view once per holder, so binding only sets values.
         */
        private VideoHolder(View root) {
            super(root);

            cover = (StaticImageView) root.findViewById(R.id.img_cover);
            title = (TextView) root.findViewById(R.id.tv_title);
            statusText = (TextView) root.findViewById(R.id.tv_status);

            playCount = (TextView) root.findViewById(R.id.tv_count_play);
            commentCount = (TextView) root.findViewById(R.id.tv_count_comment);

            statsLayout = (RelativeLayout) root.findViewById(R.id.ll_stats);
            moreButton = (ImageView) root.findViewById(R.id.iv_more);
            duration = (TextView) root.findViewById(R.id.tv_duration);
            actionLayout = (RelativeLayout) root.findViewById(R.id.rl_action);
        }
    }

    /**
     * onItemClick comes from the more button for any status, and onItemAction comes from the cover
     * or action area for status 0 only.
     */
    public interface ItemClickListener {
        void onItemClick(View view, ClipVideo video, int status, int position);

        void onItemAction(ClipVideo video, int position);
    }
}
