/*
 * Shares by opening a routed screen with the caller's bundle, then listening for the result
 * through a callback registered with Router3 before that screen opens. When the bundle carries a
 * nested share bundle, a ShareHistoryReporter is built from it, may record history right away, and
 * is kept in a field until the result arrives. The callback maps the returned status to the
 * listener's started, succeeded or failed method. It also lets the pending reporter send one
 * report, then unregisters itself.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;

import tv.danmaku.android.log.BLog;

public class DirectSharePlatform implements SharePlatform2 {
    private static final String KEY_SHARE_BUNDLE = StringDecoder.decode(new byte[]{});
    private static final String SHARE_TAG_KEY = StringDecoder.decode(new byte[]{});
    private static final String SHARE_FLAG_KEY = StringDecoder.decode(new byte[]{});
    private Context context;
    /**
     * Reporter for the share in progress. Each share call sets or clears it, and it is cleared
     * again after reporting, so a later share replaces any reporter still pending.
     */
    private ShareHistoryReporter historyReporter;

    public DirectSharePlatform(Context context) {
        this.context = context;
    }

    private Bundle extractShareBundle(Bundle navBundle) {
        return navBundle.getBundle(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Sends the pending report at most once. The reporter is dropped right after reporting, so a
     * second status callback finds null and does nothing.
     */
    private void finishHistory(boolean recordFailure) {
        if (this.historyReporter != null) {
            this.historyReporter.reportShare(recordFailure);
            this.historyReporter = null;
        }
    }

    @Override
    public boolean isSupported(String platform) {
        return ShareUtils.isPlatform(platform);
    }

    @Override
    public void share(final String platform, Bundle bundle, final ShareManager.ShareListener shareListener) {
        Bundle shareBundle = this.extractShareBundle(bundle);
        // Both flags default to true when the bundle lacks them, so a caller must set them to
        // false to skip result reporting or history recording.
        final boolean reportResult = bundle.getBoolean(StringDecoder.decode(new byte[]{}), true);
        boolean recordHistory = bundle.getBoolean(StringDecoder.decode(new byte[]{}), true);
        if (shareBundle != null) {
            this.historyReporter = new ShareHistoryReporter(platform, shareBundle);
            if (recordHistory) {
                this.historyReporter.recordHistory();
            }
        } else {
            this.historyReporter = null;
        }
        ShareUtils.applyShareParams(platform, bundle);
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        Router3.getInstance().register(StringDecoder.decode(new byte[]{}), new BundleCallback(){

            public Bundle handleResult(FragmentArgs fragmentArgs) {
                BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                Bundle resultBundle = fragmentArgs.bundle;
                // A null result bundle reaches no listener method and sends no report, but the
                // callback still unregisters below.
                if (resultBundle != null) {
                    // Status defaults to 0 when absent. Like any value other than 1 or 2, it goes
                    // to onShareFailed and sends no report.
                    int status = resultBundle.getInt(StringDecoder.decode(new byte[]{}), 0);
                    if (status == 1) {
                        if (shareListener != null) {
                            shareListener.onShareStarted(platform, new ShareData(resultBundle));
                        }
                        if (reportResult) {
                            DirectSharePlatform.this.finishHistory(true);
                        }
                    } else if (status == 2) {
                        if (shareListener != null) {
                            shareListener.onShareSucceeded(platform, new ShareData(resultBundle));
                        }
                        if (reportResult) {
                            DirectSharePlatform.this.finishHistory(false);
                        }
                    } else if (shareListener != null) {
                        shareListener.onShareFailed(platform, new ShareData(resultBundle));
                    }
                }
                Router3.getInstance().unregister(StringDecoder.decode(new byte[]{}));
                return null;
            }

            @Override
            public Object onResult(FragmentArgs fragmentArgs) {
                return this.handleResult(fragmentArgs);
            }

        });
        bundle.putString(StringDecoder.decode(new byte[]{}), platform);
        bundle.putString(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        Router3.getInstance().from(this.context).withArgs(bundle).open(StringDecoder.decode(new byte[]{}));
    }

}
