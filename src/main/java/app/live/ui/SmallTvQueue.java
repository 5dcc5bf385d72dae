/*
 * Process-wide singleton holding small-TV entries ordered by the absolute time at which each one
 * ends. add and setAll turn each entry's mDtime, multiplied by 1000, plus the current time in
 * milliseconds, into an end time. Both keep the list in ascending end-time order, so peek returns
 * the entry that ends first. removeById drops entries whose id matches a user id. reset clears
 * both the list and the singleton, so the next getInstance starts with a new empty list.
 */
package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAppSmallTVData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmallTvQueue {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static SmallTvQueue instance;
    private static ArrayList<BiliLiveAppSmallTVData> queue;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}));
    private static Byte[] lock = new Byte[0];


    private SmallTvQueue()
    {
    }

    public static SmallTvQueue getInstance() {
        synchronized (lock) {
            // The list is created together with the instance, so after reset both are rebuilt on
            // the next call.
            if (instance == null) {
                instance = new SmallTvQueue();
                queue = new ArrayList<>();
            }
            return instance;
        }
    }


    public void removeById(SimpleUser user) {
        synchronized (this) {
            if (queue == null || queue.size() == 0) {
                return;
            }
            for (int i = 0; i < queue.size(); i++) {
                if (user.userId == queue.get(i).mId) {
                    queue.remove(i);
                }
            }
        }

    }

    /**
     * Orders entries by ascending end time.
     */
    private Comparator<BiliLiveAppSmallTVData> endTimeComparator = new Comparator<BiliLiveAppSmallTVData>() {
        @Override
        public int compare(BiliLiveAppSmallTVData o1, BiliLiveAppSmallTVData o2) {
            return (int)(o1.mEndSystemTime - o2.mEndSystemTime);
        }
    };

    public void add(BiliLiveAppSmallTVData tv) {
        synchronized (this) {
            // An mDtime of 30 added at current time T milliseconds gives an end time of T + 30000.
            tv.mEndSystemTime = tv.mDtime * 1000 + System.currentTimeMillis();
            int size = queue.size();
            // Sorting only happens when the new end time is earlier than the current last one;
            // otherwise appending already keeps the order. For example, ends [100, 200] plus 150
            // is appended and then sorted to [100, 150, 200], while 250 is simply appended.
            if (size > 0 && tv.mEndSystemTime < queue.get(size-1).mEndSystemTime) {
                queue.add(tv);
                Collections.sort(queue, endTimeComparator);
            } else {
                queue.add(tv);
            }
        }
    }

    public void setAll(ArrayList<BiliLiveAppSmallTVData> disposableList) {
        for (BiliLiveAppSmallTVData tvData: disposableList) {
            tvData.mEndSystemTime = tvData.mDtime * 1000 + System.currentTimeMillis();
        }
        Collections.sort(disposableList,endTimeComparator);
        // The caller's list itself becomes the queue, so later changes the caller makes to that
        // list are seen by the queue.
        queue = disposableList;
    }

    public int size() {
        synchronized (this) {
            // A null list, for example after reset, is reported as size 0.
            if (queue == null || queue.size() == 0) {
                return 0;
            } else {
                return queue.size();
            }
        }
    }

    public void reset() {
        if (instance != null) {
            queue = null;
            instance = null;
        }
    }

    public boolean isEmpty() {
        if (queue.size() == 0) {
            return true;
        } else {
            return false;
        }

    }

    public BiliLiveAppSmallTVData peek() {
        synchronized (this) {
            if (queue.size() > 0) {
                // Because the list is kept sorted, index 0 holds the entry with the earliest end
                // time.
                return queue.get(0);
            } else {
                return null;
            }
        }
    }
}
