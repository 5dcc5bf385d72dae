package com.bilibili.app.live.core.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.live.ui.BaseCommentInputView;

/**
 * The comment input bar with its emoticon panel, as the input dialogs hold it: the toggle opens and
 * closes the panel, and a touch on the view outside the bar closes the panel.
 */
public class InputBarWithEmoticon extends BaseCommentInputView {

    public InputBarWithEmoticon(Context context) {
        super(context);
    }

    public InputBarWithEmoticon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void openPanel() {
        if (isPanelShown()) {
            hidePanelIfShown();
            focusInput();
        } else {
            scheduleShowPanel();
        }
    }

    /** Shows the emoticon panel after the keyboard has had time to go. */
    public void scheduleShowPanel() {
        showEmoticonIcon();
        showPanelDelayed();
    }

    public void showExpanded() {
        scheduleShowPanel();
    }

    public void showEmoticonPanel() {
        scheduleShowPanel();
    }

    public void focusAndShowKeyboard() {
        focusInput();
    }

    public void showInput() {
        focusInput();
    }

    /** A touch on the given view (the area above the bar) closes the panel and lets the touch through. */
    public void setOutsideViewView(View outsideView) {
        outsideView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissPanel();
                }
                return false;
            }
        });
    }
}
