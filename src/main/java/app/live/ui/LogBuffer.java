/*
 * Keeps an ordered list of log entries, one per stage message, and lets callers open, update and
 * close them by Stage. Adding a stage first drops any unfinished entries of that same stage, while
 * closing or updating touches only the first matching entry. drainFinished hands over the finished
 * entries at the head of the list, and toText renders whatever remains. Every method except clear
 * locks on the buffer itself, so changes and reads of the list happen under one lock.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bililive.xplayer.view.Stage;

import java.util.Iterator;
import java.util.LinkedList;

public class LogBuffer {

    private LinkedList<LogEntry> entries = new LinkedList<>();

    private Context appContext;

    public LogBuffer(Context context) {
        // Only the application context is kept; it is used to resolve string resources.
        appContext = context.getApplicationContext();
    }

    /**
     * Closes the stage with the string of resId as its detail, as described for finishStage.
     */
    public final void completeStage(Stage stage, int resId) {
        synchronized (this) {
            finishStage(stage, appContext.getString(resId));
        }
    }

    /**
     * Moves entries from the front into sb until it reaches the first unfinished one, which stops
     * the drain even if later entries are finished; this keeps the log in order. Returns the same
     * builder.
     */
    public final StringBuilder drainFinished(StringBuilder sb) {
        synchronized (this) {
            while (!entries.isEmpty()) {
                LogEntry maybeFinish = entries.getFirst();
                if (!maybeFinish.finished) {
                    break;
                }
                entries.removeFirst();
                maybeFinish.appendTo(appContext, sb);
            }
            return sb;
        }
    }

    /**
     * Marks only the first unfinished entry of that stage as finished, with the given detail; if
     * no such entry exists, nothing changes.
     */
    public final void finishStage(Stage stage, String detail) {
        synchronized (this) {
            for (LogEntry item : entries) {
                if (!item.finished && item.stage == stage) {
                    item.finished = true;
                    item.detail = detail;
                    break;
                }
            }
        }
    }

    /**
     * Matches the first entry of the stage whether or not it is finished and reopens it, so a
     * finished entry still in the list becomes pending again.
     */
    public final void setStageDetail(Stage stage,  String detail) {
        synchronized (this) {
            for (LogEntry item : entries) {
                if (item.stage == stage) {
                    item.finished = false;
                    item.detail = detail;
                    break;
                }
            }
        }
    }

    public final void addStage(Stage stage, boolean img, int resId) {
        synchronized (this) {
            String text = appContext.getString(resId);
            addStage(stage, img, text);
        }
    }

    public final void addFormattedStage(Stage stage, boolean img, int resId, Object...args) {
        synchronized (this) {
            // Throws if args do not fit the format string, for example a %d given a String.
            String text = String.format(appContext.getString(resId), args);
            addStage(stage, img, text);
        }
    }

    /**
     * The img flag is stored as the entry's finished flag. Removing pending entries of the same
     * stage before appending means a stage restarted before it completes shows only its newest
     * line; finished entries stay.
     */
    public final void addStage(Stage stage, boolean img, String text) {
        synchronized (this) {
            if (!entries.isEmpty()) {
                Iterator<LogEntry> iter = entries.iterator();
                while (iter.hasNext()) {
                    LogEntry item = iter.next();
                    if (!item.finished && item.stage == stage) {
                        iter.remove();
                    }
                }
            }
            entries.addLast(new LogEntry(stage, img, text));
        }
    }

    public final void addStage(Stage stage, boolean img, boolean withDetail, int resId) {
        synchronized (this) {
            String text = appContext.getString(resId);
            addStage(stage, img, withDetail, text);
        }
    }

    /**
     * Same as the three-argument form, but withDetail lets a pending entry print its detail.
     */
    public final void addStage(Stage stage, boolean img, boolean withDetail, String text) {
        synchronized (this) {
            if (!entries.isEmpty()) {
                Iterator<LogEntry> iter = entries.iterator();
                while (iter.hasNext()) {
                    LogEntry item = iter.next();
                    if (!item.finished && item.stage == stage) {
                        iter.remove();
                    }
                }
            }
            entries.addLast(new LogEntry(stage, img, withDetail, text));
        }
    }

    /**
     * Renders every entry still in the list without removing any.
     */
    public final String toText() {
        String logText;
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            for (LogEntry item : entries) {
                item.appendTo(appContext, sb);
            }
            logText = sb.toString();
        }
        return logText;
    }

    public void clear() {
        entries.clear();
    }
}
