/*
 * Player plugin that times playback spans and reports one stats event per session. A registered
 * event drives the timing: a true argument opens a span and a false one closes it, adding its
 * length to totalPlayTime. onPause and onError close an open span. Release and completion close it
 * and send the timers, speedCode, mode and type to StatsReporter2, then reset the timers. mode,
 * type and speedCode are read from the player's config when message 10201 arrives.
 */
package app.live.ui;

import android.content.Context;
import android.os.Message;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlaybackStatsReporter extends AbstractPlayerPlugin {
    private long startTime;
    private long totalPlayTime;
    private long pauseTime;
    private long resumeTime;
    private int mode;
    private int type;
    private long speedCode;
    private boolean paused = false;
    private boolean completed = false;

    /**
     * Sends nothing when no span ever started or speedCode is 0, but still resets. An open span is
     * closed first, and after a completion mode is forced to 2. For example, spans of 4200 and
     * 1900 ms give totalPlayTime 6100, reported as 6 seconds by integer division.
     */
    private void reportStats() {
        if (startTime == 0 || speedCode == 0) {
            resetStats();
            return;
        }
        if (paused) {
            pauseTime = System.currentTimeMillis();
            totalPlayTime += System.currentTimeMillis() - resumeTime;
            paused = false;
        }
        if (completed) {
            mode = 2;
        }
        Context context = getContext();
        String[] params = {
                String.valueOf(startTime),
                String.valueOf(pauseTime),
                String.valueOf(totalPlayTime / 1000),
                String.valueOf(speedCode),
                String.valueOf(mode),
                String.valueOf(type)
        };
        StatsReporter2.reportEvent(context, params);
        // Only the timers are cleared; mode, type, speedCode and completed keep their values.
        resetStats();
    }

    private void resetStats() {
        totalPlayTime = 0;
        resumeTime = 0;
        startTime = 0;
        pauseTime = 0;
    }

    @Override
    public boolean onMessage(Message message) {
        if (message.what == 10201) {
            PlayerParams params = getPlayerParams();
            // With no context, params or index, startTime is zeroed, so a report is skipped unless
            // a new span starts later.
            if (getContext() == null || params == null || params.c.f() == null || params.c.f().d() == null) {
                startTime = 0;
            } else {
                ConfigReader reader = ConfigReader.of(getParamsHolder().params);
                // Defaults are mode 1, type 0 and speedCode 0; a speedCode of 0 makes reportStats
                // skip sending.
                mode = (Integer) reader.get(StringDecoder.decode(new byte[]{}), 1);
                type = (Integer) reader.get(StringDecoder.decode(new byte[]{}), 0);
                speedCode = (Integer) reader.get(StringDecoder.decode(new byte[]{}), 0);
            }
        }
        return super.onMessage(message);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        reportStats();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerEvents(this, new String[]{StringDecoder.decode(new byte[]{})});
    }

    @Override
    public void onPause() {
        // Closes an open span so paused time is not counted.
        if (paused) {
            pauseTime = System.currentTimeMillis();
            totalPlayTime += System.currentTimeMillis() - resumeTime;
            paused = false;
        }
        super.onPause();
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        super.onCompletion(player);
        reportStats();
        // completed is set after this report, so it only affects later reports.
        completed = true;
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        if (paused) {
            pauseTime = System.currentTimeMillis();
            totalPlayTime += System.currentTimeMillis() - resumeTime;
            paused = false;
        }
        return super.onError(player, what, extra);
    }

    @Override
    public void onEvent(String eventName, Object... args) {
        // Only a non-null Boolean first argument is handled. true re-reads mode, sets startTime
        // once per session and marks the span start. false adds the elapsed span and records the
        // close time.
        if (StringDecoder.decode(new byte[]{}).equals(eventName) && args != null && args.length >= 1 && args[0] != null && args[0] instanceof Boolean) {
            paused = (boolean) args[0];
            if (paused) {
                mode = (Integer) ConfigReader.of(getParamsHolder().params).get(StringDecoder.decode(new byte[]{}), 1);
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                resumeTime = System.currentTimeMillis();
            } else {
                totalPlayTime += System.currentTimeMillis() - resumeTime;
                pauseTime = System.currentTimeMillis();
            }
        }
        super.onEvent(eventName, args);
    }
}
