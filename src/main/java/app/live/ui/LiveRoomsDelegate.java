/*
 * Binds a card that holds a list of live rooms by joining the room titles and putting the result
 * in the card's title view.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.LiveRoom;

import java.util.List;

/** The row of followed users who are live now: their rooms' titles. */
public class LiveRoomsDelegate extends CardDelegateBase<List<LiveRoom>> {

    public LiveRoomsDelegate(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<List<LiveRoom>> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        StringBuilder titles = new StringBuilder();
        // A card with no info gets an empty title instead of failing.
        if (card.cardInfo != null) {
            for (LiveRoom room : card.cardInfo) {
                // The separator goes only between titles, so rooms titled A and B give "A · B".
                // Payloads are ignored, so every bind rebuilds the text.
                titles.append(titles.length() > 0 ? " · " : "").append(room.title);
            }
        }
        holder.setText(R.id.card_title, titles);
    }
}
