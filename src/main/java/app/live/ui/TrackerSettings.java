package app.live.ui;

import java.util.ArrayList;
import java.util.List;

/** The view tracker's settings: the activity and view classes whose views are not reported (none at first). */
public class TrackerSettings {
    private static final TrackerSettings INSTANCE = new TrackerSettings();
    private final List<Class> ignoredActivities = new ArrayList<>();
    private final List<Class> ignoredViews = new ArrayList<>();

    public static TrackerSettings getInstance() {
        return INSTANCE;
    }

    public List<Class> getIgnoredActivities() {
        return ignoredActivities;
    }

    public List<Class> getIgnoredViews() {
        return ignoredViews;
    }
}
