/*
 * Collects danmaku items for playback: items added through addDanmaku are bucketed by time in a
 * sorted map, and items passed to pushRecent are kept in two bounded lists. It also keeps
 * registered input streams, extras and the width and height text set by setSize. loadDanmaku uses
 * that text to start a load and then hands back the stream list. The lazily built parser listener
 * turns parser events into timing, count, seek and error values on PlaybackState, using the same
 * width text and flags when it notifies listeners.
 */
package app.live.ui;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

import tv.danmaku.android.log.BLog;
import tv.danmaku.videoplayer.core.danmaku.DanmakuLoadException;
import tv.danmaku.videoplayer.core.danmaku.DanmakuParser;
import tv.danmaku.videoplayer.core.danmaku.IDanmakuParams;

public class DanmakuStore implements DanmakuSource, DanmakuSink {
    public static final String TAG = DanmakuStore.class.getName();
    private static final String settingsKey = StringDecoder.decode(new byte[]{});
    public static final String CONFIG_KEY = StringDecoder.decode(new byte[]{});

    /**
     * Each key is an item's time, and each value holds every item sharing that time.
     */
    public SortedMap<Long, Collection<DanmakuItem>> timedDanmaku = Collections.synchronizedSortedMap(new TreeMap<Long, Collection<DanmakuItem>>());
    public Map<String, Object> extras;
    public DanmakuParser.Filter filter;
    public DanmakuParser.Listener listener;
    public InputStream input;

    private List<DanmakuItem> pending = new LinkedList<>();
    private List<DanmakuItem> recentDanmaku = Collections.synchronizedList(new LinkedList<DanmakuItem>());
    private List<DanmakuItem> activeDanmaku = Collections.synchronizedList(new LinkedList<DanmakuItem>());
    private final List<InputStream> streams = Collections.synchronizedList(new ArrayList<InputStream>());
    /**
     * Counts down from Integer.MAX_VALUE to give orders to items that have none; see pushRecent.
     */
    private int orderCounter = Integer.MAX_VALUE;
    private static final int recentDanmakuKeepSize = 10;
    private static final int activeDanmakuKeepSize = 50;
    private String widthText = "", heightText = "";
    private String[] flags;

    /**
     * Calls notifyListener with the parsed width when the text is non-empty and numeric, and
     * notifyListeners otherwise. For example, "abc" throws NumberFormatException and takes the
     * notifyListeners path.
     */
    private void reportConfig() {
        try {
            if (!TextUtils.isEmpty(widthText)) {
                PlaybackState.getInstance().notifyListener(Integer.valueOf(widthText));
            } else {
                PlaybackState.getInstance().notifyListeners();
            }
        } catch (NumberFormatException nfe) {
            PlaybackState.getInstance().notifyListeners();
        }
    }

    public Object getExtra(String key) {
        if (extras == null) return null;
        return extras.get(key);
    }

    /**
     * Keys are half-open, so start 1000 and end 2000 include time 1000 but not 2000. The result is
     * a view backed by the synchronized map, so iterating it needs a lock on timedDanmaku.
     */
    public Collection<Collection<DanmakuItem>> subRange(long startTimeMills, long endTimeMills) {
        return timedDanmaku.subMap(startTimeMills, endTimeMills).values();
    }

    /**
     * If either size text is empty, loading is skipped and the stream list is still returned.
     * Returns null only when parsing or loading fails. Otherwise it returns the live streams
     * field, not a copy.
     */
    @Nullable
    public List<InputStream> loadDanmaku(Context context, IDanmakuParams params, long index) {
        try {
            if (!TextUtils.isEmpty(widthText) && !TextUtils.isEmpty(heightText)) {
                int first = Integer.parseInt(widthText);
                int second = Integer.parseInt(heightText);
                DanmakuLoader.load(context, params, first, second, index);
            }
        } catch (DanmakuLoadException | NumberFormatException e) {
            BLog.e(TAG,StringDecoder.decode(new byte[]{}) + e.getMessage());
            return null;
        }
        return this.streams;
    }

    @Override
    public void addDanmaku(DanmakuItem item) {
        // Buckets are CopyOnWriteArrayList, so a reader iterating a bucket sees a snapshot while
        // new items at the same time are added.
        Collection<DanmakuItem> doubles = timedDanmaku.get(item.time);
        if (doubles == null) {
            doubles = new CopyOnWriteArrayList<>();
            timedDanmaku.put(item.time, doubles);
        }
        doubles.add(item);
    }



    public void addStream(InputStream input) {
        // Duplicates are checked with equals, so registering the same stream twice leaves one
        // entry.
        if (!streams.contains(input)) {
            streams.add(input);
        }
    }

    public void putExtra(String key, Object value) {
        // The map is created on the first put, so getExtra returns null until then.
        if (extras == null) {
            extras = Collections.synchronizedMap(new HashMap<String, Object>());
        }
        // Only keys matching one of the decoded names are stored, and any other key is dropped.
        // The first and last branches store the value under a decoded key instead of the given
        // one.
        if (StringDecoder.decode(new byte[]{}).equals(key)) {
            extras.put(StringDecoder.decode(new byte[]{}), value);
        } else if (StringDecoder.decode(new byte[]{}).equals(key) || StringDecoder.decode(new byte[]{}).equals(key)) {
            extras.put(key, value);
        } else if (StringDecoder.decode(new byte[]{}).equals(key)) {
            extras.put(StringDecoder.decode(new byte[]{}), value);
        }
    }

    public void setSize(String width, String height) {
        this.widthText = width;
        this.heightText = height;
    }

    public void copyActive(ArrayList<DanmakuItem> container) {
        // addAll iterates the list, so it must hold the synchronized list's own lock; otherwise a
        // concurrent pushRecent could throw ConcurrentModificationException.
        synchronized (activeDanmaku) {
            container.addAll(activeDanmaku);
        }
    }

    public void setFlags(String... flags) {
        this.flags = flags;
    }

    public final boolean isEmpty() {
        return timedDanmaku.isEmpty() && activeDanmaku.isEmpty();
    }

    public void pushRecent(DanmakuItem item) throws JSONException {
        if (item == null) {
            return;
        }
        // An item with no positive order gets the next descending value: the first gets
        // 2147483647, the next 2147483646. When the counter reaches 0 it restarts at
        // Integer.MAX_VALUE. Items that already have a positive order keep it.
        if (item.order <= 0) {
            if (orderCounter <= 0) {
                orderCounter = Integer.MAX_VALUE;
            }
            item.order = orderCounter--;
        }
        // Holding recentDanmaku's lock keeps the two lists updated together across callers. The
        // recent list is trimmed to its 10 newest items. Since each call adds a single item,
        // removing one oldest entry keeps the active list at 50.
        synchronized (recentDanmaku) {
            recentDanmaku.add(item);
            while (recentDanmaku.size() > recentDanmakuKeepSize) {
                recentDanmaku.remove(0);
            }
            activeDanmaku.add(item);
            if (activeDanmaku.size() > activeDanmakuKeepSize) {
                activeDanmaku.remove(0);
            }
        }
    }

    public void removeStream(InputStream stream) {
        if (streams.size() > 0) {
            streams.remove(stream);
        }
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    /**
     * Returns the internal list itself, which is not synchronized, so callers that change it
     * change this store.
     */
    public List<DanmakuItem> getPending() {
        return this.pending;
    }

    public SortedMap<Long, Collection<DanmakuItem>> getTimed() {
        return timedDanmaku;
    }

    @Override
    public InputStream getInput() {
        return input;
    }

    public DanmakuParser.Filter getFilter() {
        return filter;
    }

    public DanmakuParser.Listener getListener() {
        // Built once and cached, so startTime carries over from the start event to the completion
        // event.
        if (listener == null) {
            listener = new DanmakuParser.SimpleListener() {
                long startTime = 0;

                @Override
                public void onReset() {
                }

                @Override
                public void onSourceChanged(int sourceIndex) {
                }

                @Override
                public void onEvent(String action, Object... obj) {
                    if (StringDecoder.decode(new byte[]{}).equals(action)) {
                        startTime = SystemClock.elapsedRealtime();
                        BLog.i(TAG,StringDecoder.decode(new byte[]{}));
                    } else if (StringDecoder.decode(new byte[]{}).equals(action)) {
                        // Elapsed time since the start event. The count is taken from obj[0] only
                        // when it is an Integer, and is 0 otherwise.
                        final long took = SystemClock.elapsedRealtime() - startTime;
                        final int count = obj != null && obj.length >= 1 && obj[0] instanceof Integer ? (int) obj[0] : 0;
                        PlaybackState.getInstance().setBufferedMs(took);
                        PlaybackState.getInstance().setFrameCount(count);
                        PlaybackState.getInstance().setSeeking(hasFlag());
                        BLog.i(TAG,StringDecoder.decode(new byte[]{}) + count);
                        reportConfig();
                    } else if (StringDecoder.decode(new byte[]{}).equals(action)) {
                        // All three values must be Integers. obj[0] becomes the seek count, obj[1]
                        // the mode, and obj[2] is only logged.
                        if (obj != null && obj.length >= 3
                                && obj[0] instanceof Integer
                                && obj[1] instanceof Integer
                                && obj[2] instanceof Integer) {
                            final int keyframe = (int) obj[0];
                            final int strategy = (int) obj[1];
                            PlaybackState.getInstance().setSeekCount(keyframe);
                            PlaybackState.getInstance().setMode(strategy);
                            PlaybackState.getInstance().setSeeking(hasFlag());
                            try {
                                // With empty or non-numeric width text, Integer.valueOf throws,
                                // and the seek listener is skipped without notice.
                                PlaybackState.getInstance().notifySeekListener(Integer.valueOf(widthText));
                            } catch (NumberFormatException ne) {
                            }
                            BLog.i(TAG,StringDecoder.decode(new byte[]{}) + obj[2]);
                        }
                    } else if (StringDecoder.decode(new byte[]{}).equals(action)) {
                        String detail = "";
                        // The detail joins obj[0] and obj[1] with a decoded separator, and stays
                        // empty when fewer than two non-null values arrive.
                        if (obj != null && obj.length >= 2 && obj[0] != null && obj[1] != null) {
                            detail = obj[0].toString() + StringDecoder.decode(new byte[]{}) + obj[1].toString();
                        }
                        BLog.e(TAG,StringDecoder.decode(new byte[]{}) + detail);
                        PlaybackState.getInstance().disable();
                        PlaybackState.getInstance().setStatusDetail(8, 0, detail);
                        reportConfig();
                    }
                }
            };
        }
        return listener;
    }

    public boolean hasFlag() {
        // True only when the third flag is "1". For example, setFlags("a", "b", "1") gives true,
        // and two flags give false.
        return flags != null && flags.length > 2 && "1".equals(flags[2]);
    }
}
