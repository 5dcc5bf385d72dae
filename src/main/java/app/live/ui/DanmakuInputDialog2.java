/*
 * A text-input dialog that sits at the bottom of a full-screen, dimmed backdrop. onCreate wraps
 * the inflated contents in a FrameLayout root and wires the clicks and focus handling. onStart
 * makes the window focusable and full-screen, focuses the field and fades the root in. Sending,
 * confirming or tapping the backdrop all end in animateDismiss, which fades out, hides the
 * keyboard, runs an optional action and then dismisses. The dialog is its own single show and
 * dismiss listener and forwards those events to lists that callers fill. A singleton
 * DailySendManager listener, added in onCreate and removed only by unregisterListener, toggles a
 * badge on the confirm button.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class DanmakuInputDialog2 extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
    /**
     * Full-screen backdrop that holds the contents. Both fade animations run on it, and a click on
     * it dismisses the dialog.
     */
    private FrameLayout rootLayout;
    /**
     * Assigned in onCreate, so hideKeyboard can only be used once the dialog has been created.
     */
    private InputMethodManager inputManager;
    EditText inputEdit;
    BreatheBadge confirmBadge;

    /**
     * Extra listeners that onShow and onDismiss call in the order they were added. They are needed
     * because setOnShowListener and setOnDismissListener are already taken by the dialog itself.
     */
    private List<DialogInterface.OnShowListener> showListeners    = new ArrayList<>();
    private List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    /**
     * May be null; every call through it is null-checked.
     */
    private InputCallback callback;

    /**
     * onSend receives the trimmed, non-empty text. onConfirm runs only after the fade-out has
     * finished.
     */
    public interface InputCallback {
        void onSend(String inputString);
        void onConfirm();
    }

    private void hideKeyboard(IBinder windowToken) {
        inputManager.hideSoftInputFromWindow(windowToken, 0, null);
    }

    /**
     * Fades the root to alpha 0 over 200 ms. On end it hides the keyboard, runs endAction if
     * given, and then calls dismiss, so endAction always runs before the dismiss listeners. The
     * listener stays attached to the view's shared animator, which is why onStart clears it.
     */
    private void animateDismiss(final Runnable endAction) {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        rootLayout.animate().alpha(0).setDuration(200).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden explicitly because the dialog is still showing here and the field
                        // may still hold focus.
                        hideKeyboard(inputEdit.getWindowToken());
                        if (endAction != null) {
                            endAction.run();
                        }
                        dismiss();
                    }
                }).start();
    }

    private void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(getContext(), view, 2);
    }

    /**
     * Trimmed, so input made only of whitespace counts as empty in onSend.
     */
    private String getInputString() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * Undoes the addListener call in onCreate. Nothing else in this class removes
     * visibilityListener from the singleton, so owners should call this when they are done with
     * the dialog.
     */
    public void unregisterListener() {
        DailySendManager.getInstance().removeListener(visibilityListener);
    }

    /**
     * Null is ignored. Adding the same listener twice makes it run twice per event.
     */
    public void addDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (dismissListener == null) return;
        dismissListeners.add(dismissListener);
    }

    public void addShowListener(DialogInterface.OnShowListener showListener) {
        if (showListener == null) return;
        showListeners.add(showListener);
    }

    /**
     * Does nothing before onCreate (inputEdit is still null) or when text is empty. Otherwise the
     * cursor is put at the end, e.g. "hi" gives selection 2.
     */
    public void setInputText(String text) {
        if (inputEdit != null && !TextUtils.isEmpty(text)) {
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }
    }

    /**
     * Only stores the callback; the views are built later in onCreate.
     */
    public DanmakuInputDialog2(Context context, InputCallback listener) {
        super(context);
        callback = listener;
    }

    /**
     * The callback is deferred to the end of the fade-out, while the analytics event is sent at
     * once.
     */
    void onConfirm() {
        animateDismiss(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        Analytics.sendEvent(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Input "  hi " sends "hi", clears the field and fades the dialog out. Empty or
     * whitespace-only input clears the field and leaves the dialog open.
     */
    void onSend() {
        if (getInputString().length() > 0) {
            if (callback != null) {
                callback.onSend(getInputString());
            }
            // The EditText outlives dismiss together with the dialog's views, so the sent text is
            // cleared from it.
            inputEdit.setText(null);
            animateDismiss(null);
        } else {
            inputEdit.setText("");
            AnimatorRunner
                    .builder(new TipStyle())
                    .setDuration(800)
                    .setTarget(inputEdit);
        }
    }

    /**
     * Go, Send and Done all route to onSend and consume the event. Any other action returns false,
     * so the default handling goes on.
     */
    private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_DONE:
                    onSend();
                    return true;
            }
            return false;
        }
    };

    /**
     * Both callbacks act only when AppPackageUtils.isInMainPackage(), the same condition that
     * shows the confirm layout in onCreate. onFinished shows the badge and starts it breathing,
     * and onReset hides it.
     */
    private DailySendManager.SimpleListener visibilityListener = new DailySendManager.SimpleListener(){

        @Override
        public void onFinished() {
            // Guarded because findViewById can leave confirmBadge null.
            if (confirmBadge != null) {
                if (AppPackageUtils.isInMainPackage()) {
                    confirmBadge.setVisibility(View.VISIBLE);
                    confirmBadge.startBreathing();
                }
            }
        }

        @Override
        public void onReset() {
            if (confirmBadge != null) {
                if (AppPackageUtils.isInMainPackage()) {
                    confirmBadge.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Called from onStart. It forces focus, puts the cursor after the existing text, and asks for
     * the keyboard 150 ms later rather than right away, while onStart is still changing the
     * window.
     */
    public void focusInput() {
        inputEdit.setFocusable(true);
        if (!inputEdit.hasFocus()) {
            inputEdit.requestFocus();
        }
        inputEdit.setSelection(inputEdit.getText().length());
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(inputEdit);
            }
        }, 150);
    }

    /**
     * Handles the backdrop, contents, confirm and send views. The contents view has no branch, but
     * because it has a click listener it consumes taps, so taps inside the panel never reach the
     * backdrop and close it.
     */
    @Override
    public void onClick(View v) {

        ClickHook.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, DanmakuInputDialog2.class);

        // Backdrop tap: fade out and dismiss without calling either callback.
        if (v == rootLayout) {
            animateDismiss(null);
        } else if (v.getId() == R.id.confirm) {
            onConfirm();
        } else if (v.getId() == R.id.send) {
            onSend();
        }
    }

    /**
     * Must run before any method that touches inputEdit, rootLayout or inputManager, because all
     * three are assigned here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        rootLayout = new FrameLayout(context);
        // Inflated with no parent, so the XML root's layout params are dropped and new ones are
        // set just below: full width, content height, pinned to the bottom.
        View contents = LayoutInflater.from(context).inflate(R.layout.dialog_frag_danmaku_input2, null, false);
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        parms.gravity = Gravity.BOTTOM;
        contents.setLayoutParams(parms);
        rootLayout.addView(contents);
        setContentView(rootLayout);

        confirmBadge = (BreatheBadge)findViewById(R.id.confirm_badge);
        inputEdit = (EditText) findViewById(R.id.input);
        // The dimming comes from the root's semi-transparent color, and the window background is
        // made transparent so nothing else draws behind it.
        rootLayout.setBackgroundColor(context.getResources().getColor(R.color.black_alpha50));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Looked up by a decoded service name and cast to InputMethodManager.
        inputManager = (InputMethodManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
        inputEdit.setFocusableInTouchMode(true);
        // Gaining focus shows the keyboard and losing it hides it, which keeps the keyboard in
        // step with the field.
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v);
                } else {
                    hideKeyboard(v.getWindowToken());
                }
            }
        });
        // A tap on a field that already has focus fires no focus change, so this shows the
        // keyboard again directly.
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickHook.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, DanmakuInputDialog2.class);
                showKeyboard(v);
            }
        });
        inputEdit.setOnEditorActionListener(editorActionListener);

        // LengthFilter truncates typed or pasted text to the length stored in the preferences.
        int maxLength = LivePrefs.getMsgLength(context);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        rootLayout.setOnClickListener(this);
        // Registered only so that clicks inside the panel are consumed; see onClick.
        contents.setOnClickListener(this);
        setOnShowListener(this);
        setOnDismissListener(this);

        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);

        // Pairs with unregisterListener.
        DailySendManager.getInstance().addListener(visibilityListener);

        // The confirm button area is visible only in the main package, which matches the badge
        // checks in visibilityListener.
        if (AppPackageUtils.isInMainPackage()) {
            contents.findViewById(R.id.confirm_layout).setVisibility(View.VISIBLE);
        } else {
            //隐藏确定按钮
            contents.findViewById(R.id.confirm_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to every registered listener in the order they were added, skipping nulls.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        for (DialogInterface.OnDismissListener listener : dismissListeners) {
            if(listener != null) {
                listener.onDismiss(dialog);
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        for (DialogInterface.OnShowListener listener : showListeners) {
            if (listener != null) {
                listener.onShow(dialog);
            }
        }
    }

    /**
     * Runs each time the dialog is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Clearing these two flags lets the window take focus and talk to the input method, so the
        // keyboard can appear for inputEdit.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // MATCH_PARENT in both directions makes the backdrop cover the whole screen, so a tap
        // outside the panel lands on rootLayout.
        int screenWidth = WindowManager.LayoutParams.MATCH_PARENT;
        int screenHeight = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth;
        lp.height = screenHeight;
        getWindow().setAttributes(lp);

        focusInput();

        // Starts fully transparent and fades to opaque over 200 ms. setListener(null) removes the
        // dismiss listener left on the shared animator by an earlier animateDismiss; without it,
        // the end of the fade-in would dismiss the dialog again.
        rootLayout.setAlpha(0);
        rootLayout.animate().alpha(1).setDuration(200)
                .setInterpolator(new AccelerateInterpolator()).setListener(null).start();
    }

    /**
     * When the window loses focus, clearFocus also fires the field's focus listener; the keyboard
     * is then hidden a second time here with the window token.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            inputEdit.clearFocus();
            hideKeyboard(inputEdit.getWindowToken());
        }
    }

}
