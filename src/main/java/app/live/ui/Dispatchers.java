/*
 * Groups the Dispatcher contract for starting, running, scheduling and removing tasks with a
 * factory that builds an ExecutorDispatcher for a given core thread count.
 */
package app.live.ui;

public class Dispatchers {

    public interface Dispatcher {

        void start();

        void execute(Runnable runnable);

        void schedule(Runnable command, long delay);

        void remove(Runnable task);

        boolean isRunning();

        void shutdown();
    }

    public static class DispatcherFactory {

        public static ExecutorDispatcher create(int core) {
            return new ExecutorDispatcher(core);
        }
    }
}
