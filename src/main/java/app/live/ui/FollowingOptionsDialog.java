/*
 * Centered dialog with three controls: two option texts and a close image, each sending its click
 * to the shared onClick. Both options open a destination through JumpHelper with the same code,
 * 12450, and then dismiss; close only dismisses. The whole dialog is dimmed to 0.85.
 */
package app.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class FollowingOptionsDialog extends BaseCenterDialog2<FollowingOptionsDialog> implements View.OnClickListener {
    private ImageView closeButton;
    private TextView firstOption;
    private TextView secondOption;

    public FollowingOptionsDialog(Context context) {
        super(context);
        this.setDimAmount(0.85f);
    }

    /**
     * The views are looked up and wired here, so the fields are null until the base class has
     * called createView.
     */
    public View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_following_options, null);
        firstOption = (TextView) view.findViewById(R.id.following_option_see);
        secondOption = (TextView) view.findViewById(R.id.following_option_settings);
        closeButton = (ImageView) view.findViewById(R.id.cancel);
        this.firstOption.setOnClickListener(this);
        this.secondOption.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        return view;
    }

    public void onShown() {
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, FollowingOptionsDialog.class);
        // Clicks are acted on only when the dialog's context leads to an activity. Otherwise a tap
        // is tracked but the dialog stays open.
        if (ContextUtils.findActivity(getContext()) != null) {
            int id = view.getId();
            if (id == R.id.following_option_see) {
                JumpHelper.openTab(getContext(), 12450);
                dismiss();
            } else if (id == R.id.following_option_settings) {
                JumpHelper.openWithRequestCode(getContext(), 12450);
                dismiss();
            } else if (id == R.id.cancel) {
                dismiss();
            }
        }

    }
}
