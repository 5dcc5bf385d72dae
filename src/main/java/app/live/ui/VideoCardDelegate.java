package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.TextCard;

/** The following card of type 4, a text post (TextPostTask publishes it so): its text. */
public class VideoCardDelegate extends BodyCardDelegate<TextCard> {

    public VideoCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, TextCard.class);
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected String getDescriptionText(@NonNull TextCard c) {
        return c.item == null ? null : c.item.content;
    }
}
