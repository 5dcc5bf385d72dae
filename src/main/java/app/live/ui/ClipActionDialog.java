/*
 * Shows a bottom sheet with a report button and a cancel button, built from a layout that the
 * constructor inflates. The report click handler captures the action code given at construction.
 * Tapping report hands that code to the listener set through setListener and then closes the
 * sheet, while cancel only closes it. Each click is first passed to ClickTracker and CrashTrail.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class ClipActionDialog extends BottomSheetDialog {

    private ActionListener listener;

    public ClipActionDialog(@NonNull Context context, final int action) {
        super(context);
        initViews(context, action);

    }

    /**
     * Called from the constructor. Calling it again inflates a new layout and replaces the content
     * view through setContentView.
     */
    public void initViews(Context context, final int action) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}));
        final View dialogView = inflater.inflate(2131428954, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.report);

        // In the night theme the report icon is drawn at 70% opacity.
        if (ThemeHelper.isNightTheme()) {
            imageView.setAlpha(0.7f);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipActionDialog.class);
                // Without a listener the tap does nothing and the sheet stays open, so setListener
                // has to be called before the sheet is used.
                if (listener != null) {
                    listener.onAction(action);
                    dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipActionDialog.class);
                dismiss();
            }
        });
        setContentView(dialogView);

    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onAction(int action);
    }
}
