package app.live.ui;

import android.support.annotation.NonNull;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;
import com.bilibili.bilibililive.followingcard.api.entity.cardBean.UploadCard;

import java.util.List;

/** A video being uploaded: how far it is, or that it failed. */
public class UploadCardDelegate extends CardDelegateBase<UploadCard> {

    public UploadCardDelegate(BaseFollowingCardFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    protected void onBindViewHolder(@NonNull FollowingCard<UploadCard> card, @NonNull CardViewHolder holder,
                                    @NonNull List<Object> payloads) {
        if (card.cardInfo != null) {
            holder.setText(R.id.card_title, card.cardInfo.isFailed ? context.getString(R.string.following_upload_failed)
                    : context.getString(R.string.following_uploading, card.cardInfo.mProgress));
        }
    }
}
