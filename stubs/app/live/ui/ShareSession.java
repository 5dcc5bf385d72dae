package app.live.ui;

import android.app.Activity;

import com.bilibili.socialize.share.core.BiliShareConfiguration;
import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

/**
 * Stand-in for the share SDK's session (sharing to outside apps is not rebuilt): no outside
 * app is reachable from this program, so every share ends as failed.
 */
public class ShareSession {
    public final String id;
    private BiliShareConfiguration configuration;

    private ShareSession(String id) {
        this.id = id;
    }

    public static ShareSession create(String id) {
        return new ShareSession(id);
    }

    public void configure(BiliShareConfiguration configuration) {
        this.configuration = configuration;
    }

    public void share(Activity activity, SocializeMedia media, BaseShareParam param, ShareListeners.ShareListener listener) {
        listener.onResult(media, ShareListeners.STATUS_FAILED,
                new UnsupportedOperationException("no outside app to share to: " + media));
    }
}
