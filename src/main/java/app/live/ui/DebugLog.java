/*
 * Keeps one process-wide log of tagged messages. getInstance lazily creates the shared DebugLog.
 * add wraps each message in a timestamped LogEntry, stores it and formats it into a text buffer.
 * clear empties both the collection and the buffer. appendDeviceInfo gathers app and build details
 * into a local builder.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.commons.time.FastDateFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class DebugLog
{
    private static DebugLog instance;
    /**
     * Collections.synchronizedCollection makes each individual add, clear and isEmpty call
     * synchronized.
     */
    private final Collection<LogEntry> entries = Collections.synchronizedCollection(new ArrayList());
    private StringBuilder buffer = new StringBuilder();

    public static final DebugLog getInstance()
    {
        // The first call creates the instance, and later calls return that same object.
        if (instance == null)
        {
            instance = new DebugLog();
        }
        return instance;
    }

    // The assembled text is not kept anywhere.
    public final void appendDeviceInfo(Context context)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[] {}));
        sb.append(AppInfo2.getAppInfo(context));
        sb.append("");
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append(" (");
        sb.append(android.os.Build.DISPLAY);
        sb.append(")");
        sb.append("\r");
        sb.append("  - ");
        sb.append(android.os.Build.MODEL);
        sb.append(" (");
        sb.append(android.os.Build.HARDWARE);
        sb.append(StringDecoder.decode(new byte[] {}));
        sb.append(android.os.Build.MANUFACTURER);
    }

    public void add(String tag, String msg)
    {
        LogEntry entry = new LogEntry(tag, msg);
        // Text reaches the buffer only when an entry is already stored, and each appended entry
        // follows a carriage return. For example, after three add calls the buffer holds the
        // second and third entries.
        if (!entries.isEmpty())
        {
            buffer.append("\r");
            entry.appendTo(buffer);
        }
        entries.add(entry);
    }

    public void addFormatted(String tag, String format, Object... args)
    {
        // String.format runs before anything is stored, so a format and argument mismatch throws
        // here and nothing is added.
        add(tag, String.format(format, args));
    }

    public void clear()
    {
        entries.clear();
        // The old builder is replaced rather than emptied.
        buffer = new StringBuilder();
    }

    public static class LogEntry
    {
        private String name;
        private String message;
        private long timeMillis;

        public LogEntry(String name, String message)
        {
            this.name = name;
            this.message = message;
            // The time is captured at construction, so it records when add was called, not when
            // the entry is later formatted.
            timeMillis = System.currentTimeMillis();
        }

        public void appendTo(StringBuilder sb)
        {
            // The timestamp is formatted with a FastDateFormat pattern, then placed with the name
            // and message into a decoded format string.
            sb.append(String.format(StringDecoder.decode(new byte[] {}), new Object[] {FastDateFormat.getInstance(StringDecoder.decode(new byte[] {})).format(timeMillis), name, message}));
        }
    }

}
