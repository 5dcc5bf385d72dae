package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.GoodItemCard;

import java.util.List;

/** The following card for goods for sale: their title and picture. */
public class GoodItemCardDelegate extends FollowingCardDelegate<GoodItemCard> {

    public GoodItemCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull GoodItemCard c) {
        return -1;
    }

    @Override
    protected GoodItemCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, GoodItemCard.class);
    }

    @Override
    protected String getCoverUrl(@NonNull GoodItemCard c) {
        return c.cover;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<GoodItemCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        GoodItemCard c = card.cardInfo;
        holder.setText(R.id.card_title, c == null ? null : c.title);
    }
}
