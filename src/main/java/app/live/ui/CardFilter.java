package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Drops the cards of a fetched page that a feed has no way to show: unknown kinds, or no description. */
public class CardFilter {
    private static final List<Integer> KINDS = Arrays.asList(2, 4, 8, 16, 64, 256, 512, 2048);

    public static void filter(List<FollowingCard> cards) {
        if (cards == null) {
            return;
        }
        Iterator<FollowingCard> iterator = cards.iterator();
        while (iterator.hasNext()) {
            FollowingCard card = iterator.next();
            if (card == null || card.description == null || !KINDS.contains(card.getOriginalType())) {
                iterator.remove();
            }
        }
    }
}
