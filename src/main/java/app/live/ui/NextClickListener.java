/*
 * Click listener for the mini panel's lock control. It logs the click to the click tracker and the
 * crash instrumentation, then hands it to onNextClick, which forwards it to the panel's callback.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

// 跳转(锁定)按钮点击监听
@Instrumented
final class NextClickListener implements View.OnClickListener {

    private final MiniControllerView panel;

    NextClickListener(MiniControllerView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, NextClickListener.class);
        panel.onNextClick(v);
    }
}
