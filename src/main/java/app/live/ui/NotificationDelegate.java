/*
 * Shows a feed's notice card: binding puts the notice content into the card title. A click finds
 * the card's position and hands its NotificationInfo to the fragment, but only if the fragment
 * implements CardActionListener.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;

import java.util.List;

/** The notice at the top of a feed: its text; a tap hands it to the fragment when that listens for cards. */
public class NotificationDelegate extends CardDelegateBase<NotificationInfo> {

    public NotificationDelegate(BaseFollowingCardFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final List<FollowingCard<NotificationInfo>> cards) {
        final CardViewHolder holder = CardViewHolder.create(context,
                LayoutInflater.from(context).inflate(R.layout.following_card_body, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up at click time; a negative result is ignored, as is a
            // fragment that is not a CardActionListener.
            int position = getCardPosition(holder, cards);
            if (position >= 0 && fragment instanceof CardActionListener) {
                ((CardActionListener) fragment).onNotificationClick(cards.get(position).cardInfo);
            }
        });
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<NotificationInfo> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // A card with no info passes null as the title.
        holder.setText(R.id.card_title, card.cardInfo == null ? null : card.cardInfo.content);
    }
}
