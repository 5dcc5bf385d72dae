package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.RepostFollowingCard;

import java.util.List;

/** The following card for a repost: the reposter's words. */
public class ForwardCardDelegate extends FollowingCardDelegate<RepostFollowingCard> {

    public ForwardCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull RepostFollowingCard c) {
        return -1;
    }

    @Override
    protected RepostFollowingCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, RepostFollowingCard.class);
    }

    @Override
    protected String getDescriptionText(@NonNull RepostFollowingCard c) {
        return c.item == null ? null : c.item.content;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<RepostFollowingCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        holder.setVisible(R.id.card_title, false);
    }
}
