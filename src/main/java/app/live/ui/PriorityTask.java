/*
 * Wraps a runnable with its dispatcher and a global creation number so a priority queue can order
 * it, and tells the dispatcher to remove it after it runs.
 */
package app.live.ui;

import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

class PriorityTask implements Comparable<PriorityTask>, Runnable {

    private static final AtomicInteger sequence = new AtomicInteger(1);
    final Runnable task;
    final Dispatchers.Dispatcher dispatcher;
    final int order;

    private PriorityTask(Dispatchers.Dispatcher dispatcher,
            Runnable task) {
        this.dispatcher = dispatcher;
        this.task = task;
        order = sequence.getAndIncrement();
    }

    public static PriorityTask wrap(Dispatchers.Dispatcher dispatcher,
            Runnable task) {
        return new PriorityTask(dispatcher, task);
    }

    /**
     * If both inner tasks are Comparable, their own ordering decides. Otherwise newer tasks sort
     * first: with order 5 against 3, 3 - 5 = -2, so task 5 reaches the queue head first.
     */
    public int compareWith(@NonNull PriorityTask another) {
        if (task instanceof Comparable<?> && another.task instanceof Comparable<?>) {
            @SuppressWarnings("unchecked")
            int value = ((Comparable<Runnable>) task).compareTo(another.task);
            return value;
        }
        return another.order - order;
    }

    @Override
    public int compareTo(@NonNull PriorityTask o) {
        return compareWith(o);
    }

    @Override
    public void run() {
        task.run();
        // Reached only when the task returns normally; a throwing task skips removal.
        dispatcher.remove(this);
    }
}
