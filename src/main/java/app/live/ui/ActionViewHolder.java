/*
 * Shows a single tappable list row whose click is passed on to the hosting Activity when that
 * Activity implements ListActionListener. Both constructors end with the whole item view
 * registered as the click listener.
 */
package app.live.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ActionViewHolder extends BaseViewHolder implements OnClickListener {
    public ActionViewHolder(View itemView, AdapterHost host) {
        super(itemView, host);
        itemView.setOnClickListener(this);
    }

    public ActionViewHolder(ViewGroup parent, AdapterHost host) {
        this(LayoutInflater.from(parent.getContext()).inflate(2131427475, parent, false), host);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Each click is recorded with ClickTracker and CrashTrail before dispatch. If the resolved
        // Activity is not a ListActionListener, the tap does nothing more.
        CrashTrail.getInstance().onClickEventEnter(v, ActionViewHolder.class);
        Activity activity = ColorUtils3.resolveHost(v.getContext());
        if (activity instanceof ListActionListener) {
            ((ListActionListener) activity).onActionClicked();
        }
    }
}
