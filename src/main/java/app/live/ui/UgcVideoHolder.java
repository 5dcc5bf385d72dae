package app.live.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.api.BangumiVideo;
import com.facebook.drawee.view.StaticImageView;

/**
 * A video in a grid: its cover and title. The view is tagged with the video and its position.
 */
public class UgcVideoHolder extends BaseViewHolder {
    public final StaticImageView coverView;
    public final TextView titleView;

    public UgcVideoHolder(ViewGroup parent, AdapterHost adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_ugc_video, parent, false), adapter);
        coverView = (StaticImageView) itemView.findViewById(R.id.video_cover);
        titleView = (TextView) itemView.findViewById(R.id.video_title);
    }

    public UgcVideoHolder(ViewGroup parent, AdapterHost adapter, boolean inGrid) {
        this(parent, adapter);
    }

    private void bindTags(int position, Object video, String title, String cover) {
        itemView.setTag(2131300096, position);
        itemView.setTag(2131300106, video);
        titleView.setText(title);
        ImageLoader2.getInstance().displayUri(cover, coverView);
    }

    public void bind(int position, BangumiUgcVideo video) {
        bindTags(position, video, video.title, video.cover);
    }

    public void bind(int position, BangumiVideo video) {
        bindTags(position, video, video.title, video.cover);
    }

    public void bind(String tabType, int position, BangumiUgcVideo video) {
        bind(position, video);
    }

    public void bindUgcVideo(int position, BangumiUgcVideo video) {
        bind(position, video);
    }
}
