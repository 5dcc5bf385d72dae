package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoCard;

/** The following card for a video: its title, description and cover. */
public class VideoCardDelegate extends BodyCardDelegate<VideoCard> {

    public VideoCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, VideoCard.class);
    }

    @Override
    protected String getTitle(@NonNull VideoCard c) {
        return c.title;
    }

    @Override
    protected String getDescriptionText(@NonNull VideoCard c) {
        return c.desc;
    }

    @Override
    protected String getCoverUrl(@NonNull VideoCard c) {
        return c.pic;
    }
}
