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
 * Stand-in for the player library's pay prompt over the video (the library can't be had): a title, a subtitle and a
 * pay button. Its callback hears when it shows and when the button is tapped.
 */
public class PlayerCompletionPayLayout extends FrameLayout {
    private final TextView title;
    private final TextView subtitle;
    private final Button button;
    private Callback callback;
    private int mode;

    public interface Callback {
        void onShown();

        void onPayClick();

        void onVipClick();
    }

    public PlayerCompletionPayLayout(@NonNull Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        button = new Button(context);
        content.addView(title);
        content.addView(subtitle);
        content.addView(button);
        addView(content);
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
}
