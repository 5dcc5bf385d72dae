/*
 * Binds the feed's closing row, whose card carries a plain String as its info, straight into the
 * card_title text view. Payloads are ignored, so a partial rebind redoes the same text.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** The row closing a user's feed: its text. */
public class EndOfListHolder extends CardDelegateBase<String> {

    public EndOfListHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<String> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        holder.setText(R.id.card_title, card.cardInfo);
    }
}
