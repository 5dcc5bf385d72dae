/*
 * Fans package events out to registered listeners across the process. Callers push a package with
 * dispatchPackage or a cleared signal with notifyCleared, and listeners receive it in registration
 * order; registration ignores null and duplicate listeners.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LivePackageDispatcher {
    private static LivePackageDispatcher instance = new LivePackageDispatcher();
    private List<Listener> listeners;

    public interface Listener {
        void onCleared();

        void onPackage(BiliLivePackage biliLivePackage, int i);
    }

    private LivePackageDispatcher() {
        this.listeners = Collections.synchronizedList(new ArrayList());
    }

    public static LivePackageDispatcher getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public void dispatchPackage(BiliLivePackage pkg, int room) {
        // A null package or a room of 0 is dropped without notifying anyone.
        if (pkg != null && room != 0) {
            for (Listener listener : this.listeners) {
                if (listener != null) {
                    listener.onPackage(pkg, room);
                }
            }
        }
    }

    public void notifyCleared() {
        // Unlike dispatchPackage, this has no guard and always reaches every non-null listener.
        for (Listener listener : this.listeners) {
            if (listener != null) {
                listener.onCleared();
            }
        }
    }
}
