/*
 * Holds one process-wide daily-send record and broadcasts its integer result code to registered
 * listeners. fetch loads the record from the API and notifies; reset and markFailed change the
 * cached code, but only reset notifies. Listeners added after a record exists get the current code
 * at once. SimpleListener maps the code to callbacks: 0 calls onReset, 1 calls onFinished then
 * onSucceeded, and 2 calls onFinished.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendDaily;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailySendManager {
    private static DailySendManager instance = new DailySendManager();
    private BiliLiveSendDaily daily;
    /**
     * addListener refuses duplicates, and notifyListeners skips null entries.
     */
    private List<Listener> listeners = Collections.synchronizedList(new ArrayList());

    public interface Listener {
        void onResult(int i);
    }

    public abstract static class SimpleListener implements Listener {
        public void onReset() {
        }

        public void onSucceeded() {
        }

        public void onFinished() {
        }

        /**
         * Final, so subclasses override the three hook methods instead; codes other than 0, 1 and
         * 2 call none of them.
         */
        @Override
        public final void onResult(int result) {
            if (result == 0) {
                onReset();
            } else if (result == 1) {
                onFinished();
                onSucceeded();
            } else if (result == 2) {
                onFinished();
            }
        }
    }

    private DailySendManager() {
    }

    /**
     * Does nothing until a record has been fetched, so reset before the first fetch notifies
     * nobody.
     */
    private void notifyListeners() {
        if (this.daily != null) {
            for (Listener listener : this.listeners) {
                if (listener != null) {
                    listener.onResult(this.daily.mResult);
                }
            }
        }
    }

    public void reset() {
        synchronized (this) {
            if (this.daily != null) {
                this.daily.mResult = 0;
            }
            notifyListeners();
        }
    }

    public static DailySendManager getInstance() {
        return instance;
    }

    public void fetch() {
        LiveRoomApi.getInstance().getSendDaily(new ApiCallback4<BiliLiveSendDaily>() {
            public void onSuccess(BiliLiveSendDaily result) {
                DailySendManager.this.daily = result;
                DailySendManager.this.notifyListeners();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            // Replays the current code even when the listener was already registered.
            if (this.daily != null) {
                listener.onResult(this.daily.mResult);
            }
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public boolean isSucceeded() {
        return this.daily != null && this.daily.mResult == 1;
    }

    /**
     * Returns 0 both before any fetch and after reset, so callers cannot tell those two states
     * apart.
     */
    public int getResult() {
        if (this.daily != null) {
            return this.daily.mResult;
        }
        return 0;
    }

    /**
     * Unlike reset, this changes the code silently; listeners see 2 only on a later notify, and
     * getResult shows it at once.
     */
    public void markFailed() {
        synchronized (this) {
            if (this.daily != null) {
                this.daily.mResult = 2;
            }
        }
    }
}
