/*
 * Card adapter for a user's space feed. It registers the base holders through initHoldersAt, then
 * LoadMoreHolder for type -92 and EndOfListHolder for type -101. The -101 type is the one
 * FollowingUserSpaceFragment uses for its end-of-feed card.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

public class FollowingUserSpaceAdapter extends FollowingCardAdapter {

    public FollowingUserSpaceAdapter(BaseFollowingCardFragment fragment, List<FollowingCard> cardList) {
        super(fragment, cardList);
    }

    @Override
    public void initHolders(BaseFollowingCardFragment fragment) {
        super.initHoldersAt(fragment, 1);
        registerDelegate(-92, new LoadMoreHolder(fragment.getContext()));
        registerDelegate(-101, new EndOfListHolder(fragment.getContext()));
    }
}
