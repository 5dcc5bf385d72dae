/*
 * Builds the content view for a centred dialog that shows a message with a cancel button, a close
 * icon and an OK button. createView inflates the layout and wires the clicks: cancel always
 * dismisses, while close and OK call the negative or positive listener if one is set and dismiss
 * otherwise. setMessage only stores the text, and applyMessage copies it into the view, so
 * applyMessage must run after createView. Listeners are read at click time, so they may be set
 * before or after createView.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

/**
 * 获取应援弹出的提示框
 */
public class SponsorActionDialog extends BaseCenterDialog2<SponsorActionDialog> {

    public SponsorActionDialog(Context context) {
        super(context);
    }

    /**
     * Held here until applyMessage pushes it into messageView.
     */
    private CharSequence message;
    private TextView messageView;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    @Override
    public View createView() {
        View sponsorDialog = View.inflate(context, R.layout.bangumi_dialog_sponsor_action, null);
        TextView bottomCancel = (TextView) sponsorDialog.findViewById(R.id.bottom_cancel);
        TextView bottomOk = (TextView) sponsorDialog.findViewById(R.id.bottom_ok);
        ImageView topClose = (ImageView) sponsorDialog.findViewById(R.id.close);
        // Only assigned here, which is why applyMessage depends on createView having run.
        messageView = (TextView) sponsorDialog.findViewById(R.id.sponsor_msg);
        bottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, SponsorActionDialog.class);
                // Cancel dismisses directly and never consults negativeListener, unlike the close
                // icon.
                dismiss();
            }
        });
        topClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, SponsorActionDialog.class);
                // Once a negative listener is set, the dialog no longer dismisses itself on close;
                // the listener must call dismiss if it wants that.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        bottomOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, SponsorActionDialog.class);
                // Same rule as the close icon: a positive listener replaces the automatic dismiss.
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return sponsorDialog;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void applyMessage() {
        messageView.setText(message);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }
}
