package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

// 播放/暂停按钮点击监听
@Instrumented
final class ToggleClickListener implements View.OnClickListener {

    private final MiniControllerView panel;

    ToggleClickListener(MiniControllerView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ToggleClickListener.class);
        panel.onToggleClick(v);
    }
}
