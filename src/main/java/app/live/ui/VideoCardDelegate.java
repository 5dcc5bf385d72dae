package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoCard;

import java.util.List;

/** The following card for a video: its title, description and cover. */
public class VideoCardDelegate extends FollowingCardDelegate<VideoCard> {

    public VideoCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull VideoCard c) {
        return -1;
    }

    @Override
    protected VideoCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, VideoCard.class);
    }

    @Override
    protected String getDescriptionText(@NonNull VideoCard c) {
        return c.desc;
    }

    @Override
    protected String getCoverUrl(@NonNull VideoCard c) {
        return c.pic;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<VideoCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        VideoCard c = card.cardInfo;
        holder.setText(R.id.card_title, c == null ? null : c.title);
    }
}
