/*
 * Abstract input bar view that inflates an input row and wires its send button, emoticon button,
 * text field, timeline toggle and a panel container. Sending hides the panel and hands the current
 * text to a SendCallback; the emoticon button is left to subclasses; focusing the field raises the
 * soft keyboard. A layout listener on the body compares its global bottom edge with the first
 * value seen. From that it tells when the keyboard pushes the bar up, which shows the timeline
 * panel, or leaves it, which calls onKeyboardHidden. The view fields stay null until init and
 * setupViews have run from the constructor.
 */
package app.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public abstract class BaseInputBar extends FrameLayout {

    public static final String TAG = StringDecoder.decode(new byte[]{});

    protected int lastState = -1;
    protected FragmentActivity activity;
    protected View bodyView;
    protected InputMethodManager inputMethodManager;
    protected CheckBox toggleBox;
    protected TextView labelView;
    protected LinearLayout timelinePanel;
    /**
     * Read from the InputBar styleable at construction; it gates both showTimelinePanel and
     * isTimelineVisible.
     */
    protected boolean showTimeline;
    /**
     * Mirrors the toggle box and is updated only by its checked-change listener.
     */
    protected boolean checked;

    /**
     * Global bottom of bodyView recorded at the first layout change, -1 until then. It is set once
     * and not updated afterwards.
     */
    private int lastBottom = -1;

    protected LinearLayout inputLayout;

    public EditText inputText;
    protected View sendButton;
    protected TintImageView emoticonButton;
    protected FrameLayout  panelContainer;
    protected SendCallback sendCallback;

    public BaseInputBar(Context context) {
        this(context, null);
    }

    public BaseInputBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputBar, defStyle, 0);

        // Index 0 of the styled array, defaulting to false when the attribute is absent.
        showTimeline = a.getBoolean(0, false);

        // The TypedArray is recycled before init, once its single value has been read.
        a.recycle();

        init(context);
    }

    public void init(Context context) {
        setFocusableInTouchMode(true);

        inputMethodManager = (InputMethodManager) context.getSystemService(StringDecoder.decode(new byte[]{}));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with this as parent for layout params but not attached, then added explicitly
        // on the next lines.
        inputLayout = (LinearLayout) layoutInflater.inflate(R.layout.app_live_layout_input_bar, this, false);
        bodyView = inputLayout.findViewById(R.id.input_body);
        addView(inputLayout);

        setupViews(context);
    }

    /**
     * Called by ToggleClickListener when the timeline panel is tapped. Toggling fires the checked
     * listener, which updates checked and the label.
     */
    final void onToggleClick(View v) {
        toggleBox.toggle();
    }

    public void appendText(CharSequence text) {
        inputText.getText().append(text);
    }

    /**
     * Returns whether the panel was showing. isShown is false when the bar or any ancestor is not
     * visible, and in that case the container's visibility is left unchanged. The emoticon icon is
     * restored either way.
     */
    protected boolean hidePanel() {
        boolean isPanelShown = isPanelShown();
        if (isPanelShown) {
            hidePanelView();
        }
        setEmoticonIcon();
        return isPanelShown;
    }

    public void setKeyboardIcon() {
        emoticonButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
        emoticonButton.setImageTintList(R.color.app_live_blue);
    }

    public void setEmoticonIcon() {
        emoticonButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_emoticon));
        emoticonButton.setImageTintList(R.color.app_live_blue);
    }

    public boolean dismissPanel() {
        return hidePanel();
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0, null);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(inputText, 0, null);
    }

    public boolean isPanelShown() {
        return panelContainer.isShown();
    }

    public Editable getText() {
        return inputText.getText();
    }

    public void hidePanelView() {
        // Only VISIBLE is changed to GONE; an INVISIBLE container stays INVISIBLE.
        if (panelContainer.getVisibility() == VISIBLE) {
            panelContainer.setVisibility(GONE);
        }
    }

    /**
     * Posted by scheduleShowPanel; each call queues another run after 80 ms.
     */
    private Runnable showPanelTask = new Runnable() {
        @Override
        public void run() {
            panelContainer.setVisibility(VISIBLE);
        }
    };

    public void scheduleShowPanel() {
        postDelayed(showPanelTask, 80);
    }

    /**
     * If the field lacks focus, requestFocus triggers the focus listener, which shows the
     * keyboard. If it already has focus that listener will not fire, so showKeyboard is posted
     * after 100 ms instead. In both cases the cursor moves to the end, for example to index 3 for
     * the text abc.
     */
    public void focusAndShowKeyboard() {
        if (!inputText.hasFocus()) {
            inputText.requestFocus();
        } else {
            inputText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 100);
        }
        inputText.setSelection(getText().length());
    }

    /**
     * True only when the bar allows a timeline and the toggle is checked.
     */
    public boolean isTimelineVisible() {
        return showTimeline && checked;
    }

    protected void showTimelinePanel() {
        if (showTimeline) {
            timelinePanel.setVisibility(VISIBLE);
        }
    }

    /**
     * Hook called from the layout listener when the body's bottom is back at its reference value;
     * empty here.
     */
    protected void onKeyboardHidden() {
    }

    public abstract void onEmoticonClicked();

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // The null check covers calls made before setupViews assigned inputText. Clearing focus
        // means the next focusAndShowKeyboard takes the requestFocus path.
        if (visibility == VISIBLE && inputText != null) {
            inputText.clearFocus();
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enables or disables the three interactive children along with the bar itself, and their
        // clickability follows the same flag.
        inputText.setEnabled(enabled);
        inputText.setClickable(enabled);

        sendButton.setEnabled(enabled);
        sendButton.setClickable(enabled);

        emoticonButton.setEnabled(enabled);
        emoticonButton.setClickable(enabled);

        super.setEnabled(enabled);
    }

    public void setHint(CharSequence text) {
        inputText.setHint(text);
    }

    public void setSendCallback(SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    public void setShowTimeline(boolean showTimeline) {
        this.showTimeline = showTimeline;
    }

    public void setText(CharSequence text) {
        inputText.setText(text);
    }

    public void setupViews(Context context) {
        sendButton = inputLayout.findViewById(R.id.input_send);
        panelContainer = (FrameLayout) inputLayout.findViewById(R.id.panel_container);

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseInputBar.class);
                // The panel is hidden before the callback sees the text, and the field is not
                // cleared here.
                hidePanel();

                if (sendCallback != null) {
                    // Passes the field's live Editable, and only when a callback has been set.
                    sendCallback.onSend(getText());
                }

            }
        });

        emoticonButton = (TintImageView) inputLayout.findViewById(R.id.input_emoticon);
        emoticonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseInputBar.class);
                onEmoticonClicked();
            }
        });

        inputText = (EditText) inputLayout.findViewById(R.id.input_text);
        inputText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus raises the keyboard; losing focus does nothing here.
                if (hasFocus) {
                    showKeyboard();
                }
            }
        });
        // Tapping a field that already has focus does not refire the focus listener, so the click
        // shows the keyboard as well.
        inputText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, BaseInputBar.class);
                showKeyboard();
            }
        });

        labelView = (TextView) inputLayout.findViewById(R.id.input_timeline_label);
        toggleBox = (CheckBox) inputLayout.findViewById(R.id.input_timeline_toggle);
        toggleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);
                checked = isChecked;
                labelView.setSelected(isChecked);
            }
        });
        timelinePanel = (LinearLayout) inputLayout.findViewById(R.id.input_timeline_panel);
        // A tap anywhere on the timeline panel reaches onToggleClick and flips the checkbox.
        timelinePanel.setOnClickListener(new ToggleClickListener(this));

        bodyView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The first measured bottom is the reference; a smaller one means the keyboard pushed the body up.
                Rect rect = new Rect();
                bodyView.getGlobalVisibleRect(rect);
                // Example: the first call records a bottom of, say, 1800 without acting, since
                // 1800 is neither equal to nor below -1. A later bottom of 1000 is below it, so
                // the timeline panel is shown. Returning to 1800 calls onKeyboardHidden, and a
                // value above 1800 does neither.
                if (rect.bottom == lastBottom) {
                    onKeyboardHidden();
                } else if (rect.bottom < lastBottom) {
                    showTimelinePanel();
                }

                if (lastBottom == -1) {
                    lastBottom = rect.bottom;
                }
            }
        });
    }

    /**
     * Receives the field's Editable when send is tapped.
     */
    public static interface SendCallback {
        void onSend(Editable text);
    }
}
