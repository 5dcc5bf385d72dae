/*
 * Tracks which cards were appended to the end of the adapter's list, so that batch can later be
 * removed or replaced as one contiguous range. appendCards records cards in pendingCards and adds
 * them to the list. replaceCards and clearPending remove the recorded cards and notify a single
 * range. removeItem keeps the record in step with single removals, and getCardCount counts only
 * recorded cards, which subclasses check before adding footers.
 */
package app.live.ui;

import android.support.annotation.CallSuper;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录追加到列表末尾的卡片，便于整体替换或移除
 */
public abstract class FollowingBaseList extends FollowingCardAdapter {
    /**
     * 头部通知卡片所在的位置
     */
    protected int headCount = 0;
    /**
     * Appended cards in append order. Removal and replacement treat them as the tail of the
     * adapter items, so subclasses add their footers here too.
     */
    protected List<FollowingCard> pendingCards = new ArrayList<>();

    public FollowingBaseList(BaseFollowingCardFragment fragment, List<FollowingCard> list) {
        super(fragment, list);
    }

    /**
     * 向后添加更多卡片项
     */
    public void appendCards(List<FollowingCard> cardList) {
        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        pendingCards.addAll(cardList);
        addItems(cardList);
    }

    public abstract void removeHeader();

    /**
     * 删除之前追加的卡片，再追加新的卡片
     */
    public void replaceCards(List<FollowingCard> cards) {
        // With 10 items and 3 pending, removal starts at position 7 and covers 3 items. The range
        // size is read before pendingCards is cleared below.
        int offset = getItems().size() - pendingCards.size(); // 移除区间的起点
        getItems().removeAll(pendingCards);
        notifyItemRangeRemoved(offset, pendingCards.size());
        pendingCards.clear();
        // The new batch becomes the only pending set, so the next replaceCards removes exactly
        // these cards.
        appendCards(cards);
    }

    public void clearPending() {
        if (pendingCards == null || pendingCards.isEmpty()) {
            return;
        }

        int offset = getItems().size() - pendingCards.size(); // 移除区间的起点
        getItems().removeAll(pendingCards);
        notifyItemRangeRemoved(offset, pendingCards.size());
        pendingCards.clear();
    }

    @CallSuper
    public void clear() {
        headCount = 0;
        pendingCards.clear();
        clearItems();
    }

    @Override
    public void removeItem(int position) {
        FollowingCard card = getCard(position);
        // Dropping the card from pendingCards keeps the tail range the right size for a later
        // replaceCards or clearPending.
        if (pendingCards.contains(card)) {
            pendingCards.remove(card);
        }
        super.removeItem(position);
    }

    @Override
    public int getCardCount() {
        return pendingCards != null ? pendingCards.size() : 0;
    }
}
