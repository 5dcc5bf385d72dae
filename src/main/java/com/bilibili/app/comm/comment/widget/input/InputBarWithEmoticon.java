package com.bilibili.app.comm.comment.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bilibili.app.live.core.api.BiliComment;

import app.live.ui.BaseInputBar;
import app.live.ui.CommentInputFragment;

/**
 * The comment input bar with its emoticon panel, as the comment input dialogs hold it: the emoticon
 * button switches between the panel and the keyboard, a touch outside the bar closes the panel, and
 * the panel closes once a reply is posted.
 */
public class InputBarWithEmoticon extends BaseInputBar implements CommentInputFragment.OnReplyAddedListener {

    public InputBarWithEmoticon(Context context) {
        super(context);
    }

    public InputBarWithEmoticon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onEmoticonClicked() {
        if (isPanelShown()) {
            hidePanel();
            focusAndShowKeyboard();
        } else {
            showEmoticonPanel();
        }
    }

    public void showEmoticonPanel() {
        setKeyboardIcon();
        scheduleShowPanel();
    }

    public void showExpanded() {
        showEmoticonPanel();
    }

    public void showInput() {
        focusAndShowKeyboard();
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

    @Override
    public void onReplyAdded(BiliComment comment, long source) {
        dismissPanel();
    }
}
