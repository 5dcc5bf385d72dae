/*
 * Shows a centered two-button dialog that tells an optional listener which button was tapped and
 * then closes itself. createView inflates the layout and routes both buttons to this dialog's
 * onClick. That handler records the tap, calls onNegative or onPositive, and dismisses.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ActionDialog extends BaseCenterDialog2<ActionDialog> implements View.OnClickListener {

    /**
     * May be null. Every callback is guarded, so the dialog still closes when no listener is set.
     */
    private ActionListener listener;

    public interface ActionListener {
        void onPositive();
        void onNegative();
    }

    public ActionDialog(Context context, @Nullable ActionListener listener) {
        super(context);
        // Window dim amounts run from 0 to 1, so 0.85 darkens the content behind the dialog
        // heavily.
        setDimAmount(0.85f);

        this.listener = listener;
    }

    public View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple_action_view, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        return view;
    }

    public void onAttached() {

    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ActionDialog.class);

        int id = v.getId();

        // A click from any view other than the two buttons matches neither branch and leaves the
        // dialog open.
        if (id == R.id.cancel) {
            if (listener != null) {
                listener.onNegative();
            }
            dismiss();
        } else if (id == R.id.confirm) {
            if (listener != null) {
                listener.onPositive();
            }
            dismiss();
        }
    }
}
