package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.MusicCard;

import java.util.List;

/** The following card for a song: its title and cover. */
public class MusicCardDelegate extends FollowingCardDelegate<MusicCard> {

    public MusicCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull MusicCard c) {
        return -1;
    }

    @Override
    protected MusicCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, MusicCard.class);
    }

    @Override
    protected String getDescriptionText(@NonNull MusicCard c) {
        return c.author;
    }

    @Override
    protected String getCoverUrl(@NonNull MusicCard c) {
        return c.cover;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<MusicCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        MusicCard c = card.cardInfo;
        holder.setText(R.id.card_title, c == null ? null : c.title);
    }
}
