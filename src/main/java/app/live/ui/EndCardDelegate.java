/*
 * Binds the feed's closing card by writing its title and description, joined by a line break, into
 * the single card_title text view.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.EndCard;

import java.util.List;

/** The card that closes a feed: its title and the line under it. */
public class EndCardDelegate extends CardDelegateBase<EndCard> {

    public EndCardDelegate(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<EndCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // A missing cardInfo sets null text. A null title or desc inside it shows as "null",
        // because string concatenation prints null that way.
        holder.setText(R.id.card_title, card.cardInfo == null ? null : card.cardInfo.title + "\n" + card.cardInfo.desc);
    }
}
