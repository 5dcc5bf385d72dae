/*
 * Builds a vertical column holding the close control, title, subtitle, button and guide line;
 * chainable setters style these views, and the …Res and title-mode names call those same setters.
 * Taps go to the one callback: the button calls onVipClick in mode 1 and onPayClick otherwise,
 * then onAction in either case. Attaching the view to a window calls onShown. setActionListener
 * replaces any earlier callback with one that maps the close control, button and guide line to
 * back, primary and secondary. Dismissing or hiding removes the view from its parent.
 */
package tv.danmaku.biliplayer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the player library's pay prompt over the video (the library can't be had): a title, a subtitle, a
 * pay button, a guide line and a close control. Its callback hears when it shows and what is tapped (callers
 * override the callback methods they use). Some callers use the builder's other names (…Res setters, a three-way
 * action listener, hide).
 */
public class PlayerCompletionPayLayout extends FrameLayout {
    private final TextView title;
    private final TextView subtitle;
    private final Button button;
    private final TextView guide;
    private final TextView close;
    private final LinearLayout content;
    private Callback callback;
    private int mode;

    public interface Callback {
        default void onShown() {
        }

        default void onPayClick() {
        }

        default void onVipClick() {
        }

        /** The button was tapped. */
        default void onAction() {
        }

        /** The close control was tapped. */
        default void onClose() {
        }

        /** The guide line was tapped. */
        default void onPurchase() {
        }
    }

    /** The close control (back), the button (primary) and the guide line (secondary). */
    public interface PayLayoutActionListener {
        void onBackClick();

        void onPrimaryClick();

        void onSecondaryClick();
    }

    public PlayerCompletionPayLayout(@NonNull Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        button = new Button(context);
        guide = new TextView(context);
        close = new TextView(context);
        close.setText("X");
        content.addView(close);
        content.addView(title);
        content.addView(subtitle);
        content.addView(button);
        content.addView(guide);
        addView(content);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        guide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPurchase();
                }
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                if (mode == 1) {
                    callback.onVipClick();
                } else {
                    callback.onPayClick();
                }
                callback.onAction();
            }
        });
    }

    public static PlayerCompletionPayLayout create(Context context, ViewGroup parent) {
        return new PlayerCompletionPayLayout(context);
    }

    /** 0: the button pays for the episode; 1: it opens the membership offer. */
    public PlayerCompletionPayLayout setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public PlayerCompletionPayLayout setIcon(int resId) {
        title.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        return this;
    }

    public PlayerCompletionPayLayout setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public PlayerCompletionPayLayout setTitle(int resId) {
        title.setText(resId);
        return this;
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    public PlayerCompletionPayLayout setButtonBackground(int resId) {
        button.setBackgroundResource(resId);
        return this;
    }

    public PlayerCompletionPayLayout setButtonTextColor(int colorRes) {
        button.setTextColor(getResources().getColor(colorRes));
        return this;
    }

    public PlayerCompletionPayLayout setButtonText(int resId) {
        button.setText(resId);
        return this;
    }

    public PlayerCompletionPayLayout setButtonSize(int width, int height) {
        button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return this;
    }

    public PlayerCompletionPayLayout setButtonMargin(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        return this;
    }

    /** Whether the guide line shows below the button. */
    public PlayerCompletionPayLayout setShowGuide(boolean show) {
        guide.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    /** Moves the prompt's content down (up when negative) by this many pixels. */
    public PlayerCompletionPayLayout setOffset(int offset) {
        setTranslationY(offset);
        return this;
    }

    public void setGuideText(CharSequence text, boolean clickable) {
        guide.setText(text);
        guide.setClickable(clickable);
    }

    /** Takes the prompt off the screen. */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public PlayerCompletionPayLayout setExtraPadding(int padding) {
        setPadding(padding, padding, padding, padding);
        return this;
    }

    public PlayerCompletionPayLayout setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** Shown: it is in a window and visible. */
    public boolean isShowing() {
        return getParent() != null && isShown();
    }

    /** Back to its first state: no subtitle. */
    public void reset() {
        subtitle.setText(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onShown();
        }
    }

    public PlayerCompletionPayLayout setActionListener(final PayLayoutActionListener listener) {
        return setCallback(new Callback() {
            @Override
            public void onClose() {
                listener.onBackClick();
            }

            @Override
            public void onAction() {
                listener.onPrimaryClick();
            }

            @Override
            public void onPurchase() {
                listener.onSecondaryClick();
            }
        });
    }

    public PlayerCompletionPayLayout setCoverRes(int resId) {
        return setIcon(resId);
    }

    public PlayerCompletionPayLayout setTitleRes(int resId) {
        return setTitle(resId);
    }

    public PlayerCompletionPayLayout setButtonTextRes(int resId) {
        return setButtonText(resId);
    }

    public PlayerCompletionPayLayout setButtonBackgroundRes(int resId) {
        return setButtonBackground(resId);
    }

    /** The same as {@link #setMode}: 1 when the button opens the membership offer. */
    public PlayerCompletionPayLayout setTitleMode(int mode) {
        return setMode(mode);
    }

    public PlayerCompletionPayLayout setTitleSize(int width, int height) {
        title.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return this;
    }

    /** Side margins, then top and bottom ones. */
    public PlayerCompletionPayLayout setTitleMargin(int horizontal, int vertical) {
        titleParams().setMargins(horizontal, vertical, horizontal, vertical);
        title.requestLayout();
        return this;
    }

    public PlayerCompletionPayLayout setTitleTopMargin(int margin) {
        titleParams().topMargin = margin;
        title.requestLayout();
        return this;
    }

    public PlayerCompletionPayLayout setTitleLineSpacing(int extra) {
        title.setLineSpacing(extra, 1f);
        return this;
    }

    public PlayerCompletionPayLayout setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public PlayerCompletionPayLayout setContentBottomMargin(int margin) {
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), margin);
        return this;
    }

    /** The same as {@link #dismiss}. */
    public void hide() {
        dismiss();
    }

    private LinearLayout.LayoutParams titleParams() {
        if (!(title.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return (LinearLayout.LayoutParams) title.getLayoutParams();
    }
}
