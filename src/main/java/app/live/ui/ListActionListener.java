package app.live.ui;

import android.view.View;

/**
 * Implemented by a screen (its activity) that handles the actions of the items in its season lists.
 */
public interface ListActionListener {
    void showGuideMask(View view);

    void onActionClick(View view, String action);

    void onFollowClick();

    void onFollowButtonClick();

    void onPayClick();

    void onOperationClicked();

    void onActionClicked();

    void onSponsorClicked();

    void clickCommentItem(View view);

    /** The header of the episode list: the season's whole episode list is asked for. */
    void onSeasonClicked();
}
