package app.live.ui;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/** The pull-to-refresh header of the chat home: the pull-to-refresh library's plain header. */
public class RefreshHeaderView extends PtrClassicDefaultHeader {
    public RefreshHeaderView(Context context) {
        super(context);
    }
}
