/*
 * Adapter for a notice list that adds notification, title, section title and notice footer types
 * to the card delegates registered at offset 0. A notification is kept at headCount: it is
 * replaced in place when one is already there and otherwise inserted at the top. removeHeader
 * drops it only when the item at headCount really is a notification.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;

import java.util.List;

public class FollowingNoticeList extends FollowingBaseList {

    public FollowingNoticeList(BaseFollowingCardFragment fragment, List<FollowingCard> list) {
        super(fragment, list);
    }

    @Override
    public void initHolders(BaseFollowingCardFragment fragment) {
        super.initHolders(fragment);
        registerDelegate(-96, new NotificationDelegate(fragment));
        registerDelegate(-95, new TitleCardDelegate(fragment));
        registerDelegate(-94, new SectionTitleDelegate(fragment));
        registerDelegate(-101, new NoticeFooterDelegate(fragment.getContext()));
    }

    public void addNotification(FollowingCard<NotificationInfo> card) {
        if (card == null) return;
        if (getItemCount() > headCount && getViewType(headCount) == -96) {
            getItems().set(headCount, card);
            notifyItemChanged(headCount);
        } else {
            super.insertItem(0, card);
        }
    }

    @Override
    public void removeHeader() {
        if (getItemCount() > headCount && getViewType(headCount) == -96) {
            removeItem(headCount);
        }
    }

    /**
     * Keeps at most one footer at the end by skipping when the last item is already one. Recording
     * the footer in pendingCards makes replaceCards and clearPending remove it together with the
     * appended cards.
     */
    public void addEndNotice() {
        if (getItemCount() > 0 && getViewType(getItemCount() - 1) == -101) {
            return;
        }
        FollowingCard<String> card = new FollowingCard<>(-101,
                context.getString(R.string.following_card_all_triggered));
        pendingCards.add(card);
        insertItem(getItemCount(), card);
    }
}
