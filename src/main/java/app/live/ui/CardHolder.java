/*
 * Binds a recommend to the recommend card layout: the title text, the cover loaded through
 * ImageLoader2, and a badge shown only for new items, with the recommend kept as the item view's
 * tag.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.BangumiRecommend;
import com.facebook.drawee.view.StaticImageView;

/**
 * A recommend card: cover, title and a "new" badge. The card's view is tagged with its recommend.
 */
public class CardHolder extends BaseViewHolder {
    public final StaticImageView coverView;
    public final TextView titleView;
    public final TextView newBadge;
    public final TextView badgeView;

    public CardHolder(ViewGroup parent, AdapterHost adapter) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_recommend_card, parent, false), adapter);
        coverView = (StaticImageView) itemView.findViewById(R.id.card_cover);
        titleView = (TextView) itemView.findViewById(R.id.card_title);
        newBadge = (TextView) itemView.findViewById(R.id.card_badge);
        // badgeView is the same TextView as newBadge, not a second view, so changing either
        // changes both.
        badgeView = newBadge;
    }

    public void bindCard(BangumiRecommend recommend) {
        // The tag is set before the fields, so the view carries the recommend it currently shows.
        itemView.setTag(recommend);
        titleView.setText(recommend.title);
        // INVISIBLE rather than GONE keeps the badge's space in the layout whether or not the item
        // is new.
        newBadge.setVisibility(recommend.isNew ? View.VISIBLE : View.INVISIBLE);
        ImageLoader2.getInstance().displayUri(recommend.cover, coverView);
    }

    public void bindRecommend(BangumiRecommend recommend) {
        // The same binding as bindCard under another name.
        bindCard(recommend);
    }
}
