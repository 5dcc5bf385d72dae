/*
 * Value holder for a report event. create always builds type 1 with no tag and persistent false,
 * and it clones the parameter array so later changes by the caller do not reach args; null stays
 * null.
 */
package app.live.ui;

public class ReportEvents {
    public static class ReportEvent {
        public int type;
        public String name;

        public boolean persistent;
        public String tag;
        public String[] args;

        public static ReportEvent create(String eventName, String... params) {
            return new ReportEvent(1, eventName, null, params == null ? null : params.clone(), false);
        }

        private ReportEvent(int eventType, String eventName, String tag, String[] params, boolean persistent) {
            this.type = eventType;
            this.name = eventName;

            this.tag = tag;
            this.args = params;
            this.persistent = persistent;
        }
    }
}
