package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class ToggleClickListener implements View.OnClickListener {
    private final BaseInputBar owner;


    ToggleClickListener(BaseInputBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ToggleClickListener.class);
        owner.onToggleClick(v);
    }

}
