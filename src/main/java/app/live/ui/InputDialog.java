/*
 * Full-screen transparent dialog that hosts an InputBarWithEmoticon over a tinted overlay. onStart
 * lets the window take soft input and fades the content in over 150 ms. After a 150 ms delay it
 * then either opens the panel or focuses the field with the keyboard, depending on
 * keyboardPending. A click on the content view fades it out, hides the soft input and dismisses.
 * dismiss brackets the close with the listener's start and end calls.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import butterknife.ButterKnife;

import com.bilibili.app.live.core.widget.input.InputBarWithEmoticon;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class InputDialog extends BaseDialog implements View.OnClickListener {


    public InputBarWithEmoticon inputBar;
    private DismissListener dismissListener;
    private ViewGroup parentContainer;
    View contentView;

    /**
     * Read when the delayed task in onStart runs; true opens the input bar's panel instead of the
     * keyboard.
     */
    public boolean keyboardPending = false;

    public InputDialog(Context context, ViewGroup parentContainer) {
        super(context);
        this.parentContainer = parentContainer;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // onDismissStart runs before and onDismissEnd after super.dismiss on every dismiss,
        // including the one that follows the fade-out.
        if (dismissListener != null) dismissListener.onDismissStart();
        super.dismiss();
        if (dismissListener != null) dismissListener.onDismissEnd();
    }

    @Override
    public void onClick(final View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, InputDialog.class);

        // The view stays on screen until the 150 ms fade ends; then the keyboard is hidden using
        // the clicked view and the dialog closes.
        contentView.animate().alpha(0).setDuration(150).setInterpolator(new
                AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                KeyboardUtils.hideSoftInput(v.getContext(), v, 0);
                dismiss();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parentContainer only supplies layout params; the view becomes the dialog's content a few
        // lines below.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.app_live_layout_input_dialog, parentContainer, false);
        inputBar = (InputBarWithEmoticon) contentView.findViewById(R.id.input_bar);

        inputBar.setOutsideViewView(ButterKnife.findById(contentView, R.id.dialog_outside_view));
        setContentView(contentView);
        contentView.setOnClickListener(this);
        contentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent_overlay));
        // Colour 0 makes the window background fully transparent, so only the overlay colour set
        // on contentView shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing these flags lets the window take focus and interact with the input method.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The window is neither resized nor panned when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // Delayed by 150 ms, the same length as the fade-in.
        inputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (keyboardPending) {
                    inputBar.scheduleShowPanel();
                } else {
                    inputBar.focusAndShowKeyboard();
                }
            }
        }, 150);
        contentView.setAlpha(0f);
        // setListener(null) clears the listener left on the view's animator by an earlier
        // fade-out; otherwise it would dismiss the dialog when this fade-in ends.
        contentView.animate().alpha(1f).setDuration(150).setInterpolator(new AccelerateInterpolator())
                .setListener(null).start();

    }

    public interface DismissListener {
        void onDismissStart();

        void onDismissEnd();
    }
}
