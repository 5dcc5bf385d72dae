/*
 * Announces a lottery winner in a dialog that cannot be cancelled. The title is a localized string
 * formatted with the winner's short name, with part of it colored, and the body is the winner's
 * mobileHint. Tapping confirm disables the button, dismisses the dialog and then passes the
 * winner's userId to OnPrizeConfirmListener.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ChestLotteryPrizeDialog extends Dialog implements View.OnClickListener {
    private OnPrizeConfirmListener listener;

    TextView titleView;
    TextView messageView;
    TextView confirmButton;

    /**
     * Holds the winner's userId, and this is the value the listener receives on confirm.
     */
    public int prizeId;
    private String messageText;
    private String bodyText;

    /**
     * Kept so onCreate can look up the theme color for the title span.
     */
    private Context context;

    public interface OnPrizeConfirmListener {
        void onConfirm(int prizeId);
    }

    public ChestLotteryPrizeDialog(Context context, SimpleUser prizeWinner) {
        super(context, 2131755037);
        this.context = context;

        prizeId = prizeWinner.userId;
        // Formatted once here, so the span offsets in onCreate refer to this exact text.
        messageText = context.getResources().getString(2131692322, prizeWinner.shortName);
        bodyText = prizeWinner.mobileHint;

        setCancelable(false);
    }

    public void setListener(OnPrizeConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, ChestLotteryPrizeDialog.class);
        if (view.getId() == R.id.confirm) {
            // Disabling the button first stops a quick second tap from calling onConfirm again
            // while the dialog closes.
            confirmButton.setEnabled(false);
            dismiss();
            if (listener != null) {
                listener.onConfirm(prizeId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427685);

        titleView = (TextView) findViewById(2131299362);
        messageView = (TextView) findViewById(R.id.message);
        confirmButton = (TextView) findViewById(R.id.confirm);

        confirmButton.setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder(messageText);
        // Colors the text from index 2 up to six characters before the end. For a 20-character
        // message that is characters 2 through 13. A message shorter than 8 characters gives an
        // end before the start, and setSpan rejects that range.
        builder.setSpan(new ForegroundColorSpan(ColorUtils3.getThemeColor(context, 2131100692)),
                2,
                messageText.length() - 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);
        messageView.setText(bodyText);
    }
}
