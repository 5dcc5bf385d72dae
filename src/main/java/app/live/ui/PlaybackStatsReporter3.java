/*
 * Turns player callbacks into PlayerSessionTracker calls, Analytics2 reports and a periodic
 * heartbeat for a LiveFragment. Native event 1 stores the request time and URL and refills the
 * stream fields through initSession. Event 2 stores the response time and sends the 301 report.
 * Event 131074 sets the session id passed to later tracker calls. onInfo, onEvent and onPrepared
 * forward player stages to the tracker, and two info codes also send reports 305 and 306.
 * onPrepared starts the heartbeat task. The playing-state event then either keeps it firing every
 * 15 seconds or stores the time left until the next beat.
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

public class PlaybackStatsReporter3 extends LiveFragment {

    /**
     * Policy handed to the session tracker. It ignores session info and allows free data only when
     * both FreeDataHelper2 checks pass.
     */
    static class PlaybackGuard implements PlaybackPolicy {
        private PlaybackGuard() {
        }

        public void onSessionInfo(@NonNull SessionInfo pendingData) {
        }

        public boolean shouldUseFreeData(Context context, PlayerParams data, long extraId) {
            if (!FreeDataHelper2.isFreeDataActiveOnMobile(context)
                || !FreeDataHelper2.isFreeDataPlayback(context, data, extraId)) {
                return false;
            }
            return true;
        }
    }

    private static final String logTag = StringDecoder.decode(new byte[]{});
    private int bufferCount;
    private int cacheCount;
    /**
     * Switched between defaultMode and boostMode by the Boolean event at the end of
     * onReceiveEvent, and reset to defaultMode by each initSession.
     */
    private int currentMode;
    private int defaultMode;
    private String deviceId;
    /**
     * Seconds covered by the heartbeats sent so far; each heartbeat sends the current value and
     * then adds 15.
     */
    private int elapsedSeconds = 0;
    private long flowBytes;
    private int formatId;
    private Runnable heartbeatTask;
    /**
     * Elapsed-realtime point that the next beat is counted from. It is set when the paused flag
     * turns on and moved forward 15000 ms by each heartbeat.
     */
    private long heartbeatTime;
    private String decoderName;
    private int networkType;
    private boolean paused;
    private long pauseTime;
    private int playerType;
    /**
     * Milliseconds left before the next beat when the flag turns back on. Each heartbeat sets it
     * to 0, which makes the task compute it afresh from heartbeatTime.
     */
    private long pendingTime;
    /**
     * Set only by a run of the task with the flag off, and cleared when startHeartbeat uses it, so
     * each off period leads to at most one resume.
     */
    private boolean scheduled;
    private PlayerSessionTracker sessionTracker;
    /**
     * Null until native event 131074 arrives; tracker calls made before then receive null.
     */
    private String sessionId;
    private long startPosition;
    private long requestTime;
    private long responseTime;
    private int boostMode;
    private long startTime;
    private String videoUrl;

    public PlaybackStatsReporter3() {
        // While the flag is set, reports a heartbeat and reposts itself every 15 seconds
        this.heartbeatTask = new Runnable() {
            @Override
            public void run() {
                if (PlaybackStatsReporter3.this.paused) {
                    PlaybackStatsReporter3.this.reportHeartbeat();
                    PlaybackStatsReporter3.this.postDelayed(this, 15000);
                    return;
                }
                PlaybackStatsReporter3.this.scheduled = true;
                if (PlaybackStatsReporter3.this.pendingTime == 0) {
                    PlaybackStatsReporter3.this.pendingTime = PlaybackStatsReporter3.this.heartbeatTime - PlaybackStatsReporter3.this.pauseTime;
                } else {
                    PlaybackStatsReporter3.this.pendingTime = PlaybackStatsReporter3.this.pendingTime - (PlaybackStatsReporter3.this.pauseTime - PlaybackStatsReporter3.this.heartbeatTime);
                }
            }
        };
        // Creating the tracker here means every callback can use it without a null check;
        // onRelease releases it.
        initHelper(AppContextHolder.getApplication());
    }

    private void reportFirstFrame() {
        // Measures from the startTime set in onViewCreated to this info callback. The 306 report
        // below has the same shape and differs only in its code and the info event that triggers
        // it.
        long cost = SystemClock.elapsedRealtime() - this.startTime;
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + cost);
        Analytics2.report(new RoomInfo.RoomInfoBuilder().setTitle(StringDecoder.decode(new byte[]{})).setSubtitle("305").setRoomId(this.playerType).setAreaId(this.currentMode).setCoverUrl(this.videoUrl).setOwnerName(this.deviceId).setOwnerFace(this.decoderName).setViewerCount(this.networkType).setStartTime(cost).build());
    }

    private void reportVideoRenderStart() {
        long cost = SystemClock.elapsedRealtime() - this.startTime;
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + cost);
        Analytics2.report(new RoomInfo.RoomInfoBuilder().setTitle(StringDecoder.decode(new byte[]{})).setSubtitle("306").setRoomId(this.playerType).setAreaId(this.currentMode).setCoverUrl(this.videoUrl).setOwnerName(this.deviceId).setOwnerFace(this.decoderName).setViewerCount(this.networkType).setStartTime(cost).build());
    }

    private void initSession() {
        long id;
        // With no signed-in user the id is 0; it is stored in startPosition and sent with every
        // heartbeat.
        UserInfo user = AccountManager.get(AppContextHolder.getApplication()).getUserInfo();
        if (user == null) {
            id = 0;
        } else {
            id = user.mid;
        }
        this.startPosition = id;
        // 0 is passed as the fallback, and the cast unboxes the result to an int.
        this.playerType = (Integer) ConfigReader.from(getPlayerParams().a).get(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
        this.deviceId = AppInfo.getDeviceId();
        // The stream fields are copied once per HTTP open; they keep these values until the next
        // native event 1.
        StatsBundle bundle = new StatsBundle(getCurrentPlayerParams());
        this.formatId = bundle.getFormatId();
        this.bufferCount = bundle.getBufferCount();
        this.networkType = bundle.getNetworkType();
        this.flowBytes = bundle.getFlowBytes();
        this.cacheCount = bundle.getRetryCount();
        this.defaultMode = bundle.getDefaultMode();
        // boostMode is always 3, and currentMode returns to defaultMode on every call, dropping
        // any earlier switch.
        this.boostMode = 3;
        this.currentMode = this.defaultMode;
    }

    private void startHeartbeat(long time) {
        // Acts only after the task has run with the flag off, and only when the heartbeat switch
        // is on.
        if (this.scheduled) {
            this.scheduled = false;
            if (PlayerConfig.Switches.isHeartbeatEnabled()) {
                scheduleHeartbeat(time);
            }
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        this.sessionTracker.release();
    }

    private void initHelper(Context context) {
        if (this.sessionTracker == null) {
            this.sessionTracker = new PlayerSessionTracker(context, new PlaybackGuard());
        }
    }

    private void scheduleHeartbeat(long time) {
        // Removing first keeps at most one copy of the task pending, so a new call replaces the
        // old delay instead of adding a second beat.
        removeCallbacks(this.heartbeatTask);
        postDelayed(this.heartbeatTask, time);
    }

    private void reportRetry(int firstRetry) {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + SystemClock.elapsedRealtime());
        // firstRetry is message.arg1 of message 60003.
        Analytics2.report(new RoomInfo.RoomInfoBuilder().setTitle(StringDecoder.decode(new byte[]{})).setSubtitle("304").setRoomId(this.playerType).setAreaId(this.currentMode).setOwnerName(this.deviceId).setLikeCount(firstRetry).setViewerCount(this.networkType).build());
    }

    private void reportHeartbeat() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + this.elapsedSeconds);
        HeartbeatApi.HeartbeatParams params = new HeartbeatApi.HeartbeatParams(this.playerType, this.startPosition, this.flowBytes, this.cacheCount, this.formatId, this.bufferCount, this.networkType, this.decoderName, this.currentMode, this.videoUrl, this.elapsedSeconds);
        ServiceLocator.create(HeartbeatApi.class).report(params).enqueue();
        // Moving heartbeatTime ahead by one interval keeps it on the schedule of the next beat.
        // The task uses it to work out the time left when the flag turns off.
        this.elapsedSeconds += 15;
        this.heartbeatTime += 15000;
        this.pendingTime = 0;
    }

    private void reportStall(int errorCode) {
        // Uses the times from native events 1 and 2. If the response is not later than the
        // request, for example when event 2 comes with no earlier event 1, nothing is reported.
        long cost = this.responseTime - this.requestTime;
        if (cost <= 0) {
            return;
        }
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + cost);
        RoomInfo.RoomInfoBuilder b = new RoomInfo.RoomInfoBuilder().setTitle(StringDecoder.decode(new byte[]{})).setSubtitle("301").setRoomId(this.playerType).setAreaId(this.currentMode).setCoverUrl(this.videoUrl).setOwnerName(this.deviceId).setViewerCount(this.networkType).setStartTime(cost).setFansCount(this.formatId);
        // Only codes of 400 or more are attached; a code such as 200 leaves that field unset.
        if (errorCode >= 400) {
            b.setLikeCount(errorCode);
        }
        Analytics2.report(b.build());
    }

    private void reportResume() {
        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + SystemClock.elapsedRealtime());
        Analytics2.report(new RoomInfo.RoomInfoBuilder().setTitle(StringDecoder.decode(new byte[]{})).setSubtitle("303").setRoomId(this.playerType).setAreaId(this.currentMode).setOwnerName(this.deviceId).setViewerCount(this.networkType).build());
    }

    @Override
    public void onEvent(int id, Object... args) {
        super.onEvent(id, args);
        IMediaPlayer player;
        switch (id) {
            case 65569:
                // Each of these events needs an IMediaPlayer as its first argument; anything else
                // is dropped without error.
                if (args != null && args.length > 0 && (args[0] instanceof IMediaPlayer)) {
                    player = (IMediaPlayer) args[0];
                    this.sessionTracker.onPlayerCreated(getPlayerParams(), player);
                    // The tracker sets its decoder name when the player is created; it is copied
                    // here for the later reports and heartbeats.
                    this.decoderName = this.sessionTracker.decoderName;
                    return;
                }
                return;
            case 65570:
                if (args != null && args.length > 0 && (args[0] instanceof IMediaPlayer)) {
                    this.sessionTracker.onPlayerBound(getPlayerParams(), (IMediaPlayer) args[0], this.sessionId);
                    return;
                }
                return;
            case 65571:
                if (args != null && args.length > 0 && (args[0] instanceof IMediaPlayer)) {
                    this.sessionTracker.onPlayerUnbound(getPlayerParams(), (IMediaPlayer) args[0], this.sessionId);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting point for the costs in reports 305 and 306.
        this.startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onNativeInvoke(int event, Bundle extras) {
        long offset;
        switch (event) {
            case 1:
                PlayerController3 controller;
                this.requestTime = SystemClock.elapsedRealtime();
                this.videoUrl = extras.getString("url", null);
                controller = getPlayerController();
                // With no controller the offset is 0.
                if (controller == null) {
                    offset = 0;
                } else {
                    offset = controller.getCurrentPosition();
                }
                this.sessionTracker.onHttpOpen(getPlayerParams(), offset, this.videoUrl);
                // Runs after the tracker call, so the tracker sees the previous stream fields
                // while the reports that follow see the new ones.
                initSession();
                break;
            case 2:
                long start;
                PlayerController3 controller2;
                int t = extras.getInt(StringDecoder.decode(new byte[]{}), 0);
                int status = extras.getInt(StringDecoder.decode(new byte[]{}), 0);
                this.responseTime = SystemClock.elapsedRealtime();
                // The 301 report is sent before the tracker is told the connection opened.
                reportStall(status);
                controller2 = getPlayerController();
                if (controller2 == null) {
                    start = 0;
                } else {
                    start = controller2.getCurrentPosition();
                }
                this.sessionTracker.onHttpOpened(getPlayerParams(), start, this.videoUrl, status, this.sessionId, t);
                break;
            case 131074:
                this.sessionId = extras.getString("", null);
                break;
        }
        // Every native event is passed on to the superclass, whether or not it was handled here.
        return super.onNativeInvoke(event, extras);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 10205:
                reportResume();
                break;
            case 60003:
                reportRetry(message.arg1);
                break;
        }
        return super.handleMessage(message);
    }

    @Override
    public boolean onInfo(IMediaPlayer kp, int what, int extra) {
        switch (what) {
            case 3:
                this.sessionTracker.onVideoRenderingStart(getPlayerParams(), kp, this.sessionId);
                reportFirstFrame();
                break;
            case 701:
                // An extra of -1 skips the buffering start, but the matching 702 is still
                // forwarded.
                if (extra != -1) {
                    this.sessionTracker.onBufferingStart(getPlayerParams(), kp, this.sessionId);
                    break;
                }
                break;
            case 702:
                this.sessionTracker.onBufferingEnd(getPlayerParams(), kp, this.sessionId);
                break;
            case 10002:
                this.sessionTracker.onAudioRenderingStart(getPlayerParams(), kp, this.sessionId);
                reportVideoRenderStart();
                break;
            case 10003:
                this.sessionTracker.onAudioDecodedStart(getPlayerParams(), kp, this.sessionId);
                break;
            case 10004:
                this.sessionTracker.onVideoDecodedStart(getPlayerParams(), kp, this.sessionId);
                break;
            case 10005:
                this.sessionTracker.onOpenInput(getPlayerParams(), kp, this.sessionId);
                break;
            case 10006:
                this.sessionTracker.onFindStreamInfo(getPlayerParams(), kp, this.sessionId);
                break;
            case 10007:
                this.sessionTracker.onComponentOpen(getPlayerParams(), kp, this.sessionId);
                break;
        }
        return super.onInfo(kp, what, extra);
    }

    @Override
    public void onPrepared(IMediaPlayer kp) {
        super.onPrepared(kp);
        // Clearing scheduled and running the task at once means that with the flag off the run
        // only arms scheduled and stores pendingTime, while with it on the first beat goes out
        // immediately.
        this.scheduled = false;
        this.sessionTracker.onPrepared(getPlayerParams(), kp, this.sessionId);
        if (PlayerConfig.Switches.isHeartbeatEnabled()) {
            scheduleHeartbeat(0);
        }
    }

    @Override
    public void onReceiveEvent(String name, Object... args) {
        if (PlayerEvents.PLAYING_STATE_CHANGED.equals(name)) {
            // Example: the flag turns on at T, so beats go out at T and T+15000 and heartbeatTime
            // becomes T+30000. It turns off at T+20000, so pendingTime becomes 10000. It turns on
            // again at R, so the next beat comes 10000 ms later. If it turns off 4000 ms after R,
            // pendingTime drops to 6000.
            if (args != null && args.length >= 1 && args[0] != null && (args[0] instanceof Boolean)) {
                this.paused = ((Boolean) args[0]).booleanValue();
                if (this.paused) {
                    startHeartbeat(this.pendingTime);
                    this.heartbeatTime = SystemClock.elapsedRealtime();
                } else {
                    this.pauseTime = SystemClock.elapsedRealtime();
                    scheduleHeartbeat(0);
                }
            }
        } else if (PlayerEvents.PLAYER_REFRESHED.equals(name)) {
            scheduleHeartbeat(0);
        } else if (StringDecoder.decode(new byte[]{}).equals(name) && args[0] != null && (args[0] instanceof Boolean)) {
            int i;
            if (((Boolean) args[0]).booleanValue()) {
                i = this.boostMode;
            } else {
                i = this.defaultMode;
            }
            this.currentMode = i;
        }
        super.onReceiveEvent(name, args);
    }
}
