/*
 * A comment entry bar built from an inflated layout that holds a text field, a send control and a
 * toggle that opens an emoticon panel. Each constructor sets the starting state and the delayed
 * show task. Then init inflates the root layout, and setupViews finds the child views and wires
 * their listeners, so every other method assumes setupViews has run. Sending hides the panel first
 * and then hands the field's live Editable to the SendCallback. Subclasses decide what opening the
 * panel means through openPanel, using showPanelDelayed, hidePanel and the icon helpers to switch
 * between panel and keyboard.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bilibili.magicasakura.widgets.TintImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class BaseCommentInputView extends FrameLayout {
    public static final String tagKey = StringDecoder.decode(new byte[]{});
    public EditText editText;
    /**
     * Starts at -1 in every constructor; none of the methods here change it.
     */
    protected int panelState;
    protected FragmentActivity activity;
    protected LinearLayout rootLayout;
    protected FrameLayout emoticonPanel;
    protected View sendButton;
    protected TintImageView emoticonToggle;
    protected BaseCommentInputView.SendCallback sendCallback;
    protected InputMethodManager inputMethodManager;
    protected View panelBar;
    /**
     * Shared by every showPanelDelayed call. It only makes the panel VISIBLE and does not touch
     * the keyboard or the toggle icon.
     */
    private Runnable showPanelTask;

    public BaseCommentInputView(Context context) {
        super(context);
        // These fields are assigned only after super() returns, so anything the FrameLayout
        // constructor triggers still sees panelState at 0 and showPanelTask null.
        this.panelState = -1;
        this.showPanelTask = new Runnable() {
            @Override
            public void run() {
                BaseCommentInputView.this.emoticonPanel.setVisibility(View.VISIBLE);
            }
        };
        this.init(context);
    }

    public BaseCommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.panelState = -1;
        this.showPanelTask = new Runnable() {
            @Override
            public void run() {
                BaseCommentInputView.this.emoticonPanel.setVisibility(View.VISIBLE);
            }
        };
        this.init(context);
    }

    public BaseCommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.panelState = -1;
        this.showPanelTask = new Runnable() {
            @Override
            public void run() {
                BaseCommentInputView.this.emoticonPanel.setVisibility(View.VISIBLE);
            }
        };
        this.init(context);
    }

    /**
     * Order matters: the root layout is inflated without attaching, added by hand with addView,
     * and only then does setupViews look up every child inside rootLayout.
     */
    public void init(Context context) {
        this.setFocusableInTouchMode(true);
        this.inputMethodManager = (InputMethodManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
        LayoutInflater inflater = LayoutInflater.from(context);
        this.rootLayout = (LinearLayout) inflater.inflate(2131428604, this, false);
        this.panelBar = rootLayout.findViewById(R.id.panel_bar);
        this.addView(this.rootLayout);
        this.setupViews(context);
    }

    /**
     * Appends at the end of the text, not at the cursor position.
     */
    public void appendText(CharSequence text) {
        this.editText.getText().append(text);
    }

    /**
     * Returns whether the panel was visible before the call, so a caller can tell whether this
     * call consumed the action. The toggle icon is reset through showKeyboardIcon even when
     * nothing was hidden.
     */
    protected boolean hidePanelIfShown() {
        boolean panelIsShown = this.isPanelShown();
        if (panelIsShown) {
            this.hidePanel();
        }

        this.showKeyboardIcon();
        return panelIsShown;
    }

    protected void showEmoticonIcon() {
        // Both icon helpers apply the same tint list and differ only in the drawable resource.
        this.emoticonToggle.setImageDrawable(this.getResources().getDrawable(2131231235));
        this.emoticonToggle.setImageTintList(2131100021);
    }

    protected void showKeyboardIcon() {
        this.emoticonToggle.setImageDrawable(this.getResources().getDrawable(2131231234));
        this.emoticonToggle.setImageTintList(2131100021);
    }

    public boolean dismissPanel() {
        return this.hidePanelIfShown();
    }

    public void hideKeyboard() {
        // Uses the text field's window token, so it only has an effect while the field is attached
        // to a window.
        this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0, null);
    }

    public void showKeyboard() {
        // Asks for the keyboard for editText, which generally only works once the field has focus;
        // focusInput requests focus first for that reason.
        this.inputMethodManager.showSoftInput(this.editText, 0, null);
    }

    public boolean isPanelShown() {
        // isShown is true only when the panel and all of its ancestors are visible, so a hidden
        // parent makes this false even while the panel itself is VISIBLE.
        return this.emoticonPanel.isShown();
    }

    public Editable getText() {
        return this.editText.getText();
    }

    public void hidePanel() {
        // Only a VISIBLE panel is changed; an INVISIBLE panel keeps that state and still takes up
        // space.
        if (this.emoticonPanel.getVisibility() == View.VISIBLE) {
            this.emoticonPanel.setVisibility(View.GONE);
        }

    }

    public void showPanelDelayed() {
        // Posts showPanelTask on this view's handler with an 80 ms delay. Nothing cancels it, so a
        // hidePanel call inside that window is undone when the task runs.
        this.postDelayed(this.showPanelTask, 80L);
    }

    /**
     * If the field lacks focus, requesting it fires the focus listener from setupViews, which
     * shows the keyboard. If it already has focus, no focus change happens, so the keyboard is
     * asked for explicitly after 100 ms. In both cases the cursor then moves to the end of the
     * text.
     */
    public void focusInput() {
        if (!this.editText.hasFocus()) {
            this.editText.requestFocus();
        } else {
            this.editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseCommentInputView.this.showKeyboard();
                }
            }, 100L);
        }

        this.editText.setSelection(this.getText().length());
    }

    public abstract void openPanel();

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == 0 && this.editText != null) {
            this.editText.clearFocus();
        }

    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.editText.setEnabled(enabled);
        this.editText.setClickable(enabled);
        this.sendButton.setEnabled(enabled);
        this.sendButton.setClickable(enabled);
        this.emoticonToggle.setEnabled(enabled);
        this.emoticonToggle.setClickable(enabled);
        super.setEnabled(enabled);
    }

    public void setHint(CharSequence hint) {
        this.editText.setHint(hint);
    }

    public void setSendCallback(BaseCommentInputView.SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public void setText(CharSequence text) {
        this.editText.setText(text);
    }

    /**
     * Every other method relies on the fields assigned here, so an override must assign them too.
     */
    public void setupViews(Context context) {
        this.sendButton = this.rootLayout.findViewById(2131299552);
        this.emoticonPanel = (FrameLayout) this.rootLayout.findViewById(R.id.emoticon_panel);
        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler records the click through the tracking helpers before doing
                // its own work.
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseCommentInputView.class);
                // The panel is hidden before the callback runs, and with no callback set the click
                // only hides the panel. The callback gets the field's live Editable, so it sees
                // later edits and can clear the text.
                BaseCommentInputView.this.hidePanelIfShown();
                if (BaseCommentInputView.this.sendCallback != null) {
                    BaseCommentInputView.this.sendCallback.onSend(BaseCommentInputView.this.getText());
                }

            }
        });
        this.emoticonToggle = (TintImageView) this.rootLayout.findViewById(R.id.emoticon_toggle);
        this.emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseCommentInputView.class);
                // Opening the panel is left entirely to the subclass.
                BaseCommentInputView.this.openPanel();
            }
        });
        this.editText = (EditText) this.rootLayout.findViewById(2131297329);
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus shows the keyboard; losing focus does nothing here.
                if (hasFocus) {
                    BaseCommentInputView.this.showKeyboard();
                }

            }
        });
        this.editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseCommentInputView.class);
                // A click on a field that already has focus fires no focus change, so the click
                // handler asks for the keyboard as well.
                BaseCommentInputView.this.showKeyboard();
            }
        });
    }

    /**
     * Set through setSendCallback. onSend receives the field's Editable at the moment of the send
     * click.
     */
    public interface SendCallback {
        void onSend(Editable text);
    }
}
