package app.live.ui;

import com.bilibili.lib.infoeyes.InfoEyesEvent;

import java.util.List;

/** Stand-in for the stats library's event store contract (the stats SDK is not rebuilt): where events wait to be sent. */
interface EventStore {
    int getPendingCount();

    int insertEvents(List<InfoEyesEvent> events, boolean discardIfExceed);

    boolean addEvent(InfoEyesEvent event, boolean discardIfExceed);

    Entry[] loadEvents(boolean highPriority);

    void removeEvent(InfoEyesEvent event);

    void removeEvents(List<InfoEyesEvent> events);

    void resetPendingCount();
}
