/*
 * Supplies a card row with no content bound to it; the delegate keeps the fragment and passes its
 * context to the base class.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** The blank row that opens the recommend section of a feed. */
public class SectionTitleDelegate extends CardDelegateBase<Object> {

    public SectionTitleDelegate(BaseFollowingCardFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    /**
     * Left empty: nothing in the row depends on the card.
     */
    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<Object> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
    }
}
