package com.bilibili.bililive.im.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.live.ui.RefreshHandler;

/**
 * Stand-in for the pull-to-refresh widget library (ultra-ptr's PtrFrameLayout, served as
 * in.srain.cube:ultra-ptr:1.0.11 and requested): a plain frame that holds the settings the chat home gives it
 * and runs its handler's refresh when {@link #autoRefresh()} is called and the handler allows it.
 */
public class PtrFrameLayout extends FrameLayout {
    private RefreshHandler handler;
    private View headerView;
    private boolean refreshing;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableWhenHorizontalMove(boolean disable) {
    }

    public void setHeaderView(View header) {
        headerView = header;
    }

    public void addPtrUIHandler(Object handler) {
    }

    public void setResistance(float resistance) {
    }

    public void setScrollToBottomWhenRefresh(boolean scroll) {
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
    }

    public void setDurationToClose(int duration) {
    }

    public void setDurationToCloseHeader(int duration) {
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
    }

    public void setPtrHandler(RefreshHandler handler) {
        this.handler = handler;
    }

    public void autoRefresh() {
        if (!refreshing && handler != null && handler.checkCanDoRefresh(this, getChildCount() > 0 ? getChildAt(0) : null, headerView)) {
            refreshing = true;
            handler.onRefreshBegin(this);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
    }
}
