package app.live.ui;

import android.animation.LayoutTransition;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of cards shown in a container: added items wait in a queue and are promoted one at a time
 * (promote() lays out the pending adds, moves and removes); a card whose time is up is removed.
 */
public abstract class BaseCardList {

    protected final ViewGroup container;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final List<CardItem> queue = new ArrayList<>();
    protected final List<CardItem> cards = new ArrayList<>();
    protected final List<CardItem> toAdd = new ArrayList<>();
    protected final List<CardItem> toRemove = new ArrayList<>();
    protected final List<CardItem> toMove = new ArrayList<>();
    protected final DurationPolicy durationPolicy = new DurationPolicy();
    protected final Scheduler scheduler = new Scheduler();
    protected int maxCards = 3;
    protected LayoutTransition transition;

    protected final ScheduleListener scheduleListener = new ScheduleListener() {
        @Override
        public void onScheduleEnd(BaseCardView card) {
            Object tag = card.getTag();
            if (tag instanceof CardItem) {
                toRemove.add((CardItem) tag);
                scheduler.kick();
            }
        }
    };

    public BaseCardList(ViewGroup container) {
        this.container = container;
    }

    public void add(CardItem item) {
        durationPolicy.recordGap(item);
        queue.add(item);
        scheduler.kick();
    }

    /** Takes the container's layout transition on first use. */
    protected void prepare() {
        if (transition == null && container.getLayoutTransition() != null) {
            transition = container.getLayoutTransition();
            attachEndListener();
        }
    }

    protected void attachEndListener() {
    }

    protected abstract void promote();

    protected abstract void removeItem(CardItem item);

    /** Runs promote() after a delay, one pending run at a time. */
    protected class Scheduler implements Runnable {
        private boolean pending;

        public void scheduleNext(long delay) {
            handler.removeCallbacks(this);
            pending = true;
            handler.postDelayed(this, delay);
        }

        void kick() {
            if (!pending) {
                scheduleNext(0);
            }
        }

        @Override
        public void run() {
            pending = false;
            promote();
        }
    }
}
