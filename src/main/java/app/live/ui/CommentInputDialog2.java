/*
 * Shows a full-screen, transparent-window dialog around an emoticon-capable input bar. Each start
 * fades the content in over 150 ms, then opens either the emoticon panel or the keyboard. Tapping
 * the root fades it out, hides the keyboard and dismisses, and every dismiss saves a draft through
 * the callback. attachInputBar must come after onCreate, because the input bar is created there.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.bilibili.app.comm.comment.widget.input.InputBarWithEmoticon;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class CommentInputDialog2 extends BaseDialog implements View.OnClickListener {
    private CommentInputFragment callback;
    private InputBarWithEmoticon inputBar;
    private ViewGroup parent;
    private View rootView;

    /**
     * Chooses what onStart opens: the emoticon panel when true, the keyboard when false.
     */
    private boolean keyboardShown = false;

    public CommentInputDialog2(Context context, CommentInputFragment callback, ViewGroup parent) {
        super(context);
        this.callback = callback;
        this.parent = parent;
    }

    /**
     * Before onCreate, inputBar is still null and null is passed to the callback.
     */
    public void attachInputBar() {
        if (callback != null) {
            callback.addListener(inputBar);
        }
    }

    @Override
    public void dismiss() {
        if (callback != null) {
            callback.saveDraft();
        }

        super.dismiss();
    }

    @Override
    public void onClick(final View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, CommentInputDialog2.class);

        // Hiding the keyboard and dismissing wait for the fade-out to end.
        rootView.animate().alpha(0).setDuration(150).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                KeyboardUtils.hide(view.getContext(), view, 0);
                CommentInputDialog2.this.dismiss();
            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the parent without attaching lets the root get that parent's layout params.
        rootView = LayoutInflater.from(getContext()).inflate(2131428538, parent, false);
        inputBar = rootView.findViewById(R.id.input_bar);
        inputBar.setOutsideViewView(rootView.findViewById(R.id.input_bar_context));

        setContentView(rootView);

        rootView.setOnClickListener(this);
        rootView.setBackgroundColor(getContext().getResources().getColor(2131099745));
        // A transparent window leaves the root's own background colour as the only visible
        // backdrop.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Clearing these flags lets the window take focus and receive keyboard input;
            // ADJUST_NOTHING stops the keyboard from resizing the window.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
        }

        // The 150 ms delay matches the fade-in, so the keyboard or panel opens once the content is
        // visible.
        inputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CommentInputDialog2.this.keyboardShown) {
                    CommentInputDialog2.this.inputBar.showEmoticonPanel();
                } else {
                    CommentInputDialog2.this.inputBar.showKeyboard();
                }
            }
        }, 150);
        rootView.setAlpha(0);
        // setListener(null) clears the dismissing listener a root tap leaves on the view's
        // animator, so the fade-in cannot trigger a dismiss.
        rootView.animate().alpha(1).setDuration(150).setInterpolator(new AccelerateInterpolator()).setListener(null).start();
    }
}
