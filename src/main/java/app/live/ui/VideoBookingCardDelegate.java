package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoBookingCard;

/** The following card for a video to come: its title and cover. */
public class VideoBookingCardDelegate extends BodyCardDelegate<VideoBookingCard> {

    public VideoBookingCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, VideoBookingCard.class);
    }

    @Override
    protected String getTitle(@NonNull VideoBookingCard c) {
        return c.title;
    }

    @Override
    protected String getCoverUrl(@NonNull VideoBookingCard c) {
        return c.cover;
    }
}
