/*
 * Adapter for a sectioned feed whose head holds, in order, an optional notification, a title card,
 * a live rooms card and upload cards, followed by appended dynamic cards and one footer.
 * titleIndex, liveIndex and uploadIndex record where each head section sits, and each insertion or
 * removal in the head shifts the indexes of the sections after it. Folded cards wait in a cache
 * keyed by dynamic id, and removeAt uses them to replace a removed card in place. clear resets the
 * indexes, the cache and the pending cards together.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.LiveRoom;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.EndCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.TitleCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.UploadCard;

import java.util.List;

/**
 * 列表头部依次为通知、标题、直播和上传卡片，其后是动态卡片
 */
public class FollowingSectionList extends FollowingBaseList {
    /**
     * Positions of the title, live rooms and upload sections. They start at 0 and move by one when
     * items are inserted or removed above them.
     */
    private int titleIndex = 0;
    private int liveIndex = 0;
    private int uploadIndex = 0;

    // 折叠的卡片，以动态 id 为键
    private LoadCallback<List<FollowingCard>> cache = new LoadCallback<>();

    public FollowingSectionList(BaseFollowingCardFragment fragment, List<FollowingCard> cards) {
        super(fragment, cards);
    }

    //添加最终到底布局
    public void addEndCard(Context context, boolean isLastPage, boolean hasContent) {
        // Nothing is added when no cards were appended or a footer (loading -100, end -99 or -102)
        // already ends the list, so there is only ever one footer.
        if (getCardCount() <= 0 || // 防止出现两个pullLayout
                getViewType(getItemCount() - 1) == -100 ||
                getViewType(getItemCount() - 1) == -99 ||
                getViewType(getItemCount() - 1) == -102) {
            return;
        }
        FollowingCard<EndCard> card;
        // An empty result and the last page each get an end card with their own texts. Otherwise a
        // loading card signals that more pages follow.
        if (!hasContent) {
            card = new FollowingCard<>(-99);
            card.cardInfo = new EndCard(context.getString(2131693290), context.getString(2131694977));
        } else if (isLastPage) {
            card = new FollowingCard<>(-99);
            card.cardInfo = new EndCard(context.getString(2131693292), context.getString(2131694219));
        } else {
            card = new FollowingCard<>(-100);
        }
        // Recording the footer as pending lets replaceCards and clearPending remove it with the
        // appended batch.
        pendingCards.add(card);
        insertItem(getItemCount(), card);
    }

    @Override
    public void initHolders(BaseFollowingCardFragment fragment) {
        super.initHolders(fragment);
        registerDelegate(-96, new NotificationDelegate(fragment));
        registerDelegate(-97, new LiveRoomsDelegate(fragment.getContext()));
        registerDelegate(-98, new UploadCardDelegate(fragment));
        registerDelegate(-100, new LoadingDelegate(fragment));
        registerDelegate(-99, new EndCardDelegate(fragment.getContext()));
        registerDelegate(-95, new TitleCardDelegate(fragment));
        registerDelegate(-102, new VerticalTitleDelegate(fragment));
    }

    /**
     * Adds entries to the current cache and keeps the existing ones; resetCache clears the cache
     * first.
     */
    public void setCache(LoadCallback<List<FollowingCard>> cache) {
        mergeCache(cache, false);
    }

    public void addNotification(FollowingCard<NotificationInfo> card) {
        if (card == null) return;
        // Replacing an existing notification leaves the indexes alone. A new one at the top pushes
        // all three sections down, so title, live and upload at 0, 1, 2 become 1, 2, 3.
        if (getItemCount() > headCount && getViewType(headCount) == -96) {
            getItems().set(headCount, card);
            notifyItemChanged(headCount);
        } else {
            titleIndex++;
            liveIndex++;
            uploadIndex++;
            super.insertItem(0, card);
        }
    }

    @Override
    public void removeHeader() {
        if (getItemCount() > headCount && getViewType(headCount) == -96) {
            removeItem(headCount);
            titleIndex--;
            liveIndex--;
            uploadIndex--;
        }
    }

    public void resetCache(LoadCallback<List<FollowingCard>> cache) {
        mergeCache(cache, true);
    }

    /**
     * 添加标题卡片，不加入追加的卡片列表
     */
    public boolean addTitle(FollowingCard<TitleCard> card) {
        // Returns false for null or when a title already sits at titleIndex. Otherwise the live
        // and upload sections shift down by one, and the title is not recorded as pending.
        if (card == null) return false;
        if (getItemCount() > titleIndex && getViewType(titleIndex) == -95) {
            return false;  // 会有已经在的情况
        }
        liveIndex++;
        uploadIndex++;
        super.insertItem(titleIndex, card);
        return true;
    }

    /**
     * 添加直播卡片，已存在时替换
     */
    public int addLiveRooms(FollowingCard<List<LiveRoom>> card) {
        if (card == null) return -1;
        // Returns liveIndex in both branches. Only a fresh insert moves the upload section.
        if (getItemCount() > liveIndex && getViewType(liveIndex) == -97) {
            getItems().set(liveIndex, card);
            notifyItemChanged(liveIndex);
        } else {
            uploadIndex++;
            super.insertItem(liveIndex, card);
        }
        return liveIndex;
    }

    @Override
    public void clear() {
        titleIndex = 0;
        liveIndex = 0;
        uploadIndex = 0;
        cache.clear();
        super.clear();
    }

    /**
     * 删除单个卡片；有折叠卡片时用缓存中的下一张替换它
     */
    @Override
    public boolean removeAt(final int position) {
        FollowingCard card = getCard(position);
        if (card == null) {
            return false;
        }
        pendingCards.remove(card);
        // A card with no folded cards is removed and true is returned. For a card with hasMore >
        // 0, the first card cached under its dynamic id takes its place. With three cached, the
        // first replaces it and the other two move to the newcomer's dynamic id with hasMore 2.
        // With one cached, the newcomer gets hasMore 0. A replacement returns false.
        if (card.hasMore <= 0) {
            removeItem(position);
            return true;
        } else if (card.hasMore > 0 && cache != null) {
            // 取出新的数据，然后删除原有，并添加一个新
            long id = card.description.dynamicId;
            List<FollowingCard> moreCards = cache.get(id);
            // If nothing is cached for this id, true is returned and the list is left as it is.
            if (moreCards == null || moreCards.size() <= 0) { // 没有数据可更新
                return true;
            }
            FollowingCard addCard = moreCards.get(0);
            pendingCards.add(addCard);
            moreCards.remove(0);
            // The remaining folded list moves from the old card's key to the replacement's key, so
            // removing the replacement later finds it.
            cache.delete(id);
            if (moreCards.size() > 0) {  // 更新后如果有更多项，更新hasMore，保存在缓存中
                addCard.hasMore = moreCards.size();
                cache.put(addCard.description.dynamicId, moreCards);
            } else {
                addCard.hasMore = 0;
            }
            // An in-place set keeps the item count the same, so the head indexes need no shift.
            getItems().set(position, addCard);
            notifyItemChanged(position);
            return false;
        }
        return false;
    }

    public void addUploadCard(FollowingCard card) {
        // Unlike insertUploadCard, this card is recorded as pending and inserted even when an
        // upload card already sits at uploadIndex. No index moves.
        pendingCards.add(card);
        insertItem(uploadIndex, card);
    }

    public int insertUploadCard(FollowingCard<UploadCard> card) {
        if (card == null) {
            return -1;
        }
        // Returns -1 for null input or when an upload card is already at uploadIndex. Otherwise it
        // returns the insert position, and the card is not recorded as pending.
        if (getItemCount() > uploadIndex && getViewType(uploadIndex) == -98) {
            return -1;
        } else {
            super.insertItem(uploadIndex, card);
            return uploadIndex;
        }
    }

    public void appendCard(FollowingCard card) {
        // Uses the same guards as addEndCard: nothing is appended before a batch exists or after a
        // footer.
        if (getCardCount() <= 0 || (getViewType(getItemCount() - 1) == -100) || (getViewType(getItemCount() - 1) == -99) || (getViewType(getItemCount() - 1) == -102)) {
            return;
        }
        pendingCards.add(card);
        insertItem(getItemCount(), card);
    }

    /**
     * 移除标题卡片
     */
    public void removeTitle() {
        if (getItemCount() > titleIndex && getViewType(titleIndex) == -95) {
            removeItem(titleIndex);
            // The sections after the title move up by one.
            liveIndex--;
            uploadIndex--;
        }
    }

    /**
     * 移除正在直播数据
     */
    public void removeLiveRooms() {
        if (getItemCount() > liveIndex && getViewType(liveIndex) == -97) {
            removeItem(liveIndex);
            // Only the upload section follows the live rooms, so only its index moves.
            uploadIndex--;
        }
    }

    public int getUploadIndex() {
        return uploadIndex;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    public int getHeadCount() {
        return headCount;
    }

    /**
     * 把新的折叠卡片并入缓存，reset 为 true 时先清空缓存
     */
    private void mergeCache(LoadCallback<List<FollowingCard>> newCaches, boolean reset) {
        // A null cache is created first. A null newCaches then returns before the reset, so
        // resetCache(null) keeps the existing entries.
        if (cache == null) {
            cache = new LoadCallback<>();
        }
        if (newCaches == null) {
            return;
        }
        if (reset) {
            cache.clear();
        }
        for (int index = 0; index < newCaches.size(); index++) {
            cache.put(newCaches.keyAt(index), newCaches.valueAt(index));
        }
    }
}
