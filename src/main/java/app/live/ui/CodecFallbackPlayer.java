/*
 * Retries playback after an error, first with the same codec configuration and then with the
 * selector's next fallback. onError saves the progress and posts retryTask, which runs switchCodec
 * on the current configuration. switchCodec counts attempts in d against the limit e and asks the
 * selector for the next configuration when the limit is reached. It then resets the controller and
 * resumes or restarts playback. onPrepared clears the counter and the selector's tried set after a
 * successful prepare.
 */
package app.live.ui;

import android.text.TextUtils;

import com.bilibili.lib.media.resource.PlayerCodecConfig;

import java.util.Locale;

import tv.danmaku.android.log.BLog;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class CodecFallbackPlayer extends AbstractPlayerPlugin {
    private static final String TAG = CodecFallbackPlayer.class.getSimpleName();

    private Runnable retryTask = new PlayerRetryTask(this);
    /**
     * Last positive progress seen at an error; it is preferred over bufferPercent when resuming.
     */
    private int savedPercent;
    private int bufferPercent;
    private boolean started;
    /**
     * With started and errorOccurred, this decides whether onPrepared pauses the re-prepared
     * player.
     */
    private boolean pendingPrepare = false;
    private boolean errorOccurred = false;

    /**
     * With e = 2, the first failure raises d from 0 to 1 and dispatches the same config again. The
     * second raises d to 2, so the selector supplies the next config with d reset to 0.
     */
    private void switchCodec(PlayerCodecConfig config) {
        CodecSelector codecSelector = getCodecSelector();
        PlayerParams params = getPlayerParams();
        if (params == null || codecSelector == null) {
            return;
        }
        boolean tencentFallback = false;
        // TENCENT_PLAYER configs never reach the selector. Below the limit the same config is
        // applied again, and at the limit a new default config is applied; both paths restart the
        // player instead of resuming.
        if (PlayerCodecConfig.Player.TENCENT_PLAYER.equals(config.a)) {
            config.d++;
            if (config.d >= config.e) {
                PlayerCodecConfig config1 = new PlayerCodecConfig();
                applyCodecConfig(config1);
                tencentFallback = true;
            } else {
                applyCodecConfig(config);
                tencentFallback = true;
            }
        } else {
            config.d++;
            if (config.d >= config.e) {
                config = codecSelector.nextCodecConfig(params.c, config);
                DebugLog.getInstance().add(TAG, "" + config.a.name());
                BLog.e(TAG, StringCipher.decode(new byte[]{}) + config.a.name());
                config.d = 0;
                applyCodecConfig(config);
            } else {
                DebugLog.getInstance().addFormatted(TAG, StringCipher.decode(new byte[]{}), config.a.name(), config.d);
                BLog.wfmt(TAG, StringCipher.decode(new byte[]{}), config.a.name(), config.d);
                getPlayerController().dispatch(MessageFactory2.create(config));
            }
        }

        // The config is read again after applying. A NONE player means no fallback is left, so a
        // failure event is posted and playback is not restarted.
        config = getCodecConfig();
        if (PlayerCodecConfig.Player.NONE.equals(config.a)) {
            postEvent(StringCipher.decode(new byte[]{}), getCodecConfig());
            String failMsg = StringCipher.decode(new byte[]{});
            DebugLog.getInstance().add(TAG, failMsg);
            BLog.e(TAG, failMsg);
            return;
        }
        postEvent(StringCipher.decode(new byte[]{}), getCodecConfig());
        getPlayerController().reset();
        if (tencentFallback) {
            restartPlayer(getPlayerContext(), null);
        } else {
            resume();
        }
        // The progress saved at the error wins, and the buffered value from events is used only
        // when none was saved. Progress is set only when the chosen value exceeds 100.
        int resumePercent = savedPercent > 0 ? savedPercent : bufferPercent;
        if (resumePercent > 100) {
            setPlaybackProgress(resumePercent);
        }
    }

    /**
     * Logs the current config and posts the retry with no delay unless the player is NONE.
     * Removing it first keeps one pending retry when errors arrive in quick succession.
     */
    private void scheduleRetry() {
        PlayerCodecConfig config = getCodecConfig();
        String msg = String.format(Locale.US, StringCipher.decode(new byte[]{}), config.a.name(), config.d);
        DebugLog.getInstance().add(TAG, msg);
        BLog.e(TAG, msg);
        if (!config.a.equals(PlayerCodecConfig.Player.NONE)) {
            removeCallbacks(retryTask);
            postDelayed(retryTask, 0);
        } else {
            DebugLog.getInstance().add(TAG, StringCipher.decode(new byte[]{}));
        }
    }

    @Override
    protected void applyCodecConfig(PlayerCodecConfig config) {
        // Every applied config gets an attempt limit of 2, whatever it carried before.
        config.e = 2;
        super.applyCodecConfig(config);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        String[] events = {StringCipher.decode(new byte[]{}), StringCipher.decode(new byte[]{})};
        registerEvents(this, events);
    }

    @Override
    public void resetState() {
        started = false;
        pendingPrepare = false;
        errorOccurred = false;
        super.resetState();
    }

    @Override
    public void onStart() {
        started = true;
        super.onStart();
        // This records whether the player is paused, read after super.onStart has run.
        pendingPrepare = isPaused();
    }

    final void retryCurrentConfig() {
        switchCodec(getCodecConfig());
    }

    final void onPendingFlagChanged(Object[] args) {
        // The flag is set to the inverse of the event's Boolean; it is reached through
        // PlayerArgsTask.
        pendingPrepare = !((Boolean) args[0]);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        // An error after start but before preparation has finished goes straight to the superclass
        // without a retry.
        if (started && getPlayerController() != null && !getPlayerController().isPrepared()) {
            return super.onError(mp, framework_err, impl_err);
        }

        if (started) {
            errorOccurred = true;
        }
        int percent = getPlaybackProgress();
        if (percent > 0) {
            savedPercent = percent;
        }
        getCodecConfig();
        scheduleRetry();
        return super.onError(mp, framework_err, impl_err);
    }

    @Override
    public void onEvent(String event, Object... args) {
        if (TextUtils.equals(event, StringCipher.decode(new byte[]{}))) {
            if (args != null && args.length > 0) {
                bufferPercent = (int) args[0];
            }
        } else if (StringCipher.decode(new byte[]{}).equals(event) && started) {
            // The Boolean event is handled later through a posted PlayerArgsTask, and only after
            // start.
            if (args.length > 0 && args[0] instanceof Boolean)
                post(new PlayerArgsTask(this, args));
        }
        super.onEvent(event, args);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // If an error occurred after start while a prepare was pending, the re-prepared player is
        // paused again and both flags are cleared, so the pause happens once.
        if (errorOccurred && started && pendingPrepare) {
            pause();
            syncPausedState();
            pendingPrepare = false;
            errorOccurred = false;
        }
        super.onPrepared(mp);
        PlayerCodecConfig config = getCodecConfig();
        // A successful prepare resets the attempt counter, so a later error starts again from the
        // same codec.
        if (config != null && !PlayerCodecConfig.Player.NONE.equals(config.a)) {
            config.d = 0;
        }
        CodecSelector selector = getCodecSelector();
        if (selector != null) {
            // Calling chooseCodec with nulls clears the selector's tried set; the returned default
            // is discarded.
            selector.chooseCodec(null, null);
        }
    }
}
