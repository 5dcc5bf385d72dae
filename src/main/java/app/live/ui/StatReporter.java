/*
 * Builds a SimpleStatEvent from a name plus optional value and extra, and passes its id and params
 * to Analytics4 with the enabled flag first.
 */
package app.live.ui;

/**
 * 统计上报工具类
 */
public class StatReporter {

    /**
     * Only read in this class, so every report passes false.
     */
    private static boolean enabled = false;

    /**
     * 上报事件
     */
    private static void report(StatEvent statEvent) {
        Analytics4.getInstance().track(enabled, statEvent.getEventId(), statEvent.getParams());
    }

    /**
     * 简单事件上报
     */
    public static void reportEvent(String eventName) {
        reportEventWithDetails(eventName, "", "");
    }

    /**
     * 带详细参数的事件上报
     */
    public static void reportEventWithDetails(String eventName, String value, String extra) {
        StatEvent statEvent = new SimpleStatEvent.SimpleStatEventBuilder()
                .setEventName(eventName)
                .setValue(value)
                .setExtra(extra)
                .build();
        report(statEvent);
    }
}
