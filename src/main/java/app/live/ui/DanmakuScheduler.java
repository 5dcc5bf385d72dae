/*
 * Throttles incoming chat entries into timed batches for a history banner, and forwards gift
 * messages to it on its handler. Each added entry is queued with its arrival time, and schedule
 * posts a single drain task. The drain repeats itself every refresh interval while entries remain
 * and clears the scheduled flag once the queue empties. The flushAll flag carries a first-load
 * request from scheduling to the next drain, and gifts bypass the queue through a separate flush
 * task.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomDanmuConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class DanmakuScheduler implements DanmuListener {

    private LiveHistoryBanner view;

    private BiliLiveRoomDanmuConfig config;

    /**
     * Entries in arrival order, each paired with the time it was added.
     */
    private Queue<TimedSource> pendingQueue = new ArrayDeque<>();
    private ArrayList<LazyTextPair> batch = new ArrayList<>();
    private List<GiftMessage> pendingItems = new ArrayList<>();

    private boolean scheduled = false;
    /**
     * Set by postDrain, then passed to the view and cleared by the next drain.
     */
    private boolean flushAll;

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            view.enqueueMessages(pendingItems);
            pendingItems.clear();
        }
    };

    private Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            if (view == null) {
                return;
            }
            try {
                // The batch size is the view ratio times the row factor, truncated: a ratio of 10
                // with a factor of 0.55 gives 5.
                int maxBatch = (int) (view.getRatio() * config.mRefreshRowFactor);
                while (!pendingQueue.isEmpty()) {
                    long now = System.currentTimeMillis();
                    TimedSource t = pendingQueue.peek();
                    // Entries waiting longer than the max delay are flushed all at once
                    if (now - t.timestamp >= config.mMaxDelay) {
                        int size = pendingQueue.size();
                        for (int i = 0; i < size; i++) {
                            t = pendingQueue.poll();
                            batch.add(t.source);
                        }
                        break;
                    }
                    // Otherwise at most maxBatch entries move per run: with maxBatch 5 and 8 fresh
                    // entries, 5 go now and 3 wait for the next run.
                    if (batch.size() >= maxBatch) {
                        break;
                    }
                    batch.add(t.source);
                    pendingQueue.poll();
                }
                view.appendHistory(batch, flushAll);
                batch.clear();
                flushAll = false;
                if (!pendingQueue.isEmpty()) {
                    // Reposting only from inside the task keeps a single drain chain running at a
                    // time.
                    view.getHandler().postDelayed(this, config.mRefreshRate);
                } else {
                    scheduled = false;
                }
            } catch (NullPointerException e) {
                ErrorReporter.report(e);
                scheduled = false;
            }
        }
    };

    public DanmakuScheduler(LiveHistoryBanner view) {
        this.view = view;
        this.config = new BiliLiveRoomDanmuConfig(0.25, 100, 5000);
    }

    private void schedule(boolean isInit) {
        // Only a call made while no drain is pending posts one; later calls just leave their
        // entries queued.
        if (!scheduled) {
            scheduled = true;
            postDrain(isInit);
        }
    }

    private void postDrain(boolean isInit) {
        // The first-load flag is ORed in, so a request survives until a drain consumes it.
        flushAll = isInit || flushAll;
        if (!scheduled) {
            return;
        }
        // If the view is missing or hidden nothing is posted, and the flag is cleared so a later
        // add retries.
        if (!isViewReady()) {
            scheduled = false;
            return;
        }
        view.getHandler().post(drainTask);
    }

    private boolean isViewReady() {
        return view != null && view.isVisible();
    }

    /**
     * Removes pending tasks only; queued entries and gifts are kept.
     */
    public void stop() {
        view.getHandler().removeCallbacks(drainTask);
        view.getHandler().removeCallbacks(flushTask);
        scheduled = false;
    }

    @Override
    public void onDanmuListUpdated(List<LazyTextPair> list) {

    }

    @Override
    public void onDanmuAdded(LazyTextPair pair, boolean first) {
        if(pair == null){
            return;
        }
        TimedSource source = new TimedSource(pair, System.currentTimeMillis());
        pendingQueue.add(source);
        schedule(first);
    }

    @Override
    public void onGiftAdded(GiftMessage gift) {
        if (gift != null) {
            pendingItems.add(gift);
            // Gifts added while the view is hidden stay in the list until a later gift arrives
            // while it is visible.
            if (view != null && view.isVisible() && !pendingItems.isEmpty()) {
                view.getHandler().post(flushTask);
            }
        }
    }

    public void start() {
        schedule(true);
    }

}
