/*
 * Shows a message panel with a primary and a secondary button, inflated into a caller's parent
 * view, and reports clicks to an ActionListener. attach must come first: it removes any earlier
 * panel, inflates a new one and adds it to the parent hidden, and show() then makes it visible.
 * firstShowPending marks the first show after construction or after dismiss, when show() sends one
 * event. Button clicks call the listener and then send an event tagged "1" or "2"; only the
 * primary button also dismisses the panel.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.R;

@Instrumented
public class MessagePanel implements View.OnClickListener, View.OnTouchListener {

    /**
     * Listener that ignores every callback, for callers that need none.
     */
    public static class NoOpListener implements ActionListener {

        @Override
        public void onRootClick() {}

        @Override
        public void onPrimaryClick() {}

        @Override
        public void onSecondaryClick() {}

        @Override
        public void onImageClick() {}
    }

    public interface ActionListener {
        void onRootClick();
        void onPrimaryClick();
        void onSecondaryClick();
        void onImageClick();
    }

    private static final String TAG = StringDecoder.decode(new byte[]{});
    private ViewGroup root;
    private TextView  primaryButton;
    private TextView  messageText;
    private TextView  secondaryButton;
    private ImageView imageView;

    private ActionListener listener;

    private boolean firstShowPending = true;

    /**
     * The view is inflated with the parent's layout params but not attached; attach adds it.
     * Clicks on the root, both buttons and the message all go to onClick.
     */
    private void inflate(Context context, @Nullable ViewGroup parent) {
        root = (ViewGroup)LayoutInflater.from(context).inflate(getLayoutId(), parent, false);

        primaryButton   = (TextView) root.findViewById(R.id.btn_continue);
        messageText     = (TextView) root.findViewById(R.id.tv_message);
        secondaryButton = (TextView) root.findViewById(R.id.btn_return);

        if (root != null) {
            root.setOnClickListener(this);
        }
        if (primaryButton != null) {
            primaryButton.setOnClickListener(this);
        }
        if (messageText != null) {
            messageText.setOnClickListener(this);
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(this);
        }
    }

    /**
     * Subclasses can override this to inflate another layout. That layout must contain the ids
     * looked up in inflate, or those views stay null.
     */
    protected int getLayoutId() {
        return R.layout.live_panel_continue_view;
    }

    /**
     * Consumes every touch event delivered to this listener by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void showMessage(@StringRes int message) {
        if (messageText != null) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    public void showMessage(String message) {
        if (messageText != null) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageVisibility(int visibility) {
        if (messageText != null) {
            messageText.setVisibility(visibility);
        }
    }

    /**
     * Replacing root lets the same panel be attached again, even to a different parent, without
     * leaving the old view behind. The new panel starts GONE.
     */
    public void attach(@NonNull ViewGroup parent, ActionListener l) {
        listener = l;

        if (root != null) {
            ViewGroup vp = (ViewGroup) root.getParent();
            if (vp != null) {
                vp.removeView(root);
            }
            root = null;
        }
        inflate(parent.getContext(), parent);

        setHidden(false);
        parent.addView(root);
    }

    /**
     * Both branches end with root GONE; the argument only decides whether the next show() counts
     * as a first show.
     */
    private void setHidden(boolean hidden) {
        if (root != null) {
            if (hidden) {
                firstShowPending = true;
            }
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Ids of 0 or less are ignored. Unlike the String form, this does not change visibility.
     */
    public void setPrimaryText(@StringRes int res) {
        if (primaryButton != null && res > 0) {
            primaryButton.setText(res);
        }
    }

    public void setPrimaryText(String resId) {
        if (primaryButton != null && !TextUtils.isEmpty(resId)) {
            primaryButton.setText(resId);
            primaryButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * An id of 0 hides the button with INVISIBLE, so it still takes its layout space.
     */
    public void setSecondaryText(int text) {
        if (secondaryButton != null) {
            if (text != 0) {
                secondaryButton.setText(text);
                secondaryButton.setVisibility(View.VISIBLE);
            } else {
                secondaryButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The event goes out once per visible period: firstShowPending is cleared after the first call
     * and set again only through dismiss.
     */
    public void show() {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
            if (firstShowPending) {
                sendEvent(StringDecoder.decode(new byte[]{}), new String[0]);
                if (secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE) {
                }
            }
            firstShowPending = false;
        }
    }

    public void dismiss() {
        setHidden(true);
    }

    public boolean isShowing() {
        return (root != null && root.getVisibility() == View.VISIBLE);
    }

    /**
     * The tracking calls run for every click. Clicks on messageText match no branch, so nothing
     * else happens for them.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, MessagePanel.class);
        if (v == primaryButton) {
            if (listener != null) {
                listener.onPrimaryClick();
            }
            // The listener is called before the panel is dismissed, so it still sees the panel as
            // showing.
            dismiss();
            sendEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "1");
        } else if (v == secondaryButton) {
            if (listener != null) {
                listener.onSecondaryClick();
            }
            sendEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "2");
        } else if (v == imageView) {
            if (listener != null) {
                listener.onImageClick();
            }
        } else if (v == root) {
            if (listener != null) {
                listener.onRootClick();
            }
        }
    }

    // Only checks the event arguments; nothing is reported.
    private void sendEvent(String eventName, String... params) {
        if (root != null) {
            int length;
            // Any exception from these steps is logged through BLog and ends the call.
            try {
                root.getContext();
                if (params == null) {
                    return;
                }
                length = params.length;
            } catch (Exception e) {
                BLog.e(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}) + e);
                return;
            }
            if (length == 0) {
                return;
            }
        }
    }
}
