package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.RepostFollowingCard;

/** The following card for a repost: the reposter's words. */
public class ForwardCardDelegate extends BodyCardDelegate<RepostFollowingCard> {

    public ForwardCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, RepostFollowingCard.class);
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected String getDescriptionText(@NonNull RepostFollowingCard c) {
        return c.item == null ? null : c.item.content;
    }
}
