package app.live.ui;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.VideoBookingCard;

import java.util.List;

/** The following card for a video to come: its title and cover. */
public class VideoBookingCardDelegate extends FollowingCardDelegate<VideoBookingCard> {

    public VideoBookingCardDelegate(BaseFollowingCardFragment fragment, int displayMode) {
        super(fragment, displayMode);
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull VideoBookingCard c) {
        return -1;
    }

    @Override
    protected VideoBookingCard parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, VideoBookingCard.class);
    }

    @Override
    protected String getCoverUrl(@NonNull VideoBookingCard c) {
        return c.cover;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<VideoBookingCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        VideoBookingCard c = card.cardInfo;
        holder.setText(R.id.card_title, c == null ? null : c.title);
    }
}
