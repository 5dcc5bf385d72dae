/*
 * Caches one activity's coin balance and reports it to listeners, keeping one manager per activity
 * in a weak map. forActivity returns that manager. bind or refresh records the activity and, for a
 * logged-in account, either stores a given seed and notifies or fetches one from the API, whose
 * reply is stored and broadcast. setCoins and setSilver adjust the cached values, and release
 * drops the manager and its data.
 */
package app.live.ui;

import android.app.Activity;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public class UserSeedManager {
    /**
     * Weak keys let an activity that is no longer referenced elsewhere drop out of the map.
     */
    private static WeakHashMap<Activity, UserSeedManager> instances = new WeakHashMap();
    /**
     * Set by bind and read by the fetch callback to decide whether to cancel.
     */
    private WeakReference<Activity> activityRef;
    private List<Listener> listeners = Collections.synchronizedList(new ArrayList());
    private BiliLiveUserSeed seed;

    public interface Listener {
        void onCoinsChanged(long j, long j2);
    }

    private UserSeedManager() {
    }

    public static UserSeedManager forActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Returns the same manager for the same activity until release removes it.
        if (!instances.containsKey(activity)) {
            instances.put(activity, new UserSeedManager());
        }
        return (UserSeedManager) instances.get(activity);
    }

    private void fetchSeed() {
        LiveRoomApi.getInstance().getUserSeeds(new ApiCallback4<BiliLiveUserSeed>() {
            public void onSuccess(BiliLiveUserSeed seed) {
                UserSeedManager.this.seed = seed;
                UserSeedManager.this.notifyListeners();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public boolean isCancelled() {
                // Cancels when no activity is bound, when the activity has been collected, or when
                // it is finishing.
                if (UserSeedManager.this.activityRef == null || UserSeedManager.this.activityRef.get() == null || ((Activity) UserSeedManager.this.activityRef.get()).isFinishing()) {
                    return true;
                }
                return false;
            }
        });
    }

    private void notifyListeners() {
        if (this.seed != null) {
            for (Listener listener : this.listeners) {
                if (listener != null) {
                    listener.onCoinsChanged(this.seed.mGold, this.seed.mSilver);
                }
            }
        }
    }

    /**
     * -1 means no seed is held yet, which is distinct from a real balance of 0.
     */
    public long getGold() {
        if (this.seed == null) {
            return -1;
        }
        return this.seed.mGold;
    }

    public long getSilver() {
        if (this.seed == null) {
            return -1;
        }
        return this.seed.mSilver;
    }

    public void refresh(Activity activity) {
        bind(activity, null);
    }

    /**
     * Does nothing for a null activity or a logged-out account; with a null seed it starts a
     * fetch, and listeners hear from the callback instead.
     */
    public void bind(Activity activity, BiliLiveUserSeed seed) {
        if (activity != null) {
            this.activityRef = new WeakReference(activity);
            if (AccountManager.getInstance(this.activityRef.get()).isLoggedIn()) {
                if (seed == null) {
                    fetchSeed();
                    return;
                }
                this.seed = seed;
                notifyListeners();
            }
        }
    }

    /**
     * Unlike refresh, this skips the login check and does not rebind the activity; with no
     * activity bound, isCancelled reports true.
     */
    public void reload() {
        fetchSeed();
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            // A new listener gets the current balance straight away if one is held.
            if (this.seed != null) {
                listener.onCoinsChanged(this.seed.mGold, this.seed.mSilver);
            }
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public boolean hasSeed() {
        if (this.seed != null) {
            return true;
        }
        return false;
    }

    /**
     * Negative inputs are clamped to 0, so setCoins(-5, 30) stores 0 and 30; without a seed the
     * call is ignored.
     */
    public void setCoins(long gold, long silver) {
        synchronized (this) {
            if (hasSeed()) {
                if (gold < 0) {
                    gold = 0;
                }
                if (silver < 0) {
                    silver = 0;
                }
                this.seed.mGold = gold;
                this.seed.mSilver = silver;
                notifyListeners();
            }
        }
    }

    public void setSilver(long silver) {
        synchronized (this) {
            if (hasSeed()) {
                if (silver < 0) {
                    silver = 0;
                }
                this.seed.mSilver = silver;
                notifyListeners();
            }
        }
    }

    /**
     * Also clears activityRef and seed on this manager, so a pending fetch's isCancelled reports
     * true and both getters return -1.
     */
    public void release(Activity activity) {
        if (instances.containsKey(activity)) {
            instances.remove(activity);
        }
        this.activityRef = null;
        this.seed = null;
    }
}
