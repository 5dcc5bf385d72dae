/*
 * Adapter whose top holds notification cards and a timeline-bottom card (-91), with appended cards
 * and an optional loading card below. noticeCount counts the notifications inserted at the top, so
 * the timeline-bottom card is looked for and placed right after them. headCount is where an
 * existing notification is checked for replacement. Card delegates are registered with offset 3,
 * next to the notification, loading and timeline-bottom types.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;

import java.util.List;

/**
 * 添加一个顶部的提示类型
 */
public class FollowingFooterList extends FollowingBaseList {
    private int noticeCount = 0;

    public FollowingFooterList(BaseFollowingCardFragment fragment, List<FollowingCard> list) {
        super(fragment, list);
    }

    @Override
    public void initHolders(BaseFollowingCardFragment fragment) {
        super.initHoldersAt(fragment, 3);

        registerDelegate(-96, new NotificationDelegate(fragment));
        registerDelegate(-100, new LoadingDelegate(fragment));
        registerDelegate(-91, new TimeLineBottomDelegate(fragment.getContext()));
    }

    public void addNotification(FollowingCard<NotificationInfo> card) {
        if (card == null) return;
        // A notification already at headCount is replaced in place and noticeCount stays the same.
        // Otherwise the new one goes to the top and noticeCount grows by one.
        if (getItemCount() > headCount && getViewType(headCount) == -96) {
            getItems().set(headCount, card);
            notifyItemChanged(headCount);
        } else {
            noticeCount++;
            super.insertItem(0, card);
        }
    }

    @Override
    public void removeHeader() {
        if (getItemCount() > headCount && getViewType(headCount) == -96) {
            removeItem(headCount);
            noticeCount--;
        }
    }

    public void updateOrAddCard(FollowingCard card) {
        // With two notifications the bottom card is expected at position 2; it is replaced there,
        // or inserted there if absent.
        if (getItemCount() > noticeCount && getViewType(noticeCount) == -91) {
            getItems().set(noticeCount, card);
            notifyItemChanged(noticeCount);
        } else {
            insertItem(noticeCount, card);
        }
    }

    @Override
    public void clear() {
        noticeCount = 0;
        super.clear();
    }

    public void removeEndCard() {
        if (getItemCount() > noticeCount && getViewType(noticeCount) == -91) {
            removeItem(noticeCount);
        }
    }

    public void addStatusCard() {
        // Skipped when nothing has been appended or the last item is already a loading card.
        // Recording the card in pendingCards lets replaceCards remove it with the batch.
        if (getCardCount() <= 0 || (getViewType(getItemCount() - 1) == -100)) {
            return;
        }
        FollowingCard card = new FollowingCard<>(-100);
        pendingCards.add(card);
        insertItem(getItemCount(), card);
    }
}
