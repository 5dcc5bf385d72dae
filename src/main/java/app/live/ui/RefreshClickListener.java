/*
 * Listener for the refresh view that records each click with the click tracker and the crash
 * trail, then calls RecommendFragment.onRefreshClick to request a refreshing card load.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class RefreshClickListener implements View.OnClickListener
{
    private final RecommendFragment fragment;

    RefreshClickListener(RecommendFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view)
    {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, RefreshClickListener.class);
        fragment.onRefreshClick(view);
    }
}
