/*
 * Adapter for the following feed's card list. registerHolders binds each numeric card type to the
 * delegate that renders it and passes every delegate the position offset given to initHoldersAt.
 * The lookup methods scan the items in order and return the first matching position or -1. Removal
 * and follow-state updates use those positions to change items and send change notifications with
 * small integer payloads. Subclasses override removeAt and getCardCount to change how removal and
 * counting work.
 */
package app.live.ui;

import android.support.annotation.CallSuper;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.RepostFollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoClipCard;

import java.util.List;

/**
 * 动态卡片列表的适配器，按卡片类型注册各类卡片
 */
public class FollowingCardAdapter extends TypedListAdapter<FollowingCard> {
    public FollowingCardAdapter(BaseFollowingCardFragment fragment, List<FollowingCard> list) {
        super(fragment, list);
    }

    /**
     * All sixteen delegates get the same fragment and offset, so a subclass calling
     * initHoldersAt(fragment, 3) gives each of them offset 3.
     */
    private void registerHolders(BaseFollowingCardFragment fragment, int offset) {
        registerDelegate(2, new ForwardCardDelegate(fragment, offset));
        registerDelegate(8, new ImageCardDelegate(fragment, offset));
        registerDelegate(4, new VideoCardDelegate(fragment, offset));
        registerDelegate(64, new ArticleCardDelegate(fragment, offset));
        registerDelegate(16, new MusicCardDelegate(fragment, offset));
        registerDelegate(512, new BangumiCardDelegate(fragment, offset));
        registerDelegate(256, new GoodItemCardDelegate(fragment, offset));
        registerDelegate(2048, new VideoBookingCardDelegate(fragment, offset));
        // 以下为上面各类型加 1 的变体
        registerDelegate(3, new PrivateForwardCardDelegate(fragment, offset));
        registerDelegate(9, new PrivateImageCardDelegate(fragment, offset));
        registerDelegate(5, new PrivateVideoCardDelegate(fragment, offset));
        registerDelegate(65, new PrivateArticleCardDelegate(fragment, offset));
        registerDelegate(17, new PrivateMusicCardDelegate(fragment, offset));
        registerDelegate(513, new PrivateBangumiCardDelegate(fragment, offset));
        registerDelegate(257, new PrivateGoodItemCardDelegate(fragment, offset));
        registerDelegate(2049, new PrivateVideoBookingCardDelegate(fragment, offset));
    }

    public int indexOfBusinessId(long id) {
        List<FollowingCard> items = getItems();
        // Ids of zero or below never match. If several cards share an id, only the first one's
        // position is returned.
        if (id <= 0 || items == null || items.isEmpty()) return -1;
        for (int i = 0; i < items.size(); i++) {
            FollowingCard element = items.get(i);
            if (element.getBusinessId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When uplistener is true, only the card matching follow's dynamic id is redrawn, with payload
     * 3, and no flag changes. Otherwise every card owned by uid gets its follow flag set to the
     * opposite of recommendFollow.
     */
    public void updateFollowState(long uid, boolean recommendFollow, boolean uplistener, FollowingCard follow) {
        List<FollowingCard> followingCardList = getItems();
        if (getItems() == null || getItems().isEmpty()) {
            return;
        }
        if (uplistener) { // 动态
            notifyItemChanged(indexOfDynamicId(follow.getDynamicId()), 3);
        } else {
            for (int i = 0; i < followingCardList.size(); i++) {
                FollowingCard item = followingCardList.get(i);
                if (item.getUserId() == uid) {
                    // Recommend cards keep a separate flag and are redrawn with payload 1, so
                    // recommendFollow true leads to setRecommendCardFollowing(false). Other cards
                    // of the same user have their flag changed but get no notification here.
                    if (item.isRecommendCard()) {
                        if (recommendFollow) {
                            item.setRecommendCardFollowing(false);
                        } else {
                            item.setRecommendCardFollowing(true);
                        }
                        notifyItemChanged(i, 1);
                    } else {
                        if (recommendFollow) {
                            item.setFollowed(false);
                        } else {
                            item.setFollowed(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initHolders(BaseFollowingCardFragment fragment) {
        initHoldersAt(fragment, 0);
    }

    /**
     * Subclasses call this with their own offset before registering their extra types; initHolders
     * uses offset 0.
     */
    @CallSuper
    protected void initHoldersAt(BaseFollowingCardFragment fragment, int position) {
        registerHolders(fragment, position);
    }

    public int indexOfDynamicId(long id) {
        List<FollowingCard> items = getItems();
        if (id <= 0 || items == null || items.isEmpty()) return -1;
        for (int i = 0; i < items.size(); i++) {
            FollowingCard element = items.get(i);
            if (element.getDynamicId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Where the card of the given clip stands, reposted or not, or -1. */
    public int positionOfClipId(int clipId) {
        // A repost is unwrapped one level to its original card before the check, and clip cards
        // whose item is null are skipped.
        List<FollowingCard> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            Object info = items.get(i).cardInfo;
            if (info instanceof RepostFollowingCard) {
                info = ((RepostFollowingCard) info).originalCard;
            }
            if (info instanceof VideoClipCard && ((VideoClipCard) info).item != null
                    && ((VideoClipCard) info).item.id == clipId) {
                return i;
            }
        }
        return -1;
    }

    public void removeByDynamicId(long id) {
        int position = indexOfDynamicId(id);
        // Returns early when the id is not found, so removeAt never receives -1.
        if (indexOfDynamicId(id) < 0) {
            return;
        }
        removeAt(position);
    }

    /**
     * The base removal always reports true. FollowingSectionList overrides it to put a folded card
     * in place, and that override may return false.
     */
    public boolean removeAt(final int position) {
        removeItem(position);
        return true;
    }

    /**
     * Counts every item. FollowingBaseList overrides this to count only appended cards.
     */
    public int getCardCount() {
        return getItemCount();
    }
}
