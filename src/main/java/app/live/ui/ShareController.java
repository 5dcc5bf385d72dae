/*
 * Opens two share surfaces over the player and puts playback back as it was when they close. A
 * section page's close handler opens the link menu (ShareMenuWindow) from the right or the bottom.
 * The screenshot-share event pauses the player and opens the screenshot popup (SharePopupWindow2).
 * Both paths first store in playing whether the player was running, and either window's dismiss
 * callback later restores that state through shareListener.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class ShareController extends LiveFragment implements DialogInterface.OnDismissListener, SharePopupWindow2.DismissCallback, ShareMenuWindow.DismissCallback {

    /**
     * Created on first use and reused for later shares; this controller is its dismiss listener.
     */
    private SharePopupWindow2 sharePopup;
    private ShareMenuWindow copyPopup;
    private View anchorView;
    /**
     * Restore step posted by shareListener; built on the first dismissal and reposted after that.
     */
    public Runnable pendingTask;
    /**
     * Whether playback was running when a panel opened; read on dismissal to choose between resume
     * and pause.
     */
    private boolean playing;

    /**
     * Given to GiftTitleView pages; opens the link menu from the right.
     */
    private PanelCloser normalShareAction = new PanelCloser() {
        @Override
        public void close() {
            showSharePanel(false);
        }
    };

    /**
     * Given to PackageTitleView pages; opens the link menu from the bottom.
     */
    private PanelCloser liveShareAction = new PanelCloser() {
        @Override
        public void close() {
            showSharePanel(true);
        }
    };

    /**
     * Stores the playback state, then opens the link menu without pausing.
     */
    private void showSharePanel(boolean fromBottom) {
        playing = isPlaying();
        showCopyPanel(fromBottom);
        postEvent(PlayerEvents.EVENT_REPORT, StringDecoder.decode(new byte[]{}));
    }

    /**
     * Unlike showSharePanel, this pauses the player before the screenshot popup opens, after the
     * running state has been stored.
     */
    private void showLiveSharePanel() {
        playing = isPlaying();
        pause();
        showSharePopup();
        postEvent(PlayerEvents.EVENT_REPORT, StringDecoder.decode(new byte[]{}));
    }

    private void showCopyPanel(final boolean fromBottom) {

        final Activity activity = getHostActivity();
        if(activity == null) return;
        PlayerParams params = getPlayerParams();
        ResolveResourceParams resolveParams = params.videoParams.getResolveParams();
        // The title is the formatter's title plus the page title joined by a dash unless already
        // contained, else the app name: "Show" and "Ep 2" give "Show-Ep 2", while "Show" and
        // "Show" give "Show".
        String title = "";
        TextFormatter formatter = new TextFormatter(params);
        if (!TextUtils.isEmpty(formatter.getTitle())) {
            title += formatter.getTitle();
        }
        if (!TextUtils.isEmpty(resolveParams.mPageTitle) && !title.contains(resolveParams.mPageTitle)) {
            if (title.length() > 0) {
                title += "-";
            }
            title += resolveParams.mPageTitle;
        }
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.app_name);
        }

        hideMediaControllers();

        if (copyPopup == null) {
            copyPopup = new ShareMenuWindow((FragmentActivity)activity);
            copyPopup.setDismissListener(this);
        }
        // Live streams pass the literal category "live" in place of the numeric id, which
        // ShareMenuWindow turns into a number-only link.
        copyPopup.share(params.isLive() ? "live" : String.valueOf(resolveParams.mAvid), (int) resolveParams.mCid, resolveParams.mPage, getCurrentPosition(), title, params);
        // The menu appears 200 ms later from a posted runnable, so copyPopup is read when that
        // runnable runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                copyPopup.show2(getPlayerRootView(), fromBottom);
            }
        }, 200);

    }

    private void showSharePopup() {
        final Activity activity = getHostActivity();
        if(activity == null) return;
        PlayerParams params = getPlayerParams();
        ResolveResourceParams resolveParams = params.videoParams.getResolveParams();
        String title = "";
        TextFormatter formatter = new TextFormatter(params);
        if (!TextUtils.isEmpty(formatter.getTitle())) {
            title += formatter.getTitle();
        }
        if (!TextUtils.isEmpty(resolveParams.mPageTitle) && !title.contains(resolveParams.mPageTitle)) {
            if (title.length() > 0) {
                title += "-";
            }
            title += resolveParams.mPageTitle;
        }
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.app_name);
        }
        hideMediaControllers();
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow2((FragmentActivity)activity);
            sharePopup.setDismissListener(this);
        }
        sharePopup.share(params.isLive() ? "live" : String.valueOf(resolveParams.mAvid), (int) resolveParams.mCid, resolveParams.mPage, getCurrentPosition(), title, params);
        // Shown at once with anchorView, the video container, which SharePopupWindow2 casts to a
        // FrameLayout to choose its layout.
        sharePopup.show(getPlayerRootView(), anchorView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once at creation; showSharePopup needs it before any screenshot share event arrives.
        anchorView = getPlayerController().getVideoContainer();
    }

    @Override
    public void onSectionChanged(@Nullable Page prevPage, Page currPage) {
        super.onSectionChanged(prevPage, currPage);
        if (currPage instanceof GiftTitleView) {
            ((GiftTitleView)currPage).setPlayerController(normalShareAction);
        } else if (currPage instanceof PackageTitleView) {
            ((PackageTitleView)currPage).setCloseHandler(liveShareAction);
        }
    }

    @Override
    public void onDetach() {
        // Clears screenshot manager state and its cache for the host activity before detaching.
        ScreenshotManager.reset();
        ScreenshotManager.clearCache(getHostActivity());
        super.onDetach();
    }

    @Override
    public void onDismissed() {
        // Called by either popup; besides the delayed restore, it resumes at once if playback had
        // been running.
        shareListener.onDone();
        if (playing)
            resume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dialog dismissal only schedules the delayed restore, with no immediate resume.
        shareListener.onDone();
    }
    private ScreenshotManager.OnDoneListener shareListener = new ScreenshotManager.OnDoneListener() {
        @Override
        public void onDone() {
            // Each dismissal reposts the same runnable 510 ms later: if playing was true, it hides
            // the controllers and resumes; otherwise it shows the controllers and pauses.
            if (pendingTask == null) {
                pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        if (playing) {
                            hideMediaControllers();
                            resume();
                        } else {
                            showMediaControllers();
                            pause();
                        }
                    }
                };
            }
            postDelayed(pendingTask, 510);
        }
    };

    @Override
    public void onReceiveEvent(String event, Object... args) {
        super.onReceiveEvent(event, args);
        // Only the screenshot share event is handled here; every event still reaches the
        // superclass first.
        if (PlayerEvents.EVENT_SHOW_SCREENSHOT_SHARE.equals(event)) {
            showLiveSharePanel();
        }
    }
}
