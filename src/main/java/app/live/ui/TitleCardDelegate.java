/*
 * Binds a title card by putting its title into the card_title view; the fragment is stored
 * alongside its context.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.TitleCard;

import java.util.List;

/** A title row in a feed: its text. */
public class TitleCardDelegate extends CardDelegateBase<TitleCard> {

    public TitleCardDelegate(BaseFollowingCardFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<TitleCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // A card without info sets null, which shows as empty text and so clears any old title on
        // a reused row.
        holder.setText(R.id.card_title, card.cardInfo == null ? null : card.cardInfo.title);
    }
}
