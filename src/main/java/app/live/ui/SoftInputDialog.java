/*
 * Base dialog, pinned to the bottom of the screen, that switches between a placeholder and a
 * content view holding an input field. It resizes a panel to follow the soft keyboard. Subclasses
 * supply every view through the create methods, which are called on each onStart. Inside its
 * LinearLayout the panel normally takes the leftover space through weight 1. When the keyboard
 * opens or closes, its height is pinned to pixels and animated to the screen height minus the
 * keyboard and footer heights, then handed back to weight. SoftKeyboardWatcher2 drives this
 * through onKeyboardShown and onKeyboardHidden, and screenHeight is only known after the first
 * layout pass.
 */
package app.live.ui;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import tv.danmaku.android.log.BLog;

public abstract class SoftInputDialog extends BaseDialog implements SoftKeyboardWatcher2.KeyboardStateListener {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private View contentView;
    private EditText inputField;
    private View placeholderView;
    private View panelView;
    private int screenHeight;
    private View footerView;
    private ValueAnimator heightAnimator;
    private InputMethodManager inputMethodManager;

    protected SoftInputDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Height 0 with weight 1 lets the LinearLayout give the panel all remaining space. When
     * postFix is true, fixPanelHeight runs after the next layout and pins that measured size in
     * pixels, so the next animation starts from a real height.
     */
    private void resetPanelWeight(boolean postFix) {
        if (this.panelView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.panelView.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.weight = 1.0f;
            this.panelView.requestLayout();
            onPanelVisibilityChanged(isContentShown());
            if (postFix) {
                this.panelView.post(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputDialog.this.fixPanelHeight();
                    }
                });
            }
        }
    }

    /**
     * Animates the panel toward screenHeight minus keyboardHeight minus the footer's measured
     * height. For example, 2000 − 800 − 120 = 1080. A gap under 20 px, or a missing window or
     * panel, skips the animation and goes straight back to weight.
     */
    private void animatePanelHeight(int keyboardHeight) {
        if (getWindow() == null || this.panelView == null) {
            resetPanelWeight(true);
            return;
        }
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.panelView.getLayoutParams();
        // Weight must be 0 during the animation, or the LinearLayout would override the explicit
        // heights being set each frame.
        layoutParams.weight = 0.0f;
        int height = this.panelView.getHeight();
        this.footerView.measure(-1, -2);
        int height2 = this.screenHeight - keyboardHeight - this.footerView.getMeasuredHeight();
        if (Math.abs(height - height2) < 20) {
            resetPanelWeight(true);
        } else {
            this.heightAnimator = new ValueAnimator();
            this.heightAnimator.setDuration(100);
            this.heightAnimator.setInterpolator(new AccelerateInterpolator());
            this.heightAnimator.setIntValues(new int[]{height, height2});
            this.heightAnimator.addUpdateListener(new AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object animatedValue = animation.getAnimatedValue();
                    if (animatedValue instanceof Integer) {
                        layoutParams.height = ((Integer) animatedValue).intValue();
                        SoftInputDialog.this.panelView.requestLayout();
                    }
                    // When the final frame arrives, the panel goes back to weight sizing, and that
                    // pinned size becomes the base for the next change.
                    if (SoftInputDialog.this.heightAnimator.getAnimatedFraction() == 1.0f) {
                        SoftInputDialog.this.resetPanelWeight(true);
                    }
                }
            });
            this.heightAnimator.start();
        }
    }

    private void initViews() {
        this.contentView = createContentView();
        this.inputField = createInputView();
        this.placeholderView = createPlaceholderView();
        this.panelView = createPanelView();
        this.footerView = createFooterView();
    }

    /**
     * Freezes the panel at its current pixel height, so later visibility changes in the layout do
     * not make it grow or shrink.
     */
    private void fixPanelHeight() {
        if (this.panelView != null) {
            int height = this.panelView.getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.panelView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.weight = 0.0f;
            this.panelView.requestLayout();
        }
    }

    protected abstract View createFooterView();

    @CallSuper
    protected void setInputMode(boolean inputMode) {
        // Does nothing until initViews has produced a placeholder. Both branches first pin the
        // panel height, so swapping content and placeholder leaves the panel size unchanged.
        if (this.placeholderView != null) {
            if (inputMode) {
                fixPanelHeight();
                this.contentView.setVisibility(View.VISIBLE);
                this.placeholderView.setVisibility(View.GONE);
                this.inputField.requestFocus();
                showKeyboard();
            } else {
                fixPanelHeight();
                this.contentView.setVisibility(View.GONE);
                this.placeholderView.setVisibility(View.VISIBLE);
                // Leaving input mode discards any typed text as well as focus.
                this.inputField.setText(null);
                this.inputField.clearFocus();
                hideKeyboard();
            }
        }
    }

    protected abstract View createPanelView();

    @Override
    @CallSuper
    public void onKeyboardShown(int keyboardHeight) {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + keyboardHeight);
        animatePanelHeight(keyboardHeight);
    }

    protected void onPanelVisibilityChanged(boolean contentShown) {
    }

    protected abstract View createPlaceholderView();

    @Override
    @CallSuper
    public void onKeyboardHidden(int heightBeforeShown) {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + heightBeforeShown);
        // If the keyboard closes while the input content is visible, the dialog drops back to the
        // placeholder. The panel then animates as if the keyboard height were 0.
        if (isContentShown()) {
            setInputMode(false);
        }
        animatePanelHeight(0);
    }

    protected abstract EditText createInputView();

    protected abstract View createContentView();

    /**
     * isShown is only true when the content view and all its ancestors are visible and attached to
     * a window.
     */
    protected final boolean isContentShown() {
        return this.contentView != null && this.contentView.isShown();
    }

    protected final void hideKeyboard() {
        // Needs onCreate to have set inputMethodManager and onStart to have created inputField, or
        // it throws a NullPointerException. showKeyboard below has the same precondition.
        this.inputMethodManager.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0, null);
    }

    protected final void showKeyboard() {
        this.inputMethodManager.showSoftInput(this.inputField, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the decoded service name yields the input method service. It must run
        // before any keyboard call.
        this.inputMethodManager = (InputMethodManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}));
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViews();
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.k8);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Gravity 80 is BOTTOM, and together with the MATCH_PARENT size the window fills the
            // screen from the bottom edge.
            attributes.gravity = 80;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawable(new ColorDrawable(0));
            // 131080 clears FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE, so the window can take
            // focus and talk to the keyboard.
            window.clearFlags(131080);
            // 18 is SOFT_INPUT_STATE_HIDDEN plus SOFT_INPUT_ADJUST_RESIZE. The window starts with
            // the keyboard hidden and resizes when it opens, which gives the watcher something to
            // detect.
            window.setSoftInputMode(18);
            new SoftKeyboardWatcher2(window).setListener(this);
            final View rootView = findViewById(android.R.id.content);
            // Height is read after layout, because before the post runs the content view has not
            // been measured and screenHeight is still 0.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    SoftInputDialog.this.screenHeight = rootView.getHeight();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + hasFocus);
        // On each focus gain, any running animation is stopped, input mode is left, and the panel
        // goes back to weight without a delayed pin.
        if (hasFocus) {
            if (this.heightAnimator != null && this.heightAnimator.isRunning()) {
                this.heightAnimator.cancel();
            }
            setInputMode(false);
            resetPanelWeight(false);
        }
    }
}
