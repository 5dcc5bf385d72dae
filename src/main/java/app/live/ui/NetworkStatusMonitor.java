/*
 * Process-wide singleton that turns NetworkMonitor connectivity callbacks into a stream of
 * bit-flag Integers. The constructor publishes the current flags before registering itself as a
 * listener, so the BehaviorSubject already holds a value before any change arrives, and each later
 * onNetworkChanged republishes. Subscribers of flagsObservable get the latest flags first,
 * delivered on the main thread.
 */
package app.live.ui;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public final class NetworkStatusMonitor
        implements NetworkMonitor.ConnectivityListener {
    private static NetworkStatusMonitor instance = null;
    private final NetworkMonitor settings;
    private Handler handler;
    private BehaviorSubject<Integer> flagsSubject;

    private NetworkStatusMonitor(NetworkMonitor settings) {
        this.handler = new Handler(Looper.getMainLooper());
        this.flagsSubject = BehaviorSubject.create();
        this.settings = settings;
        publishFlags();
        settings.addListener(this);
    }

    public static NetworkStatusMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkStatusMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStatusMonitor(NetworkMonitor.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Packs three NetworkMonitor checks into bits: 1 for isConnectedOrMobile, 256 for isConnected
     * and 16 for isWifi; for example, all three true gives 1 + 256 + 16 = 273.
     */
    private void publishFlags() {
        boolean connectedMobile = this.settings.isConnectedOrMobile();
        boolean cellularOn = this.settings.isConnected();
        boolean wifiOn = this.settings.isWifi();
        int value = 0 + (connectedMobile ? 1 : 0);
        value += (cellularOn ? 256 : 0);
        value += (wifiOn ? 16 : 0);

        this.flagsSubject.onNext(Integer.valueOf(value));
    }

    public void onNetworkChanged(int networkType) {
        publishFlags();
    }

    /**
     * Besides adding the listener, posts one callback on the main looper with the current network
     * type, so the caller sees the present state without waiting for a change.
     */
    public void register(final NetworkMonitor.ConnectivityListener listener) {
        this.settings.addListener(listener);
        this.handler.post(new Runnable() {
            public void run() {
                listener.onNetworkChanged(NetworkStatusMonitor.this.settings
                        .getNetworkType());
            }
        });
    }

    public void unregister(NetworkMonitor.ConnectivityListener listener) {
        this.settings.removeListener(listener);
    }

    public boolean isRestricted() {
        return (!this.settings.isConnected()) && (this.settings.isWifi());
    }

    public Observable<Integer> flagsObservable() {
        return this.flagsSubject.asObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }
}
