package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.NewDramaCard;

import java.util.List;

/** The following card for a new drama episode: its title and cover. */
public class BangumiCardDelegate extends FollowingCardDelegate<NewDramaCard> {

    public BangumiCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull NewDramaCard c) {
        return -1;
    }

    @Override
    protected NewDramaCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, NewDramaCard.class);
    }

    @Override
    protected String getCoverUrl(@NonNull NewDramaCard c) {
        return c.cover;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<NewDramaCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        NewDramaCard c = card.cardInfo;
        holder.setText(R.id.card_title, c == null ? null : c.title);
    }
}
