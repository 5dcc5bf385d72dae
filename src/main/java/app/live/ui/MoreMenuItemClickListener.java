package app.live.ui;

import android.support.design.widget.BottomSheetDialog;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

import java.util.List;

/** A row of a card's "more" sheet: hands the choice to the fragment, which closes the sheet. */
final class MoreMenuItemClickListener implements OnMenuItemSelectedListener {
    private final BaseFollowingCardFragment fragment;
    private final List items;
    private final FollowingCard card;
    private final BottomSheetDialog dialog;

    MoreMenuItemClickListener(BaseFollowingCardFragment fragment, List items, FollowingCard card, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.items = items;
        this.card = card;
        this.dialog = dialog;
    }

    @Override
    public void onMenuItemSelected(int position) {
        fragment.handleMenuItemClick(items, card, dialog, position);
    }
}
