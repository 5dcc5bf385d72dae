/*
 * Measures a live player's startup and playback and sends the results as analytics events and
 * periodic heartbeats. onNativeInvoke marks the open start and end, stores the URL, loads config
 * fields and reports load time. onInfo and onPlayerEvent forward player milestones to a
 * PlayerStatsTracker and report costs measured from onViewCreated. handleMessage reports play
 * start and errors. The heartbeat runnable, onEvent and scheduleHeartbeat share the active flag
 * and timing fields to report every 15 s and, after a pause, resume with only the time left.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;

import tv.danmaku.android.log.BLog;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlaybackStatsReporter2 extends BaseVideoFragment {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    /**
     * Set in onViewCreated; baseline for the first-frame and startup costs.
     */
    private long viewStartTime;
    /**
     * Open start and end times from onNativeInvoke, subtracted in reportLoadTime.
     */
    private long loadStartTime;
    private long loadEndTime;
    private String videoUrl;
    private int videoType;
    private int qualityLevel;
    /**
     * Filled from AccountManager's getMid, not from the player config, and sent only in
     * heartbeats.
     */
    private long memorySize;
    private int bitrate;
    private int sourceType;
    private int screenType;
    private String deviceId;
    private String decoderName;
    private String extraTag;
    private int decodeMode;
    private long cacheSize;
    /**
     * Seconds value sent with each heartbeat and raised by 15 after sending, so the first
     * heartbeat carries 0 and the third 30.
     */
    private int playedSeconds = 0;

    /**
     * Last Boolean received with the first event key in onEvent; decides whether the heartbeat
     * task reports or records a pause.
     */
    private boolean isBuffering;
    private long pauseTime;
    /**
     * Moved to the resume time on a true event and forward 15000 ms after each report; the pause
     * arithmetic subtracts from it.
     */
    private long reportTimeMs;
    /**
     * Milliseconds left until the next heartbeat when playback resumes; zero right after a report.
     */
    private long pendingPlayTime;
    /**
     * Set when the task records a pause and consumed by scheduleHeartbeat, so each pause allows
     * one rescheduled resume.
     */
    private boolean pendingStart;

    private PlayerStatsTracker reporter;

    // Reports progress every 15 s while active; otherwise keeps the time left until the next report.
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (isBuffering) {
                reportPlayProgress();
                postDelayed(this, 15000L);
            } else {
                // Example: when a report has moved reportTimeMs to 20000 and a pause comes at
                // 12000, pendingPlayTime becomes 20000 - 12000 = 8000; after a resume at 30000
                // (reportTimeMs = 30000) and another pause at 33000, it drops to 8000 - 3000 =
                // 5000.
                pendingStart = true;
                if (pendingPlayTime == 0) {
                    pendingPlayTime = reportTimeMs - pauseTime;
                } else {
                    pendingPlayTime -= (pauseTime - reportTimeMs);
                }
            }
        }
    };

    /**
     * The tracker exists from construction, before any player callback uses it.
     */
    public PlaybackStatsReporter2() {
        createHelper(AppContextHolder.getApplication());
    }

    /**
     * With no player params the previous values stay. The casts expect Integer values and a Long
     * for the cache entry; another stored type throws ClassCastException.
     */
    private void loadPlayerParams() {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return;
        }
        ConfigReader configHolder = ConfigReader.from(params);
        memorySize = AccountManager.get(AppContextHolder.getApplication()).getMid();
        deviceId = AppInfo.getDeviceId();
        sourceType = (Integer) configHolder.get(StringDecoder.decode(new byte[]{}), 0);
        bitrate = (Integer) configHolder.get(StringDecoder.decode(new byte[]{}), 0);
        screenType = (Integer) configHolder.get(StringDecoder.decode(new byte[]{}), 0);
        qualityLevel = (Integer) configHolder.get(StringDecoder.decode(new byte[]{}), 0);
        Long memCacheCount = (Long) configHolder.get(StringDecoder.decode(new byte[]{}), 0L);
        cacheSize = memCacheCount.longValue();
        decodeMode = (Integer) configHolder.get(StringDecoder.decode(new byte[]{}), 0);
        videoType = (Integer) configHolder.get(StringDecoder.decode(new byte[]{}), 0);
    }

    /**
     * Sent when message 10205 arrives; carries the config fields and device id with event code
     * 303.
     */
    private void reportPlayStart() {
        BLog.d(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}) + SystemClock.elapsedRealtime());
        Analytics2.report(new RoomInfo.RoomInfoBuilder()
                .setTitle(StringDecoder.decode(new byte[]{}))
                .setSubtitle("303")
                .setRoomId(sourceType)
                .setAreaId(videoType)
                .setOwnerName(deviceId)
                .setViewerCount(qualityLevel)
                .build());
    }

    /**
     * Cost is the elapsed time since onViewCreated: a view created at 10000 ms and a first frame
     * at 11250 ms report 1250 ms under code 305.
     */
    private void reportFirstFrame() {
        long firstFrameCost = SystemClock.elapsedRealtime() - viewStartTime;
        BLog.d(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}) + firstFrameCost);
        Analytics2.report(new RoomInfo.RoomInfoBuilder()
                .setTitle(StringDecoder.decode(new byte[]{}))
                .setSubtitle("305")
                .setRoomId(sourceType)
                .setAreaId(videoType)
                .setCoverUrl(videoUrl)
                .setOwnerName(deviceId)
                .setOwnerFace(decoderName)
                .setViewerCount(qualityLevel)
                .setStartTime(firstFrameCost)
                .build());
    }

    /**
     * The player error code from the message's arg1 travels in the like-count field under code
     * 304.
     */
    private void reportPlaybackError(int what) {
        BLog.d(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}) + SystemClock.elapsedRealtime());
        Analytics2.report(new RoomInfo.RoomInfoBuilder()
                .setTitle(StringDecoder.decode(new byte[]{}))
                .setSubtitle("304")
                .setRoomId(sourceType)
                .setAreaId(videoType)
                .setOwnerName(deviceId)
                .setLikeCount(what)
                .setViewerCount(qualityLevel)
                .build());
    }

    /**
     * Same cost formula as reportFirstFrame, under code 306, reached from info code 10002.
     */
    private void reportStartupComplete() {
        long startupCost = SystemClock.elapsedRealtime() - viewStartTime;
        BLog.d(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}) + startupCost);
        Analytics2.report(new RoomInfo.RoomInfoBuilder()
                .setTitle(StringDecoder.decode(new byte[]{}))
                .setSubtitle("306")
                .setRoomId(sourceType)
                .setAreaId(videoType)
                .setCoverUrl(videoUrl)
                .setOwnerName(deviceId)
                .setOwnerFace(decoderName)
                .setViewerCount(qualityLevel)
                .setStartTime(startupCost)
                .build());
    }

    /**
     * The request is enqueued, so it runs asynchronously; the counters advance whether or not it
     * succeeds, and clearing pendingPlayTime makes the next pause compute its remainder from
     * reportTimeMs afresh.
     */
    private void reportPlayProgress() {
        BLog.d(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}) + playedSeconds);
        HeartbeatApi.HeartbeatParams params = new HeartbeatApi.HeartbeatParams(sourceType, memorySize, cacheSize, decodeMode, bitrate, screenType, qualityLevel, decoderName, videoType, videoUrl, playedSeconds);
        ServiceLocator.create(HeartbeatApi.class).report(params).enqueue();
        playedSeconds += 15;
        reportTimeMs += 15000;
        pendingPlayTime = 0;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        registerEvents(this, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        viewStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                reporter.onVideoRenderingStart(getPlayerContext(), iMediaPlayer, extraTag);
                reportFirstFrame();
                break;
            }
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                if (extra != -1) {
                    reporter.onBufferingStart(getPlayerContext(), iMediaPlayer, extraTag);
                }
                break;
            }
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                reporter.onBufferingEnd(getPlayerContext(), iMediaPlayer, extraTag);
                break;
            }
            case 10002: {
                reporter.onAudioRenderingStart(getPlayerContext(), iMediaPlayer, extraTag);
                reportStartupComplete();
                break;
            }
            case 10003: {
                reporter.onAudioDecodedStart(getPlayerContext(), iMediaPlayer, extraTag);
                break;
            }
            case 10004: {
                reporter.onVideoDecodedStart(getPlayerContext(), iMediaPlayer, extraTag);
                break;
            }
            case 10005: {
                reporter.onOpenInput(getPlayerContext(), iMediaPlayer, extraTag);
                break;
            }
            case 10006: {
                reporter.onFindStreamInfo(getPlayerContext(), iMediaPlayer, extraTag);
                break;
            }
            case 10007: {
                reporter.onComponentOpen(getPlayerContext(), iMediaPlayer, extraTag);
                break;
            }
            default:
                break;
        }
        // Every info code, known or not, still reaches the superclass.
        return super.onInfo(iMediaPlayer, what, extra);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        super.onPrepared(iMediaPlayer);
        // Clearing pendingStart makes scheduleHeartbeat ignore resume events until the task has
        // recorded a pause; with heartbeats enabled the task then runs at once, reporting only if
        // the active flag is already true.
        pendingStart = false;
        reporter.onPrepared(getPlayerContext(), iMediaPlayer, extraTag);
        if (PlayerConfig.Heartbeat.isEnabled()) {
            restartHeartbeat(0);
        }
    }

    private void scheduleHeartbeat(long delay) {
        // A call without a recorded pause does nothing; pendingStart is consumed even when
        // heartbeats are disabled.
        if (pendingStart) {
            pendingStart = false;
        } else {
            return;
        }
        if (PlayerConfig.Heartbeat.isEnabled()) {
            restartHeartbeat(delay);
        }
    }

    private void restartHeartbeat(long delay) {
        // Removing first keeps an earlier queued run from firing alongside the new one.
        removeCallbacks(heartbeatTask);
        postDelayed(heartbeatTask, delay);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10205: {
                reportPlayStart();
                break;
            }
            case 60003: {
                reportPlaybackError(msg.arg1);
                break;
            }
            default: {
                break;
            }
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onEvent(String key, Object... args) {
        if (StringDecoder.decode(new byte[]{}).equals(key)) {
            if (args != null && args.length >= 1 && args[0] != null && args[0] instanceof Boolean) {
                isBuffering = (boolean) args[0];
                // Resume: the delay is the remaining pendingPlayTime, and reportTimeMs is set only
                // afterwards, as the anchor a later pause subtracts from. Pause: the task runs at
                // once with the flag false, so it records the remainder instead of reporting.
                // Arguments that are not a Boolean are ignored.
                if (isBuffering) {
                    scheduleHeartbeat(pendingPlayTime);
                    reportTimeMs = SystemClock.elapsedRealtime();
                } else {
                    pauseTime = SystemClock.elapsedRealtime();
                    restartHeartbeat(0);
                }
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(key)) {
            // The second key runs the task at once: it reports immediately when active, otherwise
            // records a pause.
            restartHeartbeat(0);
        }
        super.onEvent(key, args);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released after the superclass has stopped; the tracker is not recreated, since
        // createHelper runs only from the constructor.
        reporter.release();
    }

    @Override
    public void onPlayerEvent(int eventType, Object... args) {
        super.onPlayerEvent(eventType, args);
        switch (eventType) {
            case 65569: {
                if (args != null && args.length > 0 && args[0] instanceof IMediaPlayer) {
                    // The tracker's decoderName is copied here and later sent in first-frame,
                    // startup and heartbeat reports. Arguments that are not a player are ignored.
                    reporter.onCreatePlayerStart(getPlayerContext(), (IMediaPlayer) args[0]);
                    decoderName = reporter.decoderName;
                    return;
                }
                return;
            }
            case 65570: {
                if (args != null && args.length > 0 && args[0] instanceof IMediaPlayer) {
                    reporter.onCreatePlayerComplete(getPlayerContext(), (IMediaPlayer) args[0], extraTag);
                    return;
                }
                return;
            }
            case 65571: {
                if (args != null && args.length > 0 && args[0] instanceof IMediaPlayer) {
                    reporter.onCreatePlayerError(getPlayerContext(), (IMediaPlayer) args[0], extraTag);
                    return;
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public boolean onNativeInvoke(int what, Bundle args) {
        long position = 0L;
        switch (what) {
            case 1: {
                loadStartTime = SystemClock.elapsedRealtime();
                // The URL stays null when the bundle has no entry.
                videoUrl = args.getString("url", null);
                PlayerController3 controller = getPlayerController();
                if (controller != null) {
                    position = controller.getCurrentPosition();
                }
                reporter.onOpenStart(getPlayerContext(), position, videoUrl);
                // Config fields are reloaded on every open, so later reports use the current
                // stream's values.
                loadPlayerParams();
                break;
            }
            case 2: {
                int openResult = args.getInt(StringDecoder.decode(new byte[]{}), 0);
                int statusCode = args.getInt(StringDecoder.decode(new byte[]{}), 0);
                loadEndTime = SystemClock.elapsedRealtime();
                // The load time is reported before the tracker receives the open end.
                reportLoadTime(statusCode);
                PlayerController3 controller = getPlayerController();
                long endPosition;
                if (controller != null) {
                    endPosition = controller.getCurrentPosition();
                } else {
                    // position is still 0 in this case, so without a controller the end position
                    // is 0.
                    endPosition = position;
                }
                reporter.onOpenEnd(getPlayerContext(), endPosition, videoUrl, statusCode, extraTag, openResult);
                break;
            }
            case 131074:
                extraTag = args.getString("", null);
                break;
            default:
                break;
        }
        return super.onNativeInvoke(what, args);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void createHelper(Context context) {
        if (reporter == null) {
            reporter = new PlayerStatsTracker(context, new DefaultCallback());
        }
    }

    /**
     * Counts playback as free data only when free data is active on the mobile network, leaving
     * the decision to FreeDataHelper2; stats events are ignored.
     */
    static class DefaultCallback implements PlayerStatsCallback {
        private DefaultCallback() {
        }

        @Override
        public boolean isFreeDataPlayback(Context context, PlayerParams params, long duration) {
            if (FreeDataHelper2.isFreeDataActiveOnMobile(context)) {
                return FreeDataHelper2.isFreeDataPlayback(context, params, duration);
            }
            return false;
        }

        @Override
        public void onStatsEvent(@NonNull PlayerStatsEvent event) {
        }
    }

    /**
     * Skipped unless the open took a positive time: an open from 5000 ms to 5320 ms reports 320 ms
     * under code 301, with the bitrate in the fans-count field.
     */
    private void reportLoadTime(int statusCode) {
        long loadTime = loadEndTime - loadStartTime;
        if (loadTime <= 0) {
            return;
        }
        BLog.d(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}) + loadTime);
        RoomInfo.RoomInfoBuilder builder = new RoomInfo.RoomInfoBuilder()
                .setTitle(StringDecoder.decode(new byte[]{}))
                .setSubtitle("301")
                .setRoomId(sourceType)
                .setAreaId(videoType)
                .setCoverUrl(videoUrl)
                .setOwnerName(deviceId)
                .setViewerCount(qualityLevel)
                .setStartTime(loadTime)
                .setFansCount(bitrate);
        // Error responses also carry their status code
        if (statusCode >= 400) {
            builder.setLikeCount(statusCode);
        }
        Analytics2.report(builder.build());
    }
}
