package app.live.ui;

import android.content.Context;
import android.os.Bundle;

/** Repost tips as short toasts; a feed shows its own tip for a repost that is done. */
public abstract class TipBaseView implements FollowingActionDispatcher {
    protected final Context context;

    public TipBaseView(Context context) {
        this.context = context;
    }

    @Override
    public void showRetryTip(Bundle bundle) {
        ToastUtils.showShort(context, R.string.following_repost_retry);
    }

    @Override
    public void showFailTip(Bundle bundle) {
        ToastUtils.showShort(context, R.string.following_repost_failed);
    }
}
