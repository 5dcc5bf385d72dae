/*
 * Root-view click listener for the mini panel. After logging to the tracker and the crash
 * instrumentation it calls onReplayClick, which asks for a retry only when playback reports
 * finished.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

// 面板点击监听 (播放/重播)
@Instrumented
final class PlayClickListener implements View.OnClickListener {

    private final MiniControllerView panel;

    PlayClickListener(MiniControllerView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, PlayClickListener.class);
        panel.onReplayClick(v);
    }
}
