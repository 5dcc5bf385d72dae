/*
 * Click listener that records the click and forwards it to onToggleClick on either a BaseInputBar
 * or a MiniControllerView.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

// 播放/暂停按钮点击监听
@Instrumented
final class ToggleClickListener implements View.OnClickListener {
    private final BaseInputBar owner;

    private final MiniControllerView panel;

    /**
     * Each constructor sets exactly one target and leaves the other null; onClick checks owner
     * first.
     */
    ToggleClickListener(BaseInputBar owner) {
        this.owner = owner;
        this.panel = null;
    }

    ToggleClickListener(MiniControllerView panel) {
        this.panel = panel;
        this.owner = null;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ToggleClickListener.class);
        if (owner != null) {
            owner.onToggleClick(v);
        } else {
            panel.onToggleClick(v);
        }
    }

}
