/*
 * Gathers stream stats and danmaku for an overlay view: the setters store counts and redraw a
 * single status line, incoming danmaku are kept in lists, and the timer measures the elapsed live
 * time.
 */
package com.bilibili.bilibililive.ui.livestreaming.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.SpecialDanmaku;
import app.live.ui.TextDanmaku;

/**
 * The danmaku overlay shown over other apps while the screen is streamed: the audience count (and the most seen),
 * the fans gained, the live time since its timer started, and the danmaku that came.
 */
public class FloatDanmakuView extends LinearLayout {
    private final TextView statusView;
    private final List<TextDanmaku> danmakus = new ArrayList<>();
    private final List<SpecialDanmaku> specialDanmakus = new ArrayList<>();
    private CommandListener commandListener;
    private int onlineCount;
    /**
     * Highest count ever passed to setOnlineCount, and it never goes down: counts 10, 25 and 12
     * leave it at 25 while the status line shows 12.
     */
    private int maxOnLines;
    private int fansIncrease;
    private boolean paused;
    /**
     * 0 means not started; measured on the elapsed-realtime clock, which keeps counting through
     * deep sleep and ignores wall-clock changes.
     */
    private long startTime;

    public FloatDanmakuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        statusView = new TextView(context);
        addView(statusView);
    }

    public void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    public boolean isDialogShowing() {
        return false;
    }

    public void addDanmaku(TextDanmaku danmaku) {
        danmakus.add(danmaku);
    }

    public void addSpecialDanmaku(SpecialDanmaku danmaku) {
        specialDanmakus.add(danmaku);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        updateStatus();
    }

    public void setOnlineCount(int count) {
        onlineCount = count;
        maxOnLines = Math.max(maxOnLines, count);
        updateStatus();
    }

    public void setFansIncrease(int increase) {
        fansIncrease = increase;
        updateStatus();
    }

    public void startTimer() {
        // Only the first call records the start, so later calls don't reset the live time.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public int getMaxOnLines() {
        return maxOnLines;
    }

    public int getLiveTimeInSeconds() {
        // Whole seconds, truncated: 125,900 ms after startTimer gives 125; before startTimer it
        // gives 0.
        return startTime == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    /**
     * Detaches from a ViewGroup parent, or else from the WindowManager that holds it as an
     * overlay; does nothing when not attached.
     */
    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        } else {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        }
    }

    private void updateStatus() {
        // Example: 120 online, 8 fans gained and paused give "120 / +8 ||".
        statusView.setText(onlineCount + " / +" + fansIncrease + (paused ? " ||" : ""));
    }

    /** Hears the commands given on the overlay. */
    public interface CommandListener {
    }
}
