/*
 * Fills BodyCardDelegate's hooks for a PaintingCard: no title row, the item's description as the
 * text, and the first picture's address as the cover.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.PaintingCard;

/** The following card for a picture post: its text and first picture. */
public class ImageCardDelegate extends BodyCardDelegate<PaintingCard> {

    public ImageCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode, PaintingCard.class);
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected String getDescriptionText(@NonNull PaintingCard c) {
        return c.item == null ? null : c.item.description;
    }

    @Override
    protected String getCoverUrl(@NonNull PaintingCard c) {
        // Null when the item or its picture list is missing or the list is empty, so a card with
        // no pictures gets no cover rather than an index error.
        return c.item == null || c.item.pictures == null || c.item.pictures.isEmpty() ? null : c.item.pictures.get(0).imgSrc;
    }
}
