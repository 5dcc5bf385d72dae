/*
 * Bottom-anchored yes/no dialog that turns each way of closing into one boolean for an optional
 * listener. createView inflates the layout. It makes the confirm button report true and the cancel
 * button report false, and both dismiss afterwards. It also makes the message text scroll.
 * Cancelling the dialog, for example with the back key once setCancelable(true) applies, reports
 * false through the cancel listener. The listener therefore hears false both for the cancel button
 * and for backing out.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class ChoiceDialog extends BottomDialog<ChoiceDialog> {

    public interface ChoiceListener {
        void onChoose(boolean result);
    }

    @Nullable
    private ChoiceListener listener;
    private View confirmButton;
    private View cancelButton;

    public ChoiceDialog(Context context) {
        super(context);
    }

    public View createView() {
        View root = View.inflate(getContext(), R.layout.dialog_simple_choice_view, null);
        confirmButton = BangumiUtils.findChildView(root, R.id.confirm_button);
        cancelButton = BangumiUtils.findChildView(root, R.id.cancel_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ChoiceDialog.class);
                if (listener != null) {
                    listener.onChoose(true);
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ChoiceDialog.class);
                if (listener != null) {
                    listener.onChoose(false);
                }
                dismiss();
            }
        });
        TextView textView = (TextView) BangumiUtils.findChildView(root, R.id.message);
        // Lets a message longer than its view scroll inside it instead of being cut off.
        textView.setMovementMethod(new ScrollingMovementMethod());
        // dismiss() does not trigger this cancel listener, so a button tap reports only once. This
        // path covers only real cancellation.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onChoose(false);
                }
            }
        });
        setCancelable(true);
        return root;
    }

    public void onAttached() {

    }

    public ChoiceDialog setListener(@Nullable ChoiceListener listener) {
        this.listener = listener;
        return this;
    }
}
