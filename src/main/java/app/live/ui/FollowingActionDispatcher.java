package app.live.ui;

import android.os.Bundle;

/** Tells the user how a repost sent from a feed went: done, to be retried, or failed. */
public interface FollowingActionDispatcher {
    void showTip(Bundle bundle);

    void showRetryTip(Bundle bundle);

    void showFailTip(Bundle bundle);
}
