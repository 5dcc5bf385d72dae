/*
 * Centered tip dialog at a 0.85 width ratio that shows a message with three controls: the left
 * button closes the dialog and finishes the host activity, while the right button and the close
 * icon only dismiss it. setMessage stores the text, and only updateMessageText copies it to the
 * view.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class RechargeTipDialog extends BaseCenterDialog2<RechargeTipDialog> {
    TextView messageView;
    private String message;

    public RechargeTipDialog(Context context) {
        super(context);
        setWidthRatio(0.85f);
    }

    public View createView() {
        // messageView is assigned only here, so updateMessageText works only after this view has
        // been created.
        View contentView = View.inflate(getContext(), R.layout.dialog_recharge_tip, null);
        this.messageView = (TextView) contentView.findViewById(R.id.dialog_recharge_tip_content);
        TextView leftButton = (TextView) contentView.findViewById(R.id.dialog_left_button);
        TextView rightButton = (TextView) contentView.findViewById(R.id.dialog_right_button);
        ImageView closeButton = (ImageView) contentView.findViewById(R.id.dialog_recharge_tip_close);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click is first reported to ClickTracker and CrashTrail, then handled.
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, RechargeTipDialog.class);
                // Finishing needs an Activity; with any other context the click does nothing, not
                // even dismiss the dialog.
                if (RechargeTipDialog.this.context instanceof Activity) {
                    RechargeTipDialog.this.dismiss();
                    ((Activity) RechargeTipDialog.this.context).finish();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, RechargeTipDialog.class);
                RechargeTipDialog.this.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, RechargeTipDialog.class);
                RechargeTipDialog.this.dismiss();
            }
        });
        return contentView;
    }

    /**
     * Returns this so calls can chain; the text is not shown until updateMessageText runs.
     */
    public RechargeTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void updateMessageText() {
        // A null or empty message keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView.setText(this.message);
        }
    }
}
