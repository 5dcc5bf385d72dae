package app.live.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/**
 * A following card whose body (following_card_body) shows a title over the card's text and
 * cover. The card kinds differ only in their bean and in the fields read from it, which each
 * subclass gives; a kind without a title hides the title row.
 */
public abstract class BodyCardDelegate<T> extends FollowingCardDelegate<T> {
    private final Class<T> type;

    protected BodyCardDelegate(BaseFollowingCardFragment fragment, int displayMode, Class<T> type) {
        super(fragment, displayMode);
        this.type = type;
    }

    /** Whether the card kind has a title to show. */
    protected boolean hasTitle() {
        return true;
    }

    protected String getTitle(@NonNull T c) {
        return null;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.following_card_body;
    }

    @Override
    protected int getCommentCount(@NonNull T c) {
        return -1;
    }

    @Override
    protected T parseCardInfo(@NonNull String json) {
        return JSON.parseObject(json, type);
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<T> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        super.onBindViewHolder(card, holder, payloads);
        if (hasTitle()) {
            holder.setText(R.id.card_title, card.cardInfo == null ? null : getTitle(card.cardInfo));
        } else {
            holder.setVisible(R.id.card_title, false);
        }
        holder.setVisible(R.id.cover, !TextUtils.isEmpty(card.cover));
        ImageLoader.displayImage(context, (ImageView) holder.getView(R.id.cover), card.cover, R.drawable.place_painting_home_list_thumb_normal);
    }
}
