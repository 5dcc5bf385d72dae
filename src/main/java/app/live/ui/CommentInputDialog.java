/*
 * A full-screen dialog that lays an emoticon input bar over a dark mask and fades it in and out.
 * onCreate inflates the layout into contentView and registers the dialog as that view's click
 * listener. onStart lets the window take focus and fill the screen, then runs a 150 ms fade-in.
 * After the same 150 ms delay it shows the bar expanded or as plain input, according to
 * `expanded`. A click on contentView fades it out and, only when that fade ends, hides the
 * keyboard and dismisses. submit and submitEpisode pass data to the callback fragment only when
 * one was given.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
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
import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class CommentInputDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Read when the delayed runnable in onStart fires, not when onStart begins, so a change made
     * within those 150 ms still takes effect.
     */
    public boolean expanded = false;
    ViewGroup parent;
    CommentInputFragment callback;
    private View contentView;
    protected InputBarWithEmoticon inputBar;

    public CommentInputDialog(Context context, CommentInputFragment target, ViewGroup parent) {
        super(context);
        this.callback = target;
        this.parent = parent;
    }

    public void submit() {
        if (callback != null) {
            callback.bindInputView(inputBar);
        }
    }

    public void submitEpisode(BangumiUniformEpisode av) {
        if (callback != null && av != null) {
            // Passes the episode's aid with -1 and true; nothing happens if either the callback or
            // the episode is null.
            callback.restoreDraft(av.aid, -1L, true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(final View v) {

        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, CommentInputDialog.class);
        // Dismissal waits for onAnimationEnd so the fade stays visible; the listener set here
        // stays on contentView's animator until onStart replaces it.
        contentView.animate().alpha(0f).setDuration(150)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        KeyboardUtils.hideKeyboard(v.getContext(), v, 0);
                        dismiss();
                    }
                }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(getContext()).
                inflate(R.layout.face_panel_multi_custom_inflate_dialog, parent, false);
        inputBar = (InputBarWithEmoticon) contentView.findViewById(R.id.input);
        inputBar.setOutsideViewView(contentView.findViewById(R.id.comment_content_layout));

        setContentView(contentView);

        contentView.setOnClickListener(this);

        contentView.setBackgroundColor(getContext().getResources().getColor(R.color.mask_bg_dark));
        // A transparent window background leaves the mask colour set above as the only backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing these flags lets the dialog window take focus and work with the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attrs);

        // The 150 ms delay matches the fade-in, so the input appears once the content is visible.
        inputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (expanded) {
                    inputBar.showExpanded();
                } else {
                    inputBar.showInput();
                }
            }
        }, 150);

        // Alpha is reset to 0 because a previous fade-out leaves it there. setListener(null)
        // removes the dismissing listener that onClick attached; without it, this fade-in would
        // dismiss the dialog when it ends.
        contentView.setAlpha(0f);
        contentView.animate().alpha(1f).setDuration(150)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null).start();
    }
}
