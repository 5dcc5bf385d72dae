/*
 * Forwards each app bar offset change, with the AppBarLayout that reported it, to the owning
 * fragment's onAppBarOffset, which does the handling.
 */
package app.live.ui;

import android.support.design.widget.AppBarLayout;

final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    private final BaseFollowingListFragment owner;

    AppBarOffsetListener(BaseFollowingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        owner.onAppBarOffset(appBarLayout, offset);
    }
}
