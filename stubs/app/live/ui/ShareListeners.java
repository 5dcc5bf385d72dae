package app.live.ui;

import com.bilibili.socialize.share.core.SocializeMedia;

/** Stand-in for the share SDK's listeners (outside sharing is not rebuilt). */
public final class ShareListeners {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILED = 201;
    public static final int STATUS_CANCELLED = 202;

    private ShareListeners() {
    }

    /** Hears how a share ended: one of the status codes above, with the error of a failed share. */
    public abstract static class ShareListener {
        protected abstract void onResult(SocializeMedia media, int status, Throwable t);
    }
}
