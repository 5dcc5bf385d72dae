/*
 * Tracks which season ids the user selected and which they ignored, in one lazily created shared
 * instance. Marking an id moves it from one set to the other, notifies the optional listener and
 * sets the dirty flag. removeIgnored then strips ignored seasons from a list in place. Both sets
 * are synchronized wrappers around LinkedHashSet, so they keep insertion order.
 */
package app.live.ui;

import android.text.TextUtils;

import com.bilibili.bangumi.api.BiliBangumiSeason;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录用户选中或忽略的番剧，并过滤已忽略的番剧
 */
public class SeasonFilter {

    private static SeasonFilter instance;

    public interface Listener {
        void onSelected(String id);
        void onIgnored(String id);
    }

    private final Set<String> ignoredIds = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Set<String> positiveIds = Collections.synchronizedSet(new LinkedHashSet<String>());
    private Listener listener;
    /**
     * Set by either mark method; clear() empties both sets but leaves this flag as it was.
     */
    private boolean dirty = false;

    public static SeasonFilter getInstance() {
        if (instance == null)
            instance = new SeasonFilter();
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Adding to one set and removing from the other keeps an id in at most one of the two sets.
     */
    public void markSelected(String seasonId) {
        positiveIds.add(seasonId);
        ignoredIds.remove(seasonId);
        if (listener != null) listener.onSelected(seasonId);
        dirty = true;
    }

    /**
     * 从列表中移除已忽略的番剧
     */
    public void removeIgnored(List<BiliBangumiSeason> seasons) {
        // Wrapping the joined ids in commas makes the match exact. For example, ignored {12, 7}
        // gives ",12,7,", and id "1" searches for ",1," and does not match 12.
        String ignored = "," + TextUtils.join(",", ignoredIds.toArray()) + ",";
        // Removing through the iterator edits the caller's list in place without a
        // ConcurrentModificationException.
        for (Iterator iterator = seasons.iterator(); iterator.hasNext(); ) {
            String id = ((BiliBangumiSeason) iterator.next()).mSeasonId;
            if (ignored.contains("," + id + ","))
                iterator.remove();
        }
    }

    public void clear() {
        ignoredIds.clear();
        positiveIds.clear();
    }

    public void markIgnored(String id) {
        ignoredIds.add(id);
        positiveIds.remove(id);
        if (listener != null) listener.onIgnored(id);
        dirty = true;
    }

    /**
     * @return 用户进行过操作
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Returns the live synchronized set rather than a copy; callers iterating it must synchronize
     * on it.
     */
    public Set<String> getPositiveIds() {
        return positiveIds;
    }

    public Set<String> getIgnoredIds() {
        return ignoredIds;
    }
}
