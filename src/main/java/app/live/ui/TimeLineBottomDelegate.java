/*
 * Binds a following card whose info is a list of dramas by joining the dramas' titles into the
 * card's title text.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.FollowingDrama;

import java.util.ArrayList;
import java.util.List;

/** The row of dramas the user follows, under a feed's notices: their titles. */
public class TimeLineBottomDelegate extends CardDelegateBase<List<FollowingDrama>> {

    public TimeLineBottomDelegate(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<List<FollowingDrama>> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        // Null card info leaves the list empty, so the title becomes the empty string. One drama
        // shows its title alone, and two titles A and B show as "A · B".
        List<String> titles = new ArrayList<>();
        if (card.cardInfo != null) {
            for (FollowingDrama drama : card.cardInfo) {
                titles.add(drama.title);
            }
        }
        holder.setText(R.id.card_title, TextUtils.join(" · ", titles));
    }
}
