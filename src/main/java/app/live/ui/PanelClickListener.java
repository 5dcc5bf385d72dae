/*
 * Click listener for the full panel's root view. It logs the click to the tracker and the crash
 * instrumentation, then calls onPanelClick to toggle the panel's visibility.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class PanelClickListener implements View.OnClickListener {

    private final FullControllerView panel;

    PanelClickListener(FullControllerView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, PanelClickListener.class);
        panel.onPanelClick(v);
    }
}
