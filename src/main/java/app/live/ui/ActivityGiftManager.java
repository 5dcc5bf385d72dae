/*
 * Relays activity-gift events from whoever produces them to every registered listener, through one
 * shared instance created on first use. Listeners are held in a synchronized list without
 * duplicates and are called in registration order. Each notify method holds the manager's own lock
 * while it walks the list and skips null entries. notifyReceiveInfo merges the gifts from every
 * activity into one list before it hands that list to onGiftsLoaded.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityReceiveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityGiftManager {
    private static ActivityGiftManager instance;
    private List<ActivityGiftListener> listeners
            = Collections.synchronizedList(new ArrayList<ActivityGiftListener>());

    private ActivityGiftManager() {
    }

    public static ActivityGiftManager getInstance() {
        if (instance == null) {
            instance = new ActivityGiftManager();
        }
        return instance;
    }

    public void addListener(ActivityGiftListener listener) {
        // Null listeners and listeners already registered are ignored, so registering the same
        // listener twice still gives one callback per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyGiftReceived(BiliLiveActivityGift gift, int count) {
        synchronized (this) {
            // A null gift or a zero count reaches no listener; a negative count is still
            // delivered.
            if (gift != null && count != 0) {
                for (ActivityGiftListener listener0 : listeners) {
                    if (listener0 != null) {
                        listener0.onGiftReceived(gift, count);
                    }
                }
            }
        }
    }

    public void notifyReceiveInfo(BiliLiveActivityReceiveInfo info) {
        synchronized (this) {
            // Listeners are told even when the merged list is empty, as long as mLists itself is
            // non-null. For example, activities whose receive lists hold 2, 0 and 1 gifts give one
            // list of 3 gifts, in activity order.
            if (info != null && info.mLists != null) {
                List<BiliLiveActivityGift> gifts = new ArrayList<BiliLiveActivityGift>();
                List<BiliLiveActivityInfo> list = info.mLists;
                for (final BiliLiveActivityInfo activityInfo : list) {
                    if (activityInfo != null && activityInfo.mReceive != null
                            && !activityInfo.mReceive.isEmpty()) {
                        gifts.addAll(activityInfo.mReceive);
                    }
                }
                for (ActivityGiftListener listener0 : listeners) {
                    if (listener0 != null) {
                        listener0.onGiftsLoaded(gifts);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other notifiers, this one has no input to check and always reaches every non-null
     * listener.
     */
    public void notifyFinished() {
        synchronized (this) {
            for (ActivityGiftListener listener0 : listeners) {
                if (listener0 != null) {
                    listener0.onFinished();
                }
            }
        }
    }

    public void removeListener(ActivityGiftListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static interface ActivityGiftListener {
        void onFinished();

        void onGiftReceived(BiliLiveActivityGift gift, int count);

        void onGiftsLoaded(List<BiliLiveActivityGift> list);
    }
}
