package app.live.ui;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Stand-in for the base library's Rx schedulers: the main thread's, and the io pool. */
public final class Schedulers2 {

    private Schedulers2() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler background() {
        return Schedulers.io();
    }
}
