/*
 * Process-wide singleton that tracks the active network as an int code and tells registered
 * listeners when that code changes. register stores a context, takes a first reading, and
 * subscribes a broadcast receiver whose events post a refresh to handler 2. Getters such as
 * getNetworkType refresh only when the last check is at least one second old, then read the cached
 * values under the class lock. A change of code also caches the network names and subtype class,
 * and a ListenerNotifier is posted to handler 0 for each listener. register should run first,
 * because every refresh reads the stored context.
 */
package app.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.annotation.UiThread;

import com.bilibili.base.connectivity.Connectivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.danmaku.android.log.BLog;

@SuppressWarnings("unused")
public final class NetworkMonitor {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static NetworkMonitor instance;
    /**
     * Synchronized list with initial room for four listeners. Iteration also happens inside
     * synchronized(listeners), which a synchronized wrapper needs for safe traversal.
     */
    private final List<ConnectivityListener> listeners = Collections.synchronizedList(new ArrayList<ConnectivityListener>(4));
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    private Context context;
    /**
     * Codes as updateNetworkInfo assigns them: 1 wifi, 2 mobile, 3 not connected, 4 some other
     * connected network, 5 ethernet; the initial value is 3.
     */
    private int networkType = 3;
    private int subtype = 3;
    private String typeName;
    private String subtypeName;
    private String displayName;
    /**
     * elapsedRealtime of the last reading; 0 makes the next getter reread at once.
     */
    private long lastCheckTime = 0;

    private NetworkMonitor() {
        intentFilter = new IntentFilter();
        intentFilter.setPriority(990);
        intentFilter.addAction(StringDecoder.decode(new byte[]{}));
    }

    public static NetworkMonitor getInstance() {
        if (null == instance) {
            synchronized (NetworkMonitor.class) {
                if (null == instance) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    private void updateNetworkInfo(NetworkInfo network) {
        // Starts at 4 so a connected network that is none of wifi, mobile or ethernet keeps that
        // code; a null or disconnected network gives 3.
        int connectivity = 4;
        if (null == network || !Connectivity.isConnected(network)) {
            connectivity = 3;
        } else if (Connectivity.isWifi(network)) {
            connectivity = 1;
        } else if (Connectivity.isMobile(network)) {
            connectivity = 2;
        } else if (Connectivity.isEthernet(network)) {
            connectivity = 5;
        }

        // The time is stamped even when the code is unchanged, so refreshIfStale waits another
        // second in either case.
        lastCheckTime = SystemClock.elapsedRealtime();
        // This unlocked early exit is only a shortcut. The locked recheck below stops two racing
        // updates from both applying the change and both notifying.
        if (networkType == connectivity) {
            return;
        }
        synchronized (NetworkMonitor.class) {
            if (networkType != connectivity) {
                String tName = null == network ? "" : network.getTypeName();
                String subTName = null == network ? "" : network.getSubtypeName();
                String displayName = null == network ? "" : Connectivity.getNetworkName(network.getType(), network.getSubtype());
                int subtype = null == network ? 4 : Connectivity.getNetworkClass(network.getType(), network.getSubtype());
                BLog.event(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + networkType + "=>" + connectivity);
                networkType = connectivity;
                this.typeName = tName;
                this.subtypeName = subTName;
                this.displayName = displayName;
                this.subtype = subtype;
                // Listeners hear only about code changes. Moving from one wifi network to another,
                // for example, keeps code 1 and updates neither the names nor the listeners.
                notifyListeners();
            }
        }
    }

    private void refreshIfStale() {
        // Example: after a check at 5000 ms, calls up to 5999 ms use the cached values, and a call
        // at 6000 ms rereads the network.
        if (SystemClock.elapsedRealtime() - lastCheckTime < 1000) {
            return;
        }
        refreshNetworkState();
    }

    private void refreshFromContext() {
        if (null == context) {
            resetState();
            return;
        }
        refreshNetworkState();
    }

    private void resetState() {
        synchronized (NetworkMonitor.class) {
            // Clearing the check time makes the next getter read the network again instead of
            // trusting the reset code.
            lastCheckTime = 0;
            networkType = 3;
            typeName = "";
            subtypeName = "";
            displayName = "";
        }
    }

    private void refreshNetworkState() {
        updateNetworkInfo(Connectivity.getActiveNetworkInfo(context));
    }

    /**
     * Listeners get the code captured before the loop, posted to handler 0, so they run later in
     * that handler's queue rather than inside this call.
     */
    private void notifyListeners() {
        synchronized (listeners) {
            if (listeners.isEmpty()) {
                return;
            }
        }
        synchronized (listeners) {
            int connectedNetworkType = this.networkType;
            for (ConnectivityListener listener : listeners) {
                HandlerUtils.post(0, new ListenerNotifier(listener, connectedNetworkType));
            }
        }
    }

    public void register(Context context) {
        this.context = context;
        // The first reading runs synchronously on the calling thread, before the receiver exists.
        refreshFromContext();
        receiver = new ConnectivityReceiver();
        this.context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Adding a listener that is already present, by its equals, throws IllegalStateException.
     */
    public void addListener(ConnectivityListener l) {
        synchronized (listeners) {
            if (listeners.contains(l)) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
            }
            listeners.add(l);
        }
    }

    public int getNetworkType() {
        refreshIfStale();
        synchronized (NetworkMonitor.class) {
            return networkType;
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(ConnectivityListener l) {
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                listeners.remove(l);
            }
        }
    }

    /**
     * Rereads at once, ignoring the one-second window, and returns the resulting code.
     */
    public int refreshAndGetNetworkType() {
        refreshNetworkState();
        return networkType;
    }

    public int getSubtype() {
        refreshIfStale();
        synchronized (NetworkMonitor.class) {
            return subtype;
        }
    }

    public boolean isConnected() {
        refreshIfStale();
        synchronized (NetworkMonitor.class) {
            return 1 == networkType;
        }
    }

    public boolean isWifi() {
        refreshIfStale();
        synchronized (NetworkMonitor.class) {
            return 2 == networkType;
        }
    }

    public boolean isConnectedOrMobile() {
        refreshIfStale();
        synchronized (NetworkMonitor.class) {
            // True for codes 1, 2 and 5; false for 3 and 4.
            return 1 == networkType || 2 == networkType || 5 == networkType;
        }
    }

    public interface ConnectivityListener {
        @UiThread
        void onNetworkChanged(int networkType);
    }

    /**
     * Carries the code captured when the change was notified, so a listener sees that change's
     * value even if another change lands before it runs.
     */
    static class ListenerNotifier implements Runnable {
        ConnectivityListener listener;
        int networkType;

        ListenerNotifier(ConnectivityListener listener, int networkType) {
            this.listener = listener;
            this.networkType = networkType;
        }

        @Override
        public void run() {
            listener.onNetworkChanged(networkType);
        }
    }

    final class ConnectivityReceiver extends BroadcastReceiver {

        final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshFromContext();
            }
        };

        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only posts work to handler 2; the actual reading happens there, and
            // refreshFromContext resets the state when no context is stored.
            HandlerUtils.post(2, refreshRunnable);
        }
    }
}
