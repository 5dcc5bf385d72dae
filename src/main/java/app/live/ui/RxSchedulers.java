/*
 * Gives static access to the Android main-thread scheduler and RxJava's IO scheduler.
 */
package app.live.ui;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rx调度器
 */
public final class RxSchedulers {

	private static final String[] tags = new String[]{
			StringDecoder.decode(new byte[]{})
	};

	private static final Scheduler[] schedulers = new Scheduler[1];

	public static Scheduler mainThread() {
		return AndroidSchedulers.mainThread();
	}

	public static Scheduler io() {
		return Schedulers.io();
	}

}
