package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.live.ui.R;

/**
 * The danmaku input panel: its input line, and below it the panel of choices (its last child) that takes the
 * keyboard's place. The switcher button ({@code emotion}) swaps the keyboard and that panel, and tells its listener.
 */
public class InputMethodPanelLayout extends LinearLayout {
    private View outsideView;
    private OnSwitcherStateChangeListener listener;
    private boolean panelShown = true;

    public InputMethodPanelLayout(Context context) {
        super(context);
    }

    public InputMethodPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View switcher = findViewById(R.id.emotion);
        if (switcher != null) {
            switcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPanelShown(!panelShown);
                }
            });
        }
    }

    /** The view around the panel (a tap there closes the dialog). */
    public void setOutsideViewView(View outsideView) {
        this.outsideView = outsideView;
    }

    public void setOnSwitcherStateChangeListener(OnSwitcherStateChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the panel of choices and hides the keyboard, or the other way round. */
    public void setPanelShown(boolean shown) {
        panelShown = shown;
        getChildAt(getChildCount() - 1).setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            showSoftInput();
        }
        if (listener != null) {
            listener.onSwitcherStateChanged(shown);
        }
    }

    /** Focuses the input line and brings up the keyboard for it. */
    public void showSoftInput() {
        EditText input = findInput(this);
        if (input == null) {
            return;
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findInput(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface OnSwitcherStateChangeListener {
        void onSwitcherStateChanged(boolean showExpressPanel);
    }
}
