/*
 * Drives sharing of a live room through a share manager. showSharePanel replaces roomInfo and
 * opens a platform selector. The manager pulls data from shareListener, which builds a per-channel
 * bundle from roomInfo. When a share starts, one decoded channel opens a floating tip that routes
 * with the result bundle. Other channels report the share to the room API for logged-in users and
 * show a toast. On success, a message is taken from the result bundle or falls back to a default.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.R;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class LiveSharePresenter {

    public interface ShareCallback {
        void onShareSelected();
    }

    private FragmentActivity activity;

    private ShareManager shareHelper;
    private FloatingTipView shareView;
    private ShareCallback callback;
    private BiliLiveRoomInfo roomInfo;

    public LiveSharePresenter(FragmentActivity activity, ShareCallback callback, BiliLiveRoomInfo info) {
        this.activity = activity;
        // shareListener is a field initializer, so it is already assigned when the constructor
        // body runs and can be passed here.
        this.shareHelper = new ShareManager(activity, shareListener);
        this.callback = callback;
        this.roomInfo = info;
    }

    private String buildTitle() {
        return activity.getString(R.string.share_content, roomInfo.mTitle);
    }

    private String buildUserName() {
        return activity.getString(R.string.share_user_name, roomInfo.mUname);
    }

    private String buildRoomLink() {
        // The room link is the room id placed between a decoded prefix and a decoded suffix.
        return StringDecoder.decode(new byte[]{}) + roomInfo.mRoomId + StringDecoder.decode(new byte[]{});
    }

    /**
     * Builds the share data for one channel. A failed poster cache lookup is reported and leaves
     * no local file. The summary depends on the channel: SINA gets formatted text with the user
     * name, a decoded channel gets the user name plus the link, "COPY" gets the bare link, and
     * every other channel gets the title.
     */
    private Bundle buildShareBundle(String channelId) {
        String posterUrl = roomInfo.mFace;
        File posterFile = null;
        try {
            posterFile = ImageLoader2.getInstance().getCachedFile(posterUrl);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        String titlle = buildTitle();
        String userName = buildUserName();

        String link = buildRoomLink();
        String realSummary;
        String content = userName + " " + link;
        if (TextUtils.equals(channelId, "SINA")) {
            realSummary = String.format(Locale.US, StringDecoder.decode(new byte[]{}), activity.getString(R.string.share_content_sina), userName);
        } else if (TextUtils.equals(channelId, StringDecoder.decode(new byte[]{}))) {
            realSummary = content;
        } else if (TextUtils.equals(channelId, "COPY")) {
            realSummary = link;
        } else if (TextUtils.equals(channelId, StringDecoder.decode(new byte[]{}))) {
            realSummary = titlle;
        } else {
            realSummary = titlle;
        }

        // System channel ids use a separate builder that carries the content string and the
        // integer 4, and the summary computed above is not used.
        if (ShareUtils.isSystemId(channelId)) {
            return new ParamsBuilder()
                    .putString3(posterUrl)
                    .putLong2(roomInfo.mMid)
                    .putString6(roomInfo.mUname)
                    .putString(roomInfo.mTitle)
                    .putLong(roomInfo.mRoomId)
                    .putInt(4)
                    .putString5(content).getBundle();
        }
        // The local poster path is set only when the cached file exists; otherwise it is null and
        // only the poster URL is passed.
        return new ShareRequestBuilder()
                .putString(titlle)
                .putString2(realSummary)
                .putString3(link)
                .putString5((posterFile != null && posterFile.exists()) ? posterFile.getAbsolutePath() : null)
                .putString4(posterUrl)
                .putString6(StringDecoder.decode(new byte[]{}))
                .getBundle();
    }

    /**
     * The share manager calls this back. It reads the presenter's fields, so roomInfo must be set
     * before share data is requested.
     */
    private ShareManager.ShareListener shareListener = new ShareManager.ShareListenerAdapter() {

        @Override
        public Bundle getShareData(String channel) {
            return buildShareBundle(channel);
        }

        @Override
        public void onShareStarted(String channel, final ShareData result) {
            super.onShareStarted(channel, result);
            // The callback runs on every channel, before any channel-specific handling.
            if (callback != null) {
                callback.onShareSelected();
            }

            if (TextUtils.equals(channel, StringDecoder.decode(new byte[]{}))) {
                shareView = new FloatingTipView(activity);
                shareView.showAt(activity, Gravity.BOTTOM);
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, LiveSharePresenter.class);
                        LiveRouteDispatcher.dispatchRoute(activity, result.bundle);
                    }
                });
            } else {
                // The share is reported only with a positive room id and a logged-in account.
                if (roomInfo != null && roomInfo.mRoomId > 0 &&
                        AccountManager.get(activity).isLogin()) {
                    LiveRoomApi.getInstance().shareCallback(new ShareChannelName(channel).getShareName(),
                            AccountManager.get(activity).getMid(), roomInfo.mRoomId,
                            null);
                }

                // This toast shows at share start whether or not the report was sent.
                ToastUtils.show(activity, R.string.share_success);
            }
        }

        @Override
        public void onShareSucceeded(String channel, final ShareData result) {
            super.onShareSucceeded(channel, result);
            String msg = null;
            // A message from the result bundle under a decoded key wins. A missing bundle or an
            // empty message falls back to the default success string.
            if (result.bundle != null) {
                msg = result.bundle.getString(StringDecoder.decode(new byte[]{}));
            }
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.share_suc_message);
            }
            ToastUtils.show(activity, msg);

        }

        @Override
        public void onShareFailed(String channel, final ShareData result) {
            super.onShareFailed(channel, result);
        }


    };

    /**
     * Stores the given room even when it is null, then shows a long toast and returns if the room
     * or its title is missing; otherwise it shows the selector.
     */
    public void showSharePanel(BiliLiveRoomInfo info) {
        roomInfo = info;
        if (roomInfo == null || roomInfo.mTitle == null) {
            ToastUtils.showLong(activity, StringDecoder.decode(new byte[]{}));
            return;
        }
        List platforms = SharePlatform.getPlatforms();
        // Drops the first platform so it is not offered. An empty list would make remove(0) throw.
        platforms.remove(0);
        shareHelper.showSelector(activity.getString(R.string.bili_share_title),
                ISharePlatformSelector.Style.BOTTOM_V2, platforms);
    }

    /**
     * Hands a platform name straight to the share manager without going through showSharePanel, so
     * roomInfo keeps its last value.
     */
    public void shareTo(final String platform) {
        if (shareHelper != null) {
            shareHelper.dispatchPlatform(platform);
        }
    }
}
