/*
 * A dialog that shows a reward's icon, title and value text from a RewardInfo given at
 * construction, in a layout inflated in onCreate. updateReward stores a new value and refreshes
 * the views only once they exist and the dialog is showing; otherwise the stored value is used
 * when onCreate binds them. onStart sizes the window by orientation each time the dialog starts.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class LiveRewardDialog extends Dialog {

    private View contentView;
    private TextView closeButton;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private RewardInfo rewardInfo;
    private long rewardValue;

    /**
     * The window animation style is applied in the constructor, before the dialog is shown.
     */
    public LiveRewardDialog(Context context, RewardInfo rewardInfo, long value) {
        super(context, 2131755026);
        this.rewardInfo = rewardInfo;
        this.rewardValue = value;
        applyWindowAnimation();
    }

    private void applyWindowAnimation() {
        getWindow().setWindowAnimations(2131755309);
    }

    /**
     * The value is stored first, so a later onCreate still shows it when the views cannot be
     * updated now.
     */
    public void updateReward(long value) {
        this.rewardValue = value;
        if (contentView != null && isShowing() && rewardInfo != null) {
            iconView.setImageResource(rewardInfo.getIconResId());
            subtitleView.setText(rewardInfo.getTitle());
            titleView.setText(rewardInfo.getValueText(value));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(2131428457, null);
        closeButton = (TextView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v,LiveRewardDialog.class);
                dismiss();
            }
        });
        titleView = (TextView) contentView.findViewById(R.id.title);
        subtitleView = (TextView) contentView.findViewById(R.id.subtitle);
        iconView = (ImageView) contentView.findViewById(R.id.icon);
        // With a null RewardInfo the views keep the layout's defaults.
        if (rewardInfo != null) {
            iconView.setImageResource(rewardInfo.getIconResId());
            subtitleView.setText(rewardInfo.getTitle());
            titleView.setText(rewardInfo.getValueText(rewardValue));
        }
        setContentView(contentView);
    }

    /**
     * Landscape uses 3/7 of the width, e.g. 1920*3/7 = 822 pixels; portrait uses 17/20, e.g.
     * 1080*17/20 = 918. Height wraps content.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
        if (outMetrics.widthPixels > outMetrics.heightPixels) {
            getWindow().setLayout(outMetrics.widthPixels * 3 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(outMetrics.widthPixels * 17 / 20, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Supplies the content; getValueText turns the raw value into display text.
     */
    public interface RewardInfo {
        int getIconResId();

        CharSequence getTitle();

        CharSequence getValueText(long _value);
    }

}
