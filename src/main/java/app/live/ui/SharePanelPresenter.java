/*
 * Drives a share panel for one painting: showSharePanel stores the painting and opens the platform
 * selector, and the ShareManager then calls back into the listener for per-channel share data and
 * for start and success events. The stored painting is shared state read by buildShareData and by
 * the start callback, so showSharePanel must run before a share begins.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public class SharePanelPresenter {

    public interface ShareCallback {

        void onShareDone();
    }

    private FragmentActivity activity;
    private ShareManager shareManager;
    private Painting painting;
    private AutoHideBanner shareBanner;
    private ShareCallback callback;

    /**
     * The listener is handed to ShareManager in the constructor; the start, success and failure
     * overrides call the adapter's version first.
     */
    private ShareManager.ShareListener shareListener = new ShareManager.ShareListenerAdapter() {

        @Override
        public Bundle getShareData(String channel) {
            return buildShareData(channel);
        }

        @Override
        public void onShareStarted(String channel, ShareData result) {
            super.onShareStarted(channel, result);
            // The caller's callback fires when a share starts, not when it succeeds, and only if a
            // painting was set.
            if (painting != null && callback != null) {
                callback.onShareDone();
            }
            // For the one channel matched here a new banner is pinned to the bottom of the
            // activity's content view; every other channel gets a start toast instead.
            if (TextUtils.equals(channel, StringDecoder.decode(new byte[]{}))) {
                ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
                shareBanner = new AutoHideBanner(activity);
                shareBanner.show(view, Gravity.BOTTOM);
                shareBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, SharePanelPresenter.class);
                        // Clicking the banner hands the share result's bundle to ShareReminder,
                        // which cancels or schedules a reminder by the action it holds.
                        ShareReminder.dispatch(activity, result.bundle);
                    }
                });
            } else {
                ToastUtils.show(activity, R.string.painting_share_start);
            }
        }

        @Override
        public void onShareSucceeded(String channel, ShareData result) {
            super.onShareSucceeded(channel, result);
            String text = null;
            // A message carried in the result bundle is preferred; a null bundle or an empty
            // message falls back to the default success string.
            if (result.bundle != null) {
                text = result.bundle.getString(StringDecoder.decode(new byte[]{}));
            }
            if (TextUtils.isEmpty(text)) {
                text = activity.getString(R.string.painting_share_success);
            }
            ToastUtils.show(activity, text);
        }

        @Override
        public void onShareFailed(String channel, ShareData result) {
            super.onShareFailed(channel, result);
        }
    };

    public SharePanelPresenter(FragmentActivity activity, ShareCallback callback) {
        this.activity = activity;
        shareManager = new ShareManager(activity, shareListener);
        this.callback = callback;
    }

    public void showSharePanel(Painting painting) {
        this.painting = painting;
        // A missing painting or a null title aborts with a long toast and no selector; the
        // painting field is still overwritten, possibly with null.
        if (this.painting == null || this.painting.getShareTitle(false) == null) {
            ToastUtils.showLong(activity, R.string.painting_share_fail);
            return;
        }
        shareManager.showSelector(activity.getString(R.string.painting_item_share), ISharePlatformSelector.Style.BOTTOM_V2, SharePlatform.getDefaultPlatforms());
    }

    /**
     * Returns null when no painting is set. Otherwise content starts as the share description and
     * is replaced per channel: title and description, title and URL, or just the URL for COPY.
     */
    private Bundle buildShareData(String channel) {
        if (painting == null) {
            return null;
        }
        String content = painting.getShareDesc();
        String url = painting.getShareUrl();
        if (TextUtils.equals(channel, "SINA")) {
            content = painting.getShareTitle(false) + " " + painting.getShareDesc();
        } else if (TextUtils.equals(channel, StringDecoder.decode(new byte[]{}))) {
            content = painting.getShareTitle(false) + ", " + url;
        } else if (TextUtils.equals(channel, "COPY")) {
            content = url;
        }
        String title;
        // Two channels take the title variant requested with true; all others use the false
        // variant.
        if (TextUtils.equals(channel, StringDecoder.decode(new byte[]{})) || TextUtils.equals(channel, StringDecoder.decode(new byte[]{}))) {
            title = painting.getShareTitle(true);
        } else {
            title = painting.getShareTitle(false);
        }
        String imageUrl = painting.getShareImage();
        // System-share channels get a bundle with author, content id, content type 2 and cover;
        // other channels get a request with title, content, target URL and image.
        if (ShareUtils.isSystemId(channel)) {
            return new ParamsBuilder()
                    .image(imageUrl)
                    .authorId(painting.user.uid)
                    .authorName(painting.user.name)
                    .title(title)
                    .contentId(painting.getPaintingId())
                    .contentType(2)
                    .description(painting.getShareDesc())
                    .cover(imageUrl)
                    .build();
        } else {
            return new ShareRequestBuilder()
                    .title(title)
                    .content(content)
                    .targetUrl(url)
                    .imageUrl(imageUrl)
                    .extraText(StringDecoder.decode(new byte[]{}))
                    .build();
        }
    }

}
