package app.live.ui;

/** Where the user came into the following feed from, for its trace logs; none unless a page names one. */
public class TraceSource {
    private static final TraceSource INSTANCE = new TraceSource();

    private String sourceName;
    private String sourceId;

    public static TraceSource getInstance() {
        return INSTANCE;
    }

    public boolean hasSource() {
        return sourceName != null;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }
}
