package app.live.ui;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** The blank row that closes a feed's vertical section. */
public class VerticalTitleDelegate extends CardDelegateBase<Object> {

    public VerticalTitleDelegate(BaseFollowingCardFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, List<FollowingCard<Object>> cards) {
        return CardViewHolder.create(context, LayoutInflater.from(context).inflate(R.layout.following_card_body, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<Object> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
    }
}
