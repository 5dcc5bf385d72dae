package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** One kind of card in a following list: makes its holder and binds a card of its kind. */
public abstract class CardDelegateBase<T> {
    protected final Context context;
    protected BaseFollowingCardFragment fragment;

    public CardDelegateBase(Context context) {
        this.context = context;
    }

    /** The holder of a card of this kind: the plain card body by default. */
    @NonNull
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, List<FollowingCard<T>> cards) {
        return CardViewHolder.create(context, LayoutInflater.from(context).inflate(R.layout.following_card_body, parent, false));
    }

    protected void onBindFixed(@NonNull CardViewHolder holder) {
    }

    protected abstract void onBindViewHolder(@NonNull FollowingCard<T> card, @NonNull CardViewHolder holder,
                                             @NonNull List<Object> payloads);

    /** Where the holder's card stands in the list, or -1 once it is off it. */
    protected int getCardPosition(CardViewHolder holder, List<FollowingCard<T>> cards) {
        int position = holder.getAdapterPosition();
        return cards != null && position >= 0 && position < cards.size() ? position : -1;
    }

    /** Text shown after a card's description; none by default. */
    protected CharSequence getDescriptionExtra() {
        return null;
    }
}
