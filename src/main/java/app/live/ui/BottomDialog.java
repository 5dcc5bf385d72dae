/*
 * Gives SlideDialog a bottom-sheet behaviour: the content slides up from below when the dialog is
 * attached and slides back down on dismiss. The root layout fills the window and pins its content
 * to the bottom edge.
 */
package app.live.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public abstract class BottomDialog<T extends BottomDialog<T>> extends SlideDialog<T> {
    public BottomDialog(Context context) {
        this(context, null);
    }
    public BottomDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        // Offsets are fractions of the content's own height: enter goes from 1 (fully below) to 0,
        // and exit goes from 0 to 1.
        enterAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        exitAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
    }

    @Override
    public void dismiss() {
        // Dismissing here only starts the exit slide; SlideDialog finishes it through
        // onDismissComplete when that animation ends.
        startExitAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startEnterAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setGravity(Gravity.BOTTOM);
        getWindow().setGravity(Gravity.BOTTOM);
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
