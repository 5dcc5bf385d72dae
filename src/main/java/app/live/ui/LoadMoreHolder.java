/*
 * A card delegate whose binding only puts the loading string into the title view; neither the
 * card's data nor the payloads are read.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** The row shown while the next page loads. */
public class LoadMoreHolder extends CardDelegateBase<Object> {

    public LoadMoreHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<Object> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // context is the base class's field, set through the constructor.
        holder.setText(R.id.card_title, context.getString(R.string.following_loading));
    }
}
