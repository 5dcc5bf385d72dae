/*
 * Supplies the goods card's title and cover to the body-card base class, which is also handed
 * GoodItemCard.class as its card type; both getters only read fields of the card.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.GoodItemCard;

/** The following card for goods for sale: their title and picture. */
public class GoodItemCardDelegate extends BodyCardDelegate<GoodItemCard> {

    public GoodItemCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, GoodItemCard.class);
    }

    @Override
    protected String getTitle(@NonNull GoodItemCard c) {
        return c.title;
    }

    @Override
    protected String getCoverUrl(@NonNull GoodItemCard c) {
        return c.cover;
    }
}
