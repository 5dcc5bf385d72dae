package com.bilibili.bililive.im.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.live.ui.RefreshHandler;

/**
 * Stand-in for the chat library's copy of the pull-to-refresh layout: it hands on to the served ultra-ptr
 * layout (in.srain.cube:ultra-ptr) and passes its refresh callbacks to the program's {@link RefreshHandler}.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ultra-ptr has no such setting: the content is not scrolled when a refresh begins. */
    public void setScrollToBottomWhenRefresh(boolean scroll) {
    }

    public void setPtrHandler(final RefreshHandler handler) {
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }
}
