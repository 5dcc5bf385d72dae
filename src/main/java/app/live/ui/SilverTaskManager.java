/*
 * Keeps one silver task per Activity: it loads the current task from LiveRoomApi, runs a
 * TaskCountdown for the task's minutes, and fans load, tick, claim and error events out to every
 * registered SilverTaskListener. Countdown events reach listeners through a main-looper Handler.
 * When a claim succeeds and more tasks follow, the next task is loaded and the earned silver is
 * reported only after that load, through the pendingReward and pendingSilver pair. The calls run
 * in this order: getInstance, bind (which starts the heartbeat), addListener, refreshTask,
 * claimReward once the countdown reads zero, and then removeListener and unbind.
 */
package app.live.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityReceiveInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSilverAward;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSilverTask;
import com.bilibili.okretro.GeneralResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public class SilverTaskManager {

    /**
     * Keyed by Activity, so each screen gets its own manager; unbind removes the entry.
     */
    private static WeakHashMap<Activity, SilverTaskManager> instances = new WeakHashMap<>();
    private long roomId;
    private Activity activity;
    private BiliLiveSilverTask task;
    /**
     * Runs the heartbeat and the countdown listener posts on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TaskCountdown countdown;
    private List<SilverTaskListener> listeners = Collections.synchronizedList(new ArrayList<SilverTaskListener>());
    /**
     * Set together when a claim succeeds and the series continues; refreshTask reports
     * pendingSilver through onClaimable after its next result, success or error, and then clears
     * both.
     */
    private long pendingSilver;
    private boolean pendingReward;
    // Sends the online heartbeat every five minutes while an activity is bound
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            LiveRoomApi.getInstance().getUserOnlineHeart(roomId, LiveRoomApi.getDensityKey(AppContext2.getInstance().getContext()),
                    new ApiCallback4<BiliLiveActivityReceiveInfo>() {
                        @Override
                        public void onSuccess(BiliLiveActivityReceiveInfo data) {
                            // An empty or missing list is ignored; only a non-empty one opens the
                            // receive dialog.
                            if (data == null || data.mLists == null || data.mLists.isEmpty()) {
                            } else {
                                GiftDialogManager2.getInstance(activity).showReceiveDialog(data);
                            }
                        }

                        @Override
                        public boolean isCancelled() {
                            // Results are dropped once the activity is unbound or finishing; the
                            // other request callbacks below use the same test.
                            if (activity == null || activity.isFinishing()) {
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onError(Throwable t) {

                        }
                    });
            // Each run posts itself again, so the beat repeats until stopHeartbeat removes it from
            // the handler.
            handler.postDelayed(this, 300000);
        }
    };

    private SilverTaskManager() {

    }

    /**
     * Returns null for a null activity. Otherwise it creates a manager on the first request and
     * returns that same one until unbind drops the mapping.
     */
    public static SilverTaskManager getInstance(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (!instances.containsKey(activity)) {
            instances.put(activity, new SilverTaskManager());
        }
        return instances.get(activity);
    }

    private void post(Runnable what) {
        if (what == null) {
            return;
        }
        handler.post(what);
    }

    private void scheduleHeartbeat() {
        handler.postDelayed(heartbeatTask, 300000);
    }

    /**
     * Replaces any running timer with a new one for task.mMin minutes, so a reloaded task restarts
     * the countdown from its full length; task must already be set.
     */
    private void startCountdown() {
        if (countdown != null) {
            cancelCountdown();
            countdown = new TaskCountdown(task.mMin, this);
            countdown.start();
        } else {
            countdown = new TaskCountdown(task.mMin, SilverTaskManager.this);
            countdown.start();
        }
        // finished is true here only if start() already called onFinish, which CountDownTimer does
        // for a zero-length timer such as mMin 0.
        if (countdown != null && countdown.finished) {
            countdown.onFinish();
        }
    }

    private void cancelCountdown() {
        if (countdown != null) {
            countdown.cancel();
            // With no timer, getRemainingMillis returns -1 until a new task starts.
            countdown = null;
        }
    }

    private void stopHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
    }

    /**
     * A null activity is ignored. The first heartbeat goes out 300000 ms (five minutes) after
     * binding and uses this roomId.
     */
    public void bind(Activity activity, long roomId) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.roomId = roomId;
        scheduleHeartbeat();
    }

    /**
     * Removing the map entry makes a later getInstance build a fresh manager. The timer and
     * heartbeat stop only when no listener remains; while listeners remain, both keep running.
     */
    public void unbind(Activity activity) {
        if (instances.containsKey(activity)) {
            instances.remove(activity);
        }
        this.activity = null;
        task = null;
        pendingSilver = 0;
        if (listeners.isEmpty()) {
            cancelCountdown();
            stopHeartbeat();
        }
    }

    public void addListener(SilverTaskListener listener) {
        // Null and already-registered listeners are skipped, so each listener gets each event
        // once.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(SilverTaskListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void refreshTask(boolean force) {
        // force reloads even when a task is cached; without it, the request is made only when no
        // task is held.
        if (force || task == null) {
            LiveRoomApi.getInstance().getFreeSilverCurrentTask(new ApiCallback4<BiliLiveSilverTask>() {
                @Override
                public void onSuccess(BiliLiveSilverTask data) {
                    if (data != null) {
                        task = data;
                        // The countdown restarts before onTaskLoaded so listeners read the new
                        // timer, and onTaskLoaded comes before onClaimable so a presenter repaints
                        // for the new task before showing the held reward.
                        startCountdown();
                        for (SilverTaskListener listener : listeners) {
                            listener.onTaskLoaded();
                        }
                        if (pendingReward) {
                            for (SilverTaskListener listener : listeners) {
                                listener.onClaimable(pendingSilver);
                            }
                            pendingReward = false;
                            pendingSilver = 0;
                        }
                    }
                }

                @Override
                public boolean isCancelled() {
                    if (activity == null || activity.isFinishing()) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onError(Throwable e) {
                    // A failed load clears both the task and the timer; code -10017 is passed to
                    // listeners as an expired task.
                    task = null;
                    cancelCountdown();
                    if (e instanceof BiliApiException && ((BiliApiException)e).mCode == -10017) {
                        for (SilverTaskListener listener : listeners) {
                            listener.onTaskExpired();
                        }
                    }
                    // The held reward is reported here too, so the earned silver is still shown
                    // when the next load fails.
                    if (pendingReward) {
                        for (SilverTaskListener listener : listeners) {
                            listener.onClaimable(pendingSilver);
                        }
                        pendingReward = false;
                        pendingSilver = 0;
                    }
                }
            });
        }
    }

    public boolean hasTask() {
        synchronized (this) {
            return task != null ? true : false;
        }
    }

    public BiliLiveSilverTask getTask() {
        synchronized (this) {
            return task;
        }
    }

    public void claimReward() {
        if (task == null) {
            return;
        }
        // Sends the task's start and end times; listeners learn the outcome only through their
        // callbacks.
        LiveRoomApi.getInstance().getFreeSilverAward(task.mTimeStart, task.mTimeEnd, new ApiCallback3<GeneralResponse<BiliLiveSilverAward>>() {
            @Override
            public void onSuccess(GeneralResponse<BiliLiveSilverAward> data) {
                if (data != null) {
                    if (data.isSuccess() && data.data != null) {
                        // A successful claim updates the user's silver through UserSeedManager
                        // before any listener is told.
                        UserSeedManager.forActivity(activity).setSilver(data.data.mSilver);

                        // mIsEnd 1 ends the series: the task and timer are cleared before
                        // onClaimed, so a listener that checks hasTask sees no task.
                        if (data.data.mIsEnd == 1) {
                            task = null;
                            cancelCountdown();

                            for (SilverTaskListener listener : listeners) {
                                listener.onClaimed(data.data);
                            }
                        } else if (task != null) {
                            // More tasks follow: reload the next one and report this silver once it arrives
                            pendingSilver = task.mSilver;
                            pendingReward = true;

                            refreshTask(true);
                        }

                    } else if (data.code == -99 && data.data.mSurplusMinute > 0 && task != null) {
                        // Code -99 with minutes still left and a task held goes to
                        // onTaskLoadError, which shows the server message and repaints the badge.
                        for (SilverTaskListener listener : listeners) {
                            listener.onTaskLoadError(data);
                        }
                    } else if (data.code == -10017) {
                        // Code -10017 ends the task as a final claim would, but through
                        // onTaskEnded, which shows an award only when mAwardSilver is above zero.
                        task = null;
                        cancelCountdown();
                        for (SilverTaskListener listener : listeners) {
                            listener.onTaskEnded(data.data);
                        }
                    } else {
                        // Any other response goes to listeners as a claim error carrying the
                        // server message.
                        for (SilverTaskListener listener : listeners) {
                            listener.onClaimError(data);
                        }
                    }
                }
            }

            @Override
            public boolean isCancelled() {
                if (activity == null || activity.isFinishing()) {
                    return true;
                }
                return false;
            }

            @Override
            public void onError(Throwable th) {
                // Transport failures reach every listener wrapped in a BiliApiException; code -99
                // with a task held also forces a reload, which restarts the countdown.
                for (SilverTaskListener listener : listeners) {
                    listener.onClaimError(new BiliApiException(th));
                }
                if (th instanceof BiliApiException && ((BiliApiException)th).mCode == -99 && task != null) {
                    refreshTask(true);
                }
            }
        });
    }

    public long getRemainingMillis() {
        // Returns -1 when there is no timer, the last onTick value while it runs, and 0 after
        // onFinish; callers treat exactly 0 as claimable.
        if (countdown != null) {
            return countdown.remainingMillis;
        }
        return -1;
    }

    /**
     * Counts down taskMinutes in one-second steps, so 3 minutes gives 60 * 1000 * 3 = 180000 ms.
     * The owner is held weakly so the timer does not keep a manager alive; once the manager is
     * collected, ticks only update remainingMillis.
     */
    static class TaskCountdown extends CountDownTimer {
        private WeakReference<SilverTaskManager> owner;
        private long remainingMillis;
        private boolean finished;

        public TaskCountdown(int taskMinutes, SilverTaskManager owner) {
            super(60 * 1000 * taskMinutes, 1000);
            this.owner = new WeakReference<>(owner);
        }

        private SilverTaskManager getOwner() {
            return owner.get();
        }

        @Override
        public void onFinish() {
            // Zeroed before the post, so getRemainingMillis already reads 0 before any listener
            // runs.
            remainingMillis = 0;
            finished = true;
            final SilverTaskManager manager = getOwner();
            if (manager == null) {
                return;
            }
            manager.post(new Runnable() {
                @Override
                public void run() {
                    for (SilverTaskListener listener : manager.listeners) {
                        listener.onCountdownFinished(remainingMillis);
                    }
                }
            });
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Stored first so getRemainingMillis matches the latest tick; the listener loop runs
            // later on the handler.
            remainingMillis = millisUntilFinished;
            final SilverTaskManager manager = getOwner();
            if (manager == null) {
                return;
            }
            manager.post(new Runnable() {
                @Override
                public void run() {
                    for (SilverTaskListener listener : manager.listeners) {
                        listener.onCountdownTick(millisUntilFinished);
                    }
                }
            });
        }
    }

    /**
     * Tick and finish events arrive through the manager's main-looper handler; the other events
     * are called from inside the LiveRoomApi request callbacks.
     */
    public interface SilverTaskListener {
        void onCountdownTick(long remainingMillis);
        void onCountdownFinished(long remainingMillis);
        void onClaimed(BiliLiveSilverAward award);
        void onClaimable(long silver);
        void onTaskLoadError(GeneralResponse<BiliLiveSilverAward> response);
        void onClaimError(GeneralResponse<BiliLiveSilverAward> response);
        void onClaimError(Exception e);
        void onTaskLoaded();
        void onTaskEnded(BiliLiveSilverAward award);
        void onTaskExpired();
    }
}
