/*
 * Decides how playback reacts to switches between Wi-Fi and mobile data when a free-data service
 * may carry the stream. networkMode remembers the last network (1 mobile, 0 otherwise). A change
 * sets resumeOnPrepare, and handleMobileNetwork and onWifiConnected use it to call
 * restartPlayback. restartPlayback saves the position into resumePosition; onPrepared seeks back
 * to it and then runs any mobile handling deferred through pendingResume. The control panel's
 * segment callbacks call resolveSegmentUrl and isSegmentAvailable, which rewrite segment URLs to
 * free-data URLs and reject segments without one. refreshPopup picks the popup text from the same
 * free-data state.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.bililive.xplayer.events.BasePlayerEvent;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.PlayerCodecConfig;
import com.bilibili.lib.media.resource.Segment;

import java.util.HashMap;

import tv.danmaku.android.log.BLog;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class MeteredPlayController extends NetworkAwarePlayController {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    private MessagePanel popup;
    private MessagePanel.ActionListener popupListener;
    /**
     * Set in onPrepared and cleared by message 10001; deferral and restarts only apply once
     * prepared.
     */
    private boolean prepared = false;
    /**
     * Set by message 10201 or by an event carrying Boolean.TRUE, and cleared by message 10001.
     */
    private boolean seekRequested = false;
    /**
     * Set when a non-IJK player is on metered mobile data before it is prepared; onPrepared
     * consumes it by calling handleMobileNetwork.
     */
    private boolean pendingResume = false;
    private boolean meteredAlerted;
    /**
     * True when the network just flipped between Wi-Fi and mobile; cleared in onPrepared.
     */
    private boolean resumeOnPrepare = false;
    /**
     * -1 until onInitialize sets it from isOnMobileData.
     */
    private int networkMode = -1;
    private boolean pendingReset = false;
    /**
     * The short resume prompt in refreshPopup is shown only once; later refreshes for the same
     * case dismiss the popup and show a toast.
     */
    private boolean showFirstPrompt = true;

    @Override
    public void onPlayerAttached() {
        super.onPlayerAttached();
        ControlPanel2 controlPanel = getControlPanel();
        if (controlPanel != null) {
            controlPanel.setSegmentFilterCallback(new SegmentFilter(this));
            controlPanel.setSegmentUrlCallback(new SegmentUrlProvider(this));
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        String[] livePlayerExtra = new String[]{StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{})};
        registerEvents(this, livePlayerExtra);
        // Only the first initialization records the network, so later ones keep the known mode for
        // change detection.
        if (networkMode == -1) {
            if (isOnMobileData()) networkMode = 1;
            else networkMode = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        post(new ReloadTask(this));
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        resumeAfterPopup();
    }

    @Override
    protected void showNetworkAlert() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (playState == -1) {
            return;
        }
        if (isOnMobileData()) {
            return;
        }
    }

    @Override
    protected boolean shouldShowNetworkAlert() {
        // Adds one rule to the superclass: no alert when metered free data lets the current
        // position auto-play.
        if (!super.shouldShowNetworkAlert()) return false;
        if (shouldSkipPopup()) return false;
        return true;
    }

    protected boolean shouldSkipPopup() {
        if (isMeteredNetwork() && canAutoPlay()) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isMeteredNetwork() {
        // Metered here means free data is active on mobile and the stream isn't local.
        if (FreeDataHelper2.isFreeDataActiveOnMobile(getContext()) && !isLocalPlayback()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canAutoPlay() {
        return FreeDataHelper2.isFreeDataPlayback(getContext(), getPlayerParams(), getCurrentPosition());
    }

    /**
     * Returns the expected size for the expected quality, or 0 if it is unknown.
     */
    protected long getExpectedSize() {
        PlayerParams params = getPlayerParams();
        if (params != null && params.videoParams != null) {
            ResolveResourceParams resolveResourceParams = params.videoParams.getResolveParams();
            HashMap<Integer, Long> sizeMap = (HashMap<Integer, Long>) resolveResourceParams.mExtraParams
                    .get(StringDecoder.decode(new byte[]{}), (Object) null);
            int expectedQuality = resolveResourceParams.mExpectedQuality;
            int expectedBandWidth = ResourceHelper.sizeMap.get(expectedQuality);
            String expectedTypeTag = resolveResourceParams.mExpectedTypeTag;
            String bandwidth;
            if (!TextUtils.isEmpty(expectedTypeTag)) {
                String[] strings = expectedTypeTag.split("\\.");
                if (strings.length > 0) {
                    bandwidth = String.valueOf(strings[strings.length - 1]);
                    if (TextUtils.equals(bandwidth.toLowerCase(), "")) {
                        expectedBandWidth = 112;
                    } else {
                        try {
                            expectedBandWidth = Integer.parseInt(bandwidth);
                        } catch (NumberFormatException e) {
                            BLog.e(StringDecoder.decode(new byte[]{}),
                                    StringDecoder.decode(new byte[]{}) + expectedTypeTag);
                        }
                    }
                }
            }
            // Returns 0 when the size map or its entry is missing, which callers read as unknown.
            if (sizeMap == null) {
                return 0;
            }
            if (sizeMap.get(expectedBandWidth) == null) {
                return 0;
            }
            return sizeMap.get(expectedBandWidth);
        }
        return 0;
    }

    @Override
    public void onEvent(String suffix, Object... args) {
        super.onEvent(suffix, args);
        if (StringDecoder.decode(new byte[]{}).equals(suffix)) {
            // While the metered popup is showing, this event pauses playback again.
            if (popup != null && popup.isShowing()) {
                pausePlayback();
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(suffix)) {
            if (args.length > 0 && Boolean.TRUE.equals(args[0])) {
                seekRequested = true;
            }
            // Returns here, unlike the other branches.
            return;
        } else if (StringDecoder.decode(new byte[]{}).equals(suffix)) {
            if (args.length > 0 && args[0] instanceof BasePlayerEvent.DemandPopupWindows) {
                // A popup request other than MeteredAlert whose priority is equal or higher
                // dismisses the metered popup; a lower priority leaves it up.
                if (!BasePlayerEvent.DemandPopupWindows.MeteredAlert.equals(args[0])
                        && ((BasePlayerEvent.DemandPopupWindows) args[0]).priority
                        >= BasePlayerEvent.DemandPopupWindows.MeteredAlert.priority) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Local playback skips this bookkeeping, and every message still reaches the superclass.
        if (!isLocalPlayback()) {
            if (msg.what == 10201) {
                seekRequested = true;
            } else if (msg.what == 10001) {
                // Message 10001 resets the per-playback flags. playState 1 survives so an earlier
                // choice to continue still holds, and free data is disabled again.
                prepared = false;
                seekRequested = false;
                if (playState != 1)
                    playState = 0;
                meteredAlerted = false;
                FreeDataHelper2.setEnabled(false);
            } else if (msg.what == 10211) {
            }
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        // resumePosition is cleared before seeking so a later prepare doesn't seek again. The seek
        // runs at once and again 800 ms later through SeekTask; for example, 45000 gives
        // seekTo(45000) twice.
        if (resumePosition > 0) {
            int seekOldPosition = resumePosition;
            resumePosition = 0;
            postDelayed(new SeekTask(this, seekOldPosition), 800);
            seekTo(seekOldPosition);
        }
        if (pendingResume) {
            pendingResume = false;
            handleMobileNetwork();
        }
        prepared = true;
        resumeOnPrepare = false;

    }

    @Override
    protected void onMobileNetworkConnected() {
        if (networkMode != 1) {
            // resumeOnPrepare is true only for a real switch from Wi-Fi (0), not from the unset
            // -1.
            resumeOnPrepare = (networkMode == 0);
            networkMode = 1;
        }
        if (isMeteredNetwork()) {
            PlayerCodecConfig config = getCodecConfig();
            // On metered free data, handling stops when there is no player, or an IJK player
            // without a requested seek. A non-IJK player that isn't prepared yet defers to
            // onPrepared through pendingResume.
            if (PlayerCodecConfig.Player.NONE.equals(config.a)
                    || PlayerCodecConfig.Player.IJK_PLAYER.equals(config.a) && !seekRequested) {
                return;
            }
            if (!PlayerCodecConfig.Player.IJK_PLAYER.equals(config.a) && !prepared) {
                pendingResume = true;
                return;
            }
        }
        super.onMobileNetworkConnected();
    }

    @Override
    protected void handleMobileNetwork() {
        // Restarts instead of using the default handling when a prepared metered stream can't
        // auto-play, or when the network just changed and a seek was requested. It also restarts
        // when playState is 1 and the network changed after preparation.
        boolean shouldSkip = isMeteredNetwork() && prepared && (!canAutoPlay() || (resumeOnPrepare && seekRequested));
        if (shouldSkip) {
            restartPlayback();
            return;
        }
        if (playState == 1 && prepared && resumeOnPrepare) {
            restartPlayback();
            return;
        }
        super.handleMobileNetwork();
    }

    protected void restartPlayback() {
        // The context is read before stopping. A positive position is kept for onPrepared, while 0
        // keeps any earlier resumePosition.
        Context ctx = getContext();
        playState = 0;
        int pos = getCurrentPosition();
        if (pos > 0)
            resumePosition = pos;
        stopPlayback();
        startPlayback(ctx, null);
    }

    @Override
    protected void onWifiConnected() {
        if (networkMode != 0) {
            // Mirrors onMobileNetworkConnected; a switch from mobile restarts at once whenever the
            // monitor reports a connection.
            resumeOnPrepare = (networkMode == 1);
            networkMode = 0;
        }
        boolean shouldSkip = NetworkMonitor.getInstance().isConnectedOrMobile() && resumeOnPrepare;
        if (shouldSkip) {
            restartPlayback();
            return;
        }
        super.onWifiConnected();
    }

    /**
     * Package-visible entry for SeekTask.
     */
    final void seekToPosition(int pos) {
        seekTo(pos);
    }

    /**
     * Only refreshPopupState calls this, after checking that popup is non-null and showing.
     */
    private void refreshPopup() {
        if (getActivity() == null) {
            return;
        }
        popup.setMessageVisibility(View.VISIBLE);
        popup.setSecondaryText(R.string.free_collector_audio_resume_mobile_network);
        // Size in KB is shown when it is known; for example, 2048000 bytes shows "2000", and 0
        // falls back to the text without a size.
        long totalBytes = getExpectedSize() / 1024;
        String message;
        if (totalBytes > 0) {
            message = getActivity().getString(R.string.free_collector_audio_resume_metered_network_with_size
                    , String.valueOf(totalBytes));
        } else {
            message = getActivity().getString(R.string.free_collector_audio_resume_metered_network);
        }
        if (FreeDataHelper.isFreeDataActive(getContext()) && FreeDataHelper2.isMobileNetwork()) {
            if (!isSpecialSource()) {
                popup.showMessage(R.string.play_track_title);
                popup.setSecondaryText(0);
                popup.setPrimaryText(message);
                onPopupUpdated();
                return;
            }
            // After a metered alert, a nonzero result code from the last free-data attempt is
            // shown in the message.
            if (meteredAlerted) {
                int freeDataResultCode = FreeDataHelper2.getLastResultCode();
                if (freeDataResultCode != 0 && getContext() != null) {
                    popup.showMessage(getContext().getString(R.string.free_collector_audio_resume_unavailable, String.valueOf(freeDataResultCode)));
                } else {
                    popup.showMessage(R.string.free_collector_audio_resume_not_meter);
                }
                popup.setPrimaryText(message);
                onPopupUpdated();
            } else {
                if (showFirstPrompt) {
                    popup.setMessageVisibility(View.GONE);

                    popup.setSecondaryText(0);
                    popup.setPrimaryText(R.string.free_collector_audio_resume);
                    onPopupUpdated();
                    showFirstPrompt = false;
                    return;
                }
                // On later refreshes the popup is replaced by a toast, and updatePlayState applies
                // the current playState.
                dismissPopup();
                pausePlayback();
                updatePlayState();
                ToastHelper3.showToastByRes(this, R.string.free_collector_audio_auto_resume_metered_network);
            }
            return;
        } else if (FreeDataHelper2.isMobileNetwork()) {
            popup.showMessage(R.string.free_collector_audio_resume_not_meter);
            popup.setPrimaryText(message);
            onPopupUpdated();
        } else if (isOnMobileData()) {
            popup.showMessage(R.string.free_collector_audio_resume_wifi_network);
            popup.setPrimaryText(message);
            onPopupUpdated();
        } else {
            dismissPopup();
        }
    }

    /**
     * Invoked when the popup is updated.
     */
    private void onPopupUpdated() {

    }

    /**
     * Hide popup message.
     */
    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Restarts playback when a reset is pending, the popup is showing and free data is active.
     */
    private void resumeAfterPopup() {
        boolean isLiveSpecial = !isSpecialSource();
        boolean isAfterData = (popup != null && popup.isShowing()) && isLiveSpecial == false;
        if (isAfterData) {
            if (pendingReset) {
                pendingReset = false;
                boolean isFreeDataActive = FreeDataHelper.isFreeDataActive(getContext());
                if (isFreeDataActive) {
                    popup.dismiss();
                    playState = 0;
                    restartPlayback();
                }
            }
        }
    }

    /**
     * True when the params' source matches one of three fixed names, and false without params.
     */
    protected boolean isSpecialSource() {
        PlayerParams playerParams = getPlayerParams();
        if (playerParams != null && playerParams.videoParams != null) {
            String from = playerParams.videoParams.getFrom();
            boolean isFromSpecialSource = StringDecoder.decode(new byte[]{}).equals(from)
                    || StringDecoder.decode(new byte[]{}).equals(from)
                    || StringDecoder.decode(new byte[]{}).equals(from);
            return isFromSpecialSource;
        }
        return false;
    }

    final String resolveSegmentUrl(int brick, int segIndex) {
        PlayerParams playerParams = getPlayerParams();
        Context ctx = getContext();
        // An empty string means no usable URL. That covers missing params or context, a negative
        // brick, a missing segment, or a brick at or past the URL count: brick 1 with one URL
        // returns "".
        if (playerParams == null || playerParams.videoParams == null || brick < 0 || ctx == null) {
            return "";
        }
        PlayIndex playIndex = playerParams.videoParams.getMediaResource().getPlayIndex();
        Segment segment = playIndex.getSegment(segIndex);
        if (segment == null || segment.urls == null || segment.urls.size() <= brick) {
            return "";
        }
        String url = (String) segment.urls.get(brick);
        // On metered free data the URL is rewritten; a result that isn't a free-data URL is
        // refused.
        if (isMeteredNetwork()) {
            url = FreeDataHelper2.getFreeDataUrl(ctx, url);
            if (!FreeDataHelper2.isFreeDataUrl(ctx, url)) {
                return "";
            }
        }
        // Stored back into the segment so that isSegmentAvailable later checks this same URL.
        segment.a = url;
        playIndex.A.set(segIndex, segment);

        return url;
    }

    /**
     * Returns false only when free data is active on mobile and the segment's stored URL isn't a
     * free-data URL; missing data counts as available.
     */
    final boolean isSegmentAvailable(PlayIndex playIndex, int position) {
        if (isLocalPlayback() || playIndex == null || playIndex.getSegment(position) == null) {
            return true;
        }
        String url = playIndex.getSegment(position).a;
        Context context = getContext();
        if (FreeDataHelper2.isFreeDataActiveOnMobile(context) && !FreeDataHelper2.isFreeDataUrl(context, url)) {
            return false;
        }
        return true;
    }

    final void refreshPopupState() {
        if (popup != null && popup.isShowing()) {
            // Reattaches to the current container before rebuilding the text; does nothing if the
            // popup is hidden.
            popup.attach(getAlertContainer(), popupListener);
            refreshPopup();
        }
    }
}
