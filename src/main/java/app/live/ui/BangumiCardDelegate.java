package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.NewDramaCard;

/** The following card for a new drama episode: its title and cover. */
public class BangumiCardDelegate extends BodyCardDelegate<NewDramaCard> {

    public BangumiCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, NewDramaCard.class);
    }

    @Override
    protected String getTitle(@NonNull NewDramaCard c) {
        return c.title;
    }

    @Override
    protected String getCoverUrl(@NonNull NewDramaCard c) {
        return c.cover;
    }
}
