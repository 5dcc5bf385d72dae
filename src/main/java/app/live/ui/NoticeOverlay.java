/*
 * Player overlay that shows a corner icon and live info text whose image and margins follow screen
 * orientation, and plays delayed notice animations for system messages, public gifts, gift TV and
 * captain arrivals in response to player events. View references and dp margins are filled in
 * onViewCreated, which must run before updateIconLayout or any animation runnable. Events also
 * keep the player's connection params current through a full params sync, play position updates
 * and a legacy quality flag. PlayerTimerPanel pages are given a time provider that reads the same
 * params.
 */
package app.live.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.player.core.live.notice.GiftNoticeComingAnimationView;
import com.bilibili.bililive.videoliveplayer.player.core.live.notice.GiftTVComingAnimationView;
import com.bilibili.bililive.videoliveplayer.player.core.live.notice.SysNoticeComingAnimationView;
import com.bilibili.bililive.videoliveplayer.player.widgets.CaptainComingAnimationView;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveDanmuCommand;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class NoticeOverlay extends PlayerBase {
    private ImageView iconView;
    /**
     * Pixel margins set in onViewCreated from dp: the hidden ones (10dp left, 14dp top) apply in
     * portrait, the shown ones (12dp left, 8dp top) in landscape.
     */
    private int hiddenLeftMargin;
    private int hiddenTopMargin;
    private int shownLeftMargin;
    private int shownTopMargin;
    private TextView infoText;


    private SysNoticeComingAnimationView sysNoticeAnimation;
    private GiftNoticeComingAnimationView giftNoticeAnimation;
    private GiftTVComingAnimationView giftTvAnimation;
    private CaptainComingAnimationView captainAnimation;

    /**
     * Time source that onStateChanged installs on PlayerTimerPanel pages.
     */
    private PlayerTimerPanel.TimeProvider timeSource = new PlayerTimerPanel.TimeProvider() {
        @Override
        public long getTime() {
            PlayerParams params = getPlayerParams();
            // Without params it falls back to SystemClock.elapsedRealtime, milliseconds since
            // boot.
            if (params == null) {
                return SystemClock.elapsedRealtime();
            }
            ConnectionParams connectionParams = new ConnectionParams(params);
            // Live streams report the resolve params' start play time divided by 1000 with integer
            // division, e.g. 125999 gives 125; other content reports the stored play seconds.
            if (params.isLive()) {
                return params.mVideoParams.getResolveParams().mStartPlayTime / 1000;
            }
            return connectionParams.getPlaySeconds();
        }

        @Override
        public void setTime(long ms) {
            // The ms argument is ignored: each call adds exactly one to the stored play seconds,
            // and does nothing without params.
            ConnectionParams buildPlayerConfig = createPlayerConfig();
            if (buildPlayerConfig != null) {
                buildPlayerConfig.setPlaySeconds(buildPlayerConfig.getPlaySeconds() + 1);
            }
        }
    };

    /**
     * Null when the player has no params, so callers check the result.
     */
    private ConnectionParams createPlayerConfig() {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return null;
        }
        return new ConnectionParams(params);
    }


    /***
     * 页面系统通知
     * @param danmuCommand
     */

    private void showSysNotice(LiveDanmuCommand danmuCommand) {
        // Posted to run 200 ms later; isSysMsg is checked inside the runnable, so a non-system
        // command leads to a runnable that does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (danmuCommand.isSysMsg()) {
                    sysNoticeAnimation.setSysNoticeContent(danmuCommand);
                    sysNoticeAnimation.play();
                    // The analytics event is reported only after the animation has been started.
                    Analytics2.report(new AnalyticsEvent.Builder().setEvent(StringDecoder.decode(new byte[]{})).build());
                }
            }
        }, 200);
    }

    private void showCaptainName(String str) {
        // Same 200 ms delay as the other notices, with no filter on the name.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                captainAnimation.setCaptainName(str);
                captainAnimation.play();
            }
        }, 200);
    }



    /**
     * 同步播放参数
     *
     * @param params
     */
    private void syncPlayerParams(PlayerParams params) {
        // Acts only when both param sets exist and the current one has resolve params; the
        // incoming params must carry resolve params too, as their cid and avid are read directly.
        PlayerParams current = getPlayerParams();
        if (params != null && current != null && current.mVideoParams.getResolveParams() != null) {
            // Each value is read through a wrapper over the incoming params and written through a
            // wrapper over the current ones; cid and avid are then assigned straight on the
            // resolve params.
            ConnectionParams target = new ConnectionParams(current);
            ConnectionParams source = new ConnectionParams(params);
            target.setUri(source.getUri());
            target.setCurrentLogicQuality(source.getCurrentLogicQuality());
            target.setLegacyQuality(source.getLegacyQuality());
            target.setDefaultPlayerParam(source.getDefaultPlayerParam());
            target.setDefaultQualityParam(source.getDefaultQualityParam());
            target.setmFrom(source.getmFrom());
            target.setPageStartTimeMS(source.getPageStartTimeMS());
            target.setShowInfoFrom(source.getShowInfoFrom());
            target.setRoomId(source.getRoomId());
            target.setBackupDomain(source.getBackupDomain());
            target.setIsMediaCodecEnable(source.getIsMediaCodecEnable());
            target.setBackupStreamIndex(source.getBackupStreamIndex());
            target.setOnEndDiskCacheRemain(source.getOnEndDiskCacheRemain());
            target.setEndDiskCacheMaxSize(source.getEndDiskCacheMaxSize());
            target.setPlaySeconds(source.getPlaySeconds());
            target.setOnEndScale(source.getOnEndScale());
            target.setAvailableBackupDomains(source.getAvailableBackupDomains());
            current.mVideoParams.getResolveParams().mCid = params.mVideoParams.getResolveParams().mCid;
            current.mVideoParams.getResolveParams().mAvid = params.mVideoParams.getResolveParams().mAvid;
            target.setResolver(source.getResolver());
            // Listeners hear of the change only after every field above has been written.
            notifyParamsChanged();
        }
    }

    /**
     * 礼物
     * @param danmuCommand
     */
    private void showPublicGift(LiveDanmuCommand danmuCommand) {
        // Unlike the system and gift-TV notices, public gifts play without an isSysMsg check,
        // after the same 200 ms delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                giftNoticeAnimation.setPublicGiftContent(danmuCommand);
                giftNoticeAnimation.play();
                Analytics2.report(new AnalyticsEvent.Builder().setEvent(StringDecoder.decode(new byte[]{})).build());
            }
        }, 200);
    }

    /**
     * 小电视
     * @param danmuCommand
     */
    private void showGiftTv(LiveDanmuCommand danmuCommand) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Plays only for commands that report themselves as system messages.
                if (danmuCommand.isSysMsg()) {
                    giftTvAnimation.setGiftTvContent(danmuCommand);
                    giftTvAnimation.play();
                    Analytics2.report(new AnalyticsEvent.Builder().setEvent(StringDecoder.decode(new byte[]{})).build());
                }
            }
        }, 200);
    }


    private void updateIconLayout(boolean orientation) {
        // false selects the portrait setup with hidden margins, true the landscape one with shown
        // margins; the icon image also depends on whether the stream is live. Margins are edited
        // on the existing layout params, so requestLayout is what applies them. Nothing changes
        // when there are no player params.
        PlayerParams params = getPlayerParams();
        if (params != null) {
            if (!orientation) {
                FrameLayout.LayoutParams layoutParams;
                if (this.iconView != null) {
                    if (params.isLive()) {
                        this.iconView.setImageResource(2131234037);
                    } else {
                        this.iconView.setImageResource(2131234035);
                    }
                    layoutParams = (FrameLayout.LayoutParams) this.iconView.getLayoutParams();
                    layoutParams.leftMargin = hiddenLeftMargin;
                    layoutParams.topMargin = hiddenTopMargin;
                    this.iconView.requestLayout();
                }
                if (this.infoText == null) {
                    return;
                }
                // In portrait the info text shows for any live stream.
                if (params.isLive()) {
                    this.infoText.setText(new TextFormatter(params).getInfoText());
                    infoText.setVisibility(View.VISIBLE);
                    return;
                }
                infoText.setVisibility(View.GONE);
                return;
            }
            if (iconView != null) {
                if (params.isLive()) {
                    iconView.setImageResource(2131234038);
                } else {
                    iconView.setImageResource(2131234036);
                }
               FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)iconView.getLayoutParams();
                layoutParams2.leftMargin = shownLeftMargin;
                layoutParams2.topMargin = shownTopMargin;
                iconView.requestLayout();
            }
            if (infoText == null) {
                return;
            }
            // In landscape it shows only for live streams while the controller is visible;
            // otherwise it is hidden.
            if (params.isLive() && isControllerShowing()) {
                infoText.setText(new TextFormatter(params).getInfoText());
                infoText.setVisibility(View.VISIBLE);
                return;
            }
            infoText.setVisibility(View.GONE);
        }
    }

    private void getPlayerHelper() {
        // Dismisses the gift-TV and public gift animations if they exist; system and captain
        // animations are left untouched.
        if (this.giftTvAnimation != null) {
            this.giftTvAnimation.dismiss();
        }
        if (this.giftNoticeAnimation != null) {
            this.giftNoticeAnimation.dismiss();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Refreshes the icon layout, then posts event 2334 with the landscape flag boxed as a
        // Boolean.
        boolean landscape = isLandscapeMode();
        updateIconLayout(landscape);
        postEvent(2334, new Object[]{landscape});
    }

    @Override
    public void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        // Margins must be set before the closing updateIconLayout call reads them. Views are found
        // by id, and the icon is made visible when present.
        this.shownTopMargin = DensityUtil2.dp2px(getHostActivity(), 8.0f);
        this.hiddenLeftMargin = DensityUtil2.dp2px(getHostActivity(), 10.0f);
        this.shownLeftMargin = DensityUtil2.dp2px(getHostActivity(), 12.0f);
        this.hiddenTopMargin = DensityUtil2.dp2px(getHostActivity(), 14.0f);
        this.iconView = (ImageView) findView(2131300734);
        if (this.iconView != null) {
            this.iconView.setVisibility(View.VISIBLE);
        }
        this.infoText = (TextView) findView(2131299415);
        this.captainAnimation = (CaptainComingAnimationView) findView(2131296734);
        this.sysNoticeAnimation = (SysNoticeComingAnimationView) findView(2131300056);
        this.giftNoticeAnimation = (GiftNoticeComingAnimationView) findView(2131297689);
        this.giftTvAnimation = (GiftTVComingAnimationView) findView(2131297691);
        // Applies the layout for the orientation the view starts in.
        updateIconLayout(isLandscapeMode());
    }


    @Override
    public void onStateChanged(Page source, Page target) {
        super.onStateChanged(source, target);
        // From here on the PlayerTimerPanel page reads its time through timeSource.
        if (target instanceof PlayerTimerPanel) {
            ((PlayerTimerPanel) target).setTimeProvider(this.timeSource);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onReceiveEvent(String event, Object... onReceiveArgs) {
        // Known events are handled here, and each event is passed to the base class last. This
        // branch copies the first argument's params into the current ones when an argument is
        // present.
        if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (onReceiveArgs != null) {
                if (onReceiveArgs.length > 0) {
                    PlayerParams PlayerParams = (PlayerParams) onReceiveArgs[0];
                    syncPlayerParams(PlayerParams);
                }
            }
        } else if (PlayerEvents.EVENT_PROGRESS.equals(event)) {
            if (onReceiveArgs != null) {
                if (onReceiveArgs.length > 0) {
                    int pos = ((Integer) onReceiveArgs[0]);
                    final ConnectionParams connectionParams = createPlayerConfig();
                    if (connectionParams != null) {
                        connectionParams.setPlayPosition(pos);
                    }
                }
            }
        } else if (PlayerEvents.EVENT_INFO_HIDE.equals(event) || PlayerEvents.EVENT_INFO_DISMISS.equals(event)) {
            PlayerParams params = getPlayerParams();
            // Hide and dismiss hide the info text only for live streams where it is showing;
            // infoText must exist here, as it is read without a null check.
            if (params != null && params.isLive() && infoText.isShown()) {
                infoText.setVisibility(View.GONE);
            }
        } else if (PlayerEvents.EVENT_INFO_SHOW.equals(event)) {
            PlayerParams params = getPlayerParams();
            // Show makes the text visible and refreshes its content from the current params.
            if (params != null && params.isLive() && !infoText.isShown()) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(new TextFormatter(params).getInfoText());
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // The remaining branches read the first argument without checking the array, so each
            // sender must supply it.
            showCaptainName((String) onReceiveArgs[0]);
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            showSysNotice((LiveDanmuCommand) onReceiveArgs[0]);
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            showPublicGift((LiveDanmuCommand) onReceiveArgs[0]);
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            showGiftTv((LiveDanmuCommand) onReceiveArgs[0]);
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Dismisses the gift animations.
            getPlayerHelper();
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            PlayerParams params = getPlayerParams();
            if (params != null) {
                ConnectionParams connectionParams = new ConnectionParams(params);
                // A true first argument stores legacy quality 1, false stores 0.
                int i = ((Boolean) onReceiveArgs[0]) ? 1 : 0;
                connectionParams.setLegacyQuality(i);
            }
        }

        // Runs after the overlay's own handling, for handled and unhandled events alike.
        super.onReceiveEvent(event, onReceiveArgs);
    }
}
