package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.ArticleCard;

import java.util.List;

/** The following card for a column article: its title, summary and banner. */
public class ArticleCardDelegate extends FollowingCardDelegate<ArticleCard> {

    public ArticleCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull ArticleCard c) {
        return -1;
    }

    @Override
    protected ArticleCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, ArticleCard.class);
    }

    @Override
    protected String getDescriptionText(@NonNull ArticleCard c) {
        return c.summary;
    }

    @Override
    protected String getCoverUrl(@NonNull ArticleCard c) {
        return c.bannerUrl;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<ArticleCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        ArticleCard c = card.cardInfo;
        holder.setText(R.id.card_title, c == null ? null : c.title);
    }
}
