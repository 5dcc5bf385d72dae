/*
 * Turns a list of ClipVideoMain items into video rows, optionally followed by one footer row.
 * getItemCount adds footerCount to the list size, and getItemViewType maps positions past the list
 * end to type 1, which onCreateViewHolder turns into a FooterHolder; type 0 gives a VideoHolder
 * filled by bindVideoHolder. Cover taps go to the registered ItemClickListener with the item and
 * its position.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoMain;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class ClipVideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Either 0 or 1; it counts in getItemCount only while the list is non-null.
     */
    private int footerCount = 0;
    private LayoutInflater inflater;
    /**
     * A 52 dp width converted to pixels in the constructor and passed to the emoji parser as the
     * title width.
     */
    private float titleMaxWidth;

    /**
     * Holds the caller's list itself, so removeVideo and clearVideos change that same list.
     */
    public List<ClipVideoMain> videos;
    private Context context;
    private ItemClickListener itemClickListener;

    private void bindVideoHolder(VideoHolder holder, final int position) {
        final ClipVideoMain item = videos.get(position);
        if (item == null) {
            return;
        }
        if (item.mCover != null) {
            ImageLoader.load(context, holder.coverImage, item.mCover, R.drawable.default_thumbnail_2);
        }
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipVideoAdapter2.class);
                if (itemClickListener != null) {
                    // position is the one captured when the row was bound.
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
        // The duration is multiplied by 1000 before formatting as milliseconds, so 75 becomes
        // 75000.
        holder.durationText.setText(TimeFormatter2.formatMillis(1000L * item.mDuration));
        holder.titleText.setText(EmojiParser.get(context).parse(item.mTitle, holder.titleText, titleMaxWidth, 2));
        holder.playCountText.setText(CountFormatter3.formatCompactCount(item.mWatchNum));
        holder.danmakuCountText.setText(CountFormatter3.formatCompactCount(item.mCommentNum));
        holder.uploadTimeText.setText(item.mUploadTimeText);
        holder.itemContainer.setId(item.hashCode());
    }

    public ClipVideoAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        titleMaxWidth = DisplayUtils.dpToPx(context, 52.0F);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, not even the footer.
        if (videos == null) {
            return 0;
        } else {
            return videos.size() + footerCount;
        }
    }

    /**
     * Removes only the first item with a matching mVideoId, ignoring negative ids and a null list;
     * when the last item goes, footerCount drops to 0 so nothing is shown.
     */
    public void removeVideo(long id) {
        if (videos == null || id < 0)
            return;
        ClipVideoMain result = null;
        for (ClipVideoMain video : videos) {
            if (video.mVideoId == id) {
                result = video;
                break;
            }
        }
        if (result != null) {
            videos.remove(result);
            if (videos == null || videos.isEmpty()) {
                footerCount = 0;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoHolder) {
            bindVideoHolder(((VideoHolder) holder), position);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVideos(List<ClipVideoMain> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; the change shows at the next notify, such as the one from
     * setVideos.
     */
    public void setShowFooter(boolean showFooter) {
        footerCount = showFooter ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 (footer) for any position past the last video and for every position when the
        // list is empty; type 0 otherwise.
        return videos == null || videos.isEmpty() || position >= videos.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new VideoHolder(inflater.inflate(R.layout.clip_user_video_item, parent, false));
        } else {
            return new FooterHolder(inflater.inflate(R.layout.clip_user_video_hint_all, parent, false));
        }
    }

    /**
     * Empties the shared list in place and refreshes; footerCount is left as it is.
     */
    public void clearVideos() {
        if (videos != null) {
            videos.clear();
            notifyDataSetChanged();
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        private TextView danmakuCountText;
        private TextView durationText;
        private ScalableImageView coverImage;
        public RelativeLayout itemContainer;
        private TextView playCountText;
        private TextView titleText;
        private TextView uploadTimeText;

        private VideoHolder(View view) {
            super(view);
            this.itemContainer = (RelativeLayout) view.findViewById(R.id.video_item_container);
            this.coverImage = (ScalableImageView) view.findViewById(R.id.video_cover);
            this.durationText = (TextView) view.findViewById(R.id.video_duration_text);
            this.titleText = (TextView) view.findViewById(R.id.video_title_text);
            this.playCountText = (TextView) view.findViewById(R.id.video_play_count);
            this.danmakuCountText = (TextView) view.findViewById(R.id.video_comment_count);
            this.uploadTimeText = (TextView) view.findViewById(R.id.video_upload_time);
        }
    }

    /**
     * A fixed end-of-list divider: the progress bar is hidden, the divider text shown and the row
     * not clickable.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView footerText;
        ProgressBar footerProgress;

        private FooterHolder(View itemView) {
            super(itemView);
            this.footerProgress = (ProgressBar) itemView.findViewById(R.id.load_more_progress_bar);
            this.footerText = (TextView) itemView.findViewById(R.id.video_view_more_hint);
            itemView.setVisibility(View.VISIBLE);
            this.footerProgress.setVisibility(View.GONE);
            this.footerText.setText(R.string.clipplayer_divide_line_text);
            itemView.setClickable(false);
        }
    }

    public interface ItemClickListener {
        void onItemClick(ClipVideoMain clipVideoMain, int position);
    }
}
