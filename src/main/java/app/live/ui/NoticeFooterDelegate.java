package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** The notice at the end of a feed: its text. */
public class NoticeFooterDelegate extends CardDelegateBase<String> {

    public NoticeFooterDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, List<FollowingCard<String>> cards) {
        return CardViewHolder.create(context, LayoutInflater.from(context).inflate(R.layout.following_card_body, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<String> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        holder.setText(R.id.card_title, card.cardInfo);
    }
}
