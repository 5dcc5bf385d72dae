/*
 * Shows a share-platform picker and routes the platform the user picks to the first handler that
 * accepts it. Every showSelector overload ends in ensureSelector, which builds or reuses a
 * selector for the style, and then in show4. A pick comes back through selectorListener to
 * onPlatformSelected, which closes the dialog. dispatchPlatform then asks the callback for the
 * share bundle, and dispatch hands that bundle to a handler together with the same callback. The
 * selector and its dismiss listener are cached between shows, and release drops the selector along
 * with the selection listener.
 */
package app.live.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.android.log.BLog;

public final class ShareManager {
    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * The caller's side of a share: getShareData supplies the bundle for the chosen platform id,
     * and the other three hear the outcome.
     */
    public interface ShareListener {
        void onShareStarted(String platformId, final ShareData shareData);
        void onShareSucceeded(String platformId, final ShareData shareData);
        void onShareFailed(String platformId, final ShareData shareData);
        Bundle getShareData(String platformId);
    }

    /**
     * Leaves the three outcome callbacks empty, so a subclass needs to supply only getShareData.
     */
    public static abstract class ShareListenerAdapter implements ShareListener {
        @Override
        public void onShareStarted(String platformId, final ShareData shareData) {}
        @Override
        public void onShareSucceeded(String platformId, final ShareData shareData) {}
        @Override
        public void onShareFailed(String platformId, final ShareData shareData) {}
    }

    private FragmentActivity activity;
    private ShareListener callback;

    /**
     * Tried in the order added, direct before transfer; the first whose isSupported accepts an id
     * takes the share.
     */
    private List<SharePlatform2> handlers = new ArrayList<>();
    private ISharePlatformSelector selector;
    /**
     * The dismiss listener the current selector was built with, compared by reference so that
     * passing a different listener rebuilds the selector.
     */
    private DialogInterface.OnDismissListener selectorDismissListener;
    /**
     * A pick first dispatches the platform and then closes the dialog.
     */
    private ISharePlatformSelector.OnPlatformSelectedListener selectorListener = new ISharePlatformSelector.OnPlatformSelectedListener() {
        @Override
        public void onPlatformSelected(SharePlatform platform) {
            ShareManager.this.onPlatformSelected(platform);
            dismissSelector();
        }
    };

    public ShareManager(FragmentActivity activity, ShareListener callback) {
        this.activity = activity;
        this.callback = callback;

        handlers.add(new DirectSharePlatform(activity));
        handlers.add(new TransferSharePlatform(activity));
    }

    /**
     * Keeps the current selector only when it is the kind the style needs and was built with the
     * same dismiss listener; for example, BOTTOM after CENTER_V2 replaces the dual-row selector
     * with a simple one, and a second BOTTOM keeps that simple one.
     */
    private void ensureSelector(ISharePlatformSelector.Style style, DialogInterface.OnDismissListener dismissListener) {
        if (style == ISharePlatformSelector.Style.BOTTOM_V2 || style == ISharePlatformSelector.Style.CENTER_V2) {
            if (selector == null || !(selector instanceof DualRowSharePlatformSelector) || selectorDismissListener != dismissListener) {
                selector = new DualRowSharePlatformSelector(activity, selectorListener, dismissListener);
                selectorDismissListener = dismissListener;
            }
        } else {
            if (selector == null || !(selector instanceof SimpleSharePlatformSelector) || selectorDismissListener != dismissListener) {
                selector = new SimpleSharePlatformSelector(activity, selectorListener, dismissListener);
                selectorDismissListener = dismissListener;
            }
        }
    }

    private void dismissSelector() {
        if (selector != null) {
            selector.dismiss3();
        }
    }

    public void showDefaultSelector() {
        showSelectorWithDefaults(activity.getString(2131690382));
    }

    public void showSelector(ISharePlatformSelector.Style style, List<SharePlatform> platforms) {
        showSelector(style, platforms, null);
    }

    public void showSelector(ISharePlatformSelector.Style style, List<SharePlatform> platforms, DialogInterface.OnDismissListener dismissListener) {
        showSelector(activity.getString(2131690382), style, platforms, dismissListener);
    }

    public void onPlatformSelected(SharePlatform platform) {
        dispatchPlatform(platform.id);
    }

    public void showSelectorWithDefaults(String title) {
        showSelector(title, SharePlatform.getDefaultPlatforms());
    }

    /**
     * Stops at the first handler that supports the id; when none does, nothing is shared and the
     * callback hears nothing.
     */
    public void dispatch(String platformId, Bundle shareData) {
        for (SharePlatform2 handler : handlers) {
            if (handler.isSupported(platformId)) {
                handler.share(platformId, shareData, callback);
                return;
            }
        }
    }

    public void showSelector(String title, ISharePlatformSelector.Style style, List<SharePlatform> platforms) {
        showSelector(title, style, platforms, null);
    }

    /**
     * ensureSelector runs first so that selector is set before show4 is called.
     */
    public void showSelector(String title, ISharePlatformSelector.Style style, List<SharePlatform> platforms, DialogInterface.OnDismissListener dismissListener) {
        ensureSelector(style, dismissListener);
        selector.show4(title, style, platforms);
    }

    public void showSelector(String title, List<SharePlatform> platforms) {
        // A call with no style gets BOTTOM and therefore the simple selector.
        showSelector(title, ISharePlatformSelector.Style.BOTTOM, platforms);
    }

    /**
     * Releases the selector and clears it, so a later show builds a new one.
     */
    public void release() {
        if (selector != null) {
            selector.release();
            selector = null;
        }
        selectorListener = null;
    }

    public void dispatchPlatform(String platformId) {
        // A null bundle ends the share here with only a debug log.
        Bundle shareData = callback.getShareData(platformId);
        if (shareData != null) {
            dispatch(platformId, shareData);
        } else {
            BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
    }

}
