/*
 * A centered dialog collects a typed number for an award and hands the award, its target, the list
 * position and the parsed number to a listener. The constructor only stores the award, target and
 * position. createView inflates the layout and caches its views. onAttached uses those cached
 * views, so it has to run after createView: it fills the title, hint and subtitle, wires both
 * buttons and adds a text watcher that enables confirm only while text is present.
 */
package app.live.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.R;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAward;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class AwardReasonDialog extends BaseCenterDialog2<AwardReasonDialog> implements View.OnClickListener {

    private TextView titleView, subtitleView;
    private EditText reasonInput;
    private Button cancelButton, confirmButton;

    private AwardConfirmListener listener;

    private BiliLiveAward mAward;
    private int mPosition;
    private BiliLiveAward.Target awardType;

    public AwardReasonDialog(Context context, BiliLiveAward award, BiliLiveAward.Target awardType, int pos) {
        super(context);
        setWidthRatio(0.85f);
        mAward = award;
        this.awardType = awardType;
        mPosition = pos;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.bili_app_dialog_award_reason, null);
        confirmButton = (Button) view.findViewById(R.id.dialog_send_button);
        cancelButton = (Button) view.findViewById(R.id.dialog_cancel_button);
        reasonInput = (EditText) view.findViewById(R.id.award_reason_text);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        subtitleView = (TextView) view.findViewById(R.id.dialog_subtitle);
        return view;
    }

    public void setListener(AwardConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the award, sets the title from its type name and clears the input. A null award
     * clears both the title and the input. It touches the cached views, so createView must have
     * run first.
     */
    public void setAward(BiliLiveAward award) {
        if (award != null) {
            mAward = award;
            setTitleText(award.mTypeName);
            reasonInput.setText("");
        } else {
            mAward = null;
            setTitleText("");
            reasonInput.setText("");
        }
    }

    /**
     * Null or empty text sets an empty title instead of passing null to the view.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        } else {
            titleView.setText("");
        }
    }

    @Override
    public void onAttached() {
        // The constructor only stored the award, so it is applied here once the views exist.
        setAward(mAward);
        // awardType must be non-null here, since both the hint and the subtitle come from it.
        reasonInput.setHint(awardType.hint);
        subtitleView.setText(awardType.description);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "3" enables confirm at full opacity, and clearing the field
                // disables it at 0.75 alpha. The watcher is added after setAward cleared the
                // input, so it fires only on later edits and does not set confirm's initial state.
                boolean ac = !TextUtils.isEmpty(s.toString());
                confirmButton.setEnabled(ac);
                confirmButton.setAlpha(ac ? 1.0f : 0.75f);
            }
        });
    }

    /**
     * Parses the whole input as a decimal int. "12" gives 12, while empty text, "abc" or a value
     * beyond int range such as "3000000000" gives -1, so callers must treat -1 as no valid number.
     */
    public int getInputNumber() {
        String text = "";
        if (reasonInput.getText() != null) {
            text = reasonInput.getText().toString();
        }
        if (!TextUtils.isEmpty(text)) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, AwardReasonDialog.class);
        // With no listener set, neither button does anything, not even cancel.
        if (listener != null) {
            int i = v.getId();
            if (i == R.id.dialog_send_button) {
                int quantity = getInputNumber();
                // Confirm does not dismiss the dialog; the listener decides what happens next.
                listener.onConfirm(mAward, awardType, mPosition, quantity);
            } else if (i == R.id.dialog_cancel_button) {
                dismiss();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the inherited context reference once the window is detached.
        context = null;
    }

    /**
     * Receives the confirmed award, its target, the position given at construction and the parsed
     * number, which is -1 when the input does not parse.
     */
    public interface AwardConfirmListener {
        void onConfirm(BiliLiveAward award, BiliLiveAward.Target awardType, int position, int count);
    }
}
