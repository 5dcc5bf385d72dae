package app.live.ui;

/**
 * Told by a card view when its scheduled time is up, so that its list takes the card away.
 */
public interface ScheduleListener {
    void onScheduleEnd(BaseCardView card);
}
