/*
 * Click listener for the user-space publish button. It passes the click to ClickTracker and
 * CrashTrail, then asks its fragment to refresh the feed from the first page.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class FollowingUserSpaceClickListener implements View.OnClickListener {
    private final FollowingUserSpaceFragment fragment;

    FollowingUserSpaceClickListener(FollowingUserSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, FollowingUserSpaceClickListener.class);

        // refreshFeed is package-private and final, which is why this listener sits in the same
        // package.
        this.fragment.refreshFeed(view);
    }
}
