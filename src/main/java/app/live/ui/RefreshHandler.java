package app.live.ui;

import android.view.View;

import com.bilibili.bililive.im.widget.ptr.PtrFrameLayout;

/** Asked by a pull-to-refresh layout whether it may refresh, and told when it does. */
public interface RefreshHandler {
    void onRefreshBegin(PtrFrameLayout frame);

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
