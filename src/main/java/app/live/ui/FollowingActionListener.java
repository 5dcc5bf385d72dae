/*
 * Adds to the card event callbacks a follow-button click with its result and the removal of an
 * item by dynamic id.
 */
package app.live.ui;

import android.content.Context;

public interface FollowingActionListener extends FollowingCardEventCallback {
    void onFollowClicked(final Context context, final long uid, final boolean added);

    void onItemRemoved(final long dynamicId);
}
