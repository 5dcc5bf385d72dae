/*
 * Keeps a set of followed uids in memory, filled from FollowingAttention data and stored as a JSON
 * list in app preferences. isUidAllowed reads the stored list back lazily on first use and treats
 * an empty set as no filter. Saving goes through the nested holder, which allows one write per 30
 * minutes and runs it as a posted UidSaveTask.
 */
package app.live.ui;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.bilibili.bilibililive.followingcard.api.entity.FollowingAttention;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FollowingUidCache {

    static class UidCacheHolder {

        /**
         * Singleton built when the holder class initialises; each FollowingUidCache also owns a
         * separate holder in its cache field.
         */
        private final static FollowingUidCache INSTANCE;
        static {
            INSTANCE = new FollowingUidCache();
        }

        private final static String PREFS_KEY = StringDecoder.decode(new byte[]{});
        private final long expiryMillis = 30 * 60 * 1000;
        private long lastSaveTime;

        private String readPrefs() {
            return AppPreferences.getInstance(AppContext.getContext()).getString4(PREFS_KEY, null);
        }

        private void writePrefs() {
            // Copies the shared set into a list before turning it into JSON.
            List<Long> uids = new ArrayList(INSTANCE.uids);
            String data = JsonUtils.toJsonString(uids);
            AppPreferences.getInstance(AppContext.getContext()).putString7(PREFS_KEY, data);
        }

        // Persists the uids at most once per expiry interval.
        void scheduleSave() {
            final long now = System.currentTimeMillis();
            // lastSaveTime starts at 0, so the first call always saves. Calls within 1,800,000 ms
            // of the last save are dropped, and their data is written only by a later save.
            if (expiryMillis + lastSaveTime < now) {
                MainHandler.getHandler(3).post(new UidSaveTask(this));
                lastSaveTime = now;
            }
        }

        final void saveNow() {
            writePrefs();
        }
    }

    private UidCacheHolder cache = new UidCacheHolder();
    private Set<Long> uids = Collections.synchronizedSet(new LongSet());
    private boolean loaded;

    public static FollowingUidCache getInstance() {
        return UidCacheHolder.INSTANCE;
    }

    /**
     * A null or empty list leaves both the set and loaded as they were; otherwise the set is
     * replaced.
     */
    private void loadUids(@Nullable List<Long> uids) {
        if (uids != null && uids.size() > 0) {
            if (this.uids.size() > 0) {
                this.uids.clear();
            }
            this.uids.addAll(uids);
            loaded = true;
        }
    }

    @Nullable
    private List<Long> readCachedUids() {
        // Returns null when nothing is stored.
        String data = cache.readPrefs();
        List<Long> result = null;
        if (data != null) {
            result = JsonUtils.parse(data, new TypeReference<ArrayList<Long>>() {}, new Feature[0]);
        }
        return result;
    }

    public void updateFromAttention(@Nullable FollowingAttention attention) {
        if (attention != null && attention.uids != null && attention.uids.size() > 0) {
            loadUids(attention.uids);
            cache.scheduleSave();
        }
    }

    // An empty set means every uid is allowed.
    public boolean isUidAllowed(long uid) {
        // When the stored list is absent or empty, loaded stays false and preferences are read
        // again on the next call.
        if (!loaded) {
            loadUids(readCachedUids());
        }
        if (uids.size() == 0) {
            return true;
        }
        return uids.contains(uid);
    }

    public void clear() {
        // Resetting loaded makes the next isUidAllowed reload the stored list.
        uids.clear();
        loaded = false;
    }
}
