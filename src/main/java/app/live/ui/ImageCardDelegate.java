package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.PaintingCard;

import java.util.List;

/** The following card for a picture post: its text and first picture. */
public class ImageCardDelegate extends FollowingCardDelegate<PaintingCard> {

    public ImageCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull PaintingCard c) {
        return -1;
    }

    @Override
    protected PaintingCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, PaintingCard.class);
    }

    @Override
    protected String getDescriptionText(@NonNull PaintingCard c) {
        return c.item == null ? null : c.item.description;
    }

    @Override
    protected String getCoverUrl(@NonNull PaintingCard c) {
        return c.item == null || c.item.pictures == null || c.item.pictures.isEmpty() ? null : c.item.pictures.get(0).imgSrc;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<PaintingCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        holder.setVisible(R.id.card_title, false);
    }
}
