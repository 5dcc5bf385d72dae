/*
 * Shares through a transfer activity rather than a routed screen, passing it a per-call token
 * under which a result callback is registered with Router3. The callback turns the returned status
 * into started, succeeded or failed listener calls, then unregisters that same token. Unlike
 * DirectSharePlatform, it keeps no share history and sends no analytics report.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

import com.bilibili.lib.sharewrapper.BiliSharePlatformTransferActivity;

import tv.danmaku.android.log.BLog;

public class TransferSharePlatform implements SharePlatform2 {
    private static final String SHARE_TAG = StringDecoder.decode(new byte[]{});
    private static final String SHARE_ACTION = StringDecoder.decode(new byte[]{});
    private Context context;

    public TransferSharePlatform(Context context) {
        this.context = context;
    }

    /**
     * Appends the current time in milliseconds to the prefix, so shares started in different
     * milliseconds get different callback keys.
     */
    private static String appendTimestamp(String prefix) {
        return prefix + System.currentTimeMillis();
    }

    @Override
    public boolean isSupported(String platform) {
        return ShareUtils.isSystemId(platform);
    }

    @Override
    public void share(final String platform, Bundle bundle, final ShareManager.ShareListener shareListener) {
        ShareUtils.applyShareParams(platform, bundle);
        // Captured by the callback so it unregisters exactly the key it was registered under.
        final String shareToken = TransferSharePlatform.appendTimestamp(StringDecoder.decode(new byte[]{}));
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), shareToken);
        Router3.getInstance().register(shareToken, new BundleCallback(){

            public Void handleResult(FragmentArgs fragmentArgs) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                Bundle resultBundle = fragmentArgs.bundle;
                if (resultBundle != null) {
                    // A missing status reads as 0 and, like any value but 1 or 2, is reported as a
                    // failure. A null result bundle skips the listener but still unregisters.
                    int status = resultBundle.getInt(StringDecoder.decode(new byte[]{}), 0);
                    if (status == 1) {
                        if (shareListener != null) {
                            shareListener.onShareStarted(platform, new ShareData(resultBundle));
                        }
                    } else if (status == 2) {
                        if (shareListener != null) {
                            shareListener.onShareSucceeded(platform, new ShareData(resultBundle));
                        }
                    } else if (shareListener != null) {
                        shareListener.onShareFailed(platform, new ShareData(resultBundle));
                    }
                }
                Router3.getInstance().unregister(shareToken);
                return null;
            }

            @Override
            public Object onResult(FragmentArgs fragmentArgs) {
                return this.handleResult(fragmentArgs);
            }
        });
        BiliSharePlatformTransferActivity.start(this.context, platform, bundle, shareToken);
    }

}
