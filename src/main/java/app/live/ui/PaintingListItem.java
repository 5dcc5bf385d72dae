/*
 * Pairs a Painting with an integer type that getType reports. The two factories turn a list of
 * paintings or of activity cards into items, and both return null, not an empty list, when the
 * input is null or empty.
 */
package app.live.ui;

import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.api.entity.PaintingActivityCard;

import java.util.ArrayList;
import java.util.List;

public class PaintingListItem implements TypedItem {
    private Painting painting;
    private int type;

    /**
     * Leaves painting null, so getPainting returns null for items built this way.
     */
    public PaintingListItem(int type) {
        this.type = type;
    }

    public PaintingListItem(int type, Painting painting) {
        this.type = type;
        this.painting = painting;
    }

    public static List<PaintingListItem> fromPaintings(List<Painting> paintings, int type) {
        if (paintings != null && paintings.size() > 0) {
            List<PaintingListItem> items = new ArrayList();
            // Every item gets the same given type.
            for (Painting item : paintings) {
                items.add(new PaintingListItem(type, item));
            }
            return items;
        }
        return null;
    }

    public static List<PaintingListItem> fromActivityCards(List<PaintingActivityCard> cards) {
        if (cards == null || cards.size() <= 0) {
            return null;
        }
        List<PaintingListItem> items = new ArrayList();
        for (PaintingActivityCard item : cards) {
            // Each card is converted to a Painting and given the fixed type 99.
            Painting p = item.convertToPainting();
            items.add(new PaintingListItem(99, p));
        }
        return items;
    }

    public Painting getPainting() {
        return this.painting;
    }

    @Override
    public int getType() {
        return this.type;
    }
}
