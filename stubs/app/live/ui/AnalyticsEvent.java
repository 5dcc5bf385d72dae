package app.live.ui;

/**
 * Part of the stats SDK stand-in ({@link Analytics2}): one event, its id and its value.
 * The code names the id and the value setters in several forms; each sets the same field.
 */
public final class AnalyticsEvent {
    public final String eventId;
    public final String value;
    public final int pageType;

    private AnalyticsEvent(Builder builder) {
        this.eventId = builder.eventId;
        this.value = builder.value;
        this.pageType = builder.pageType;
    }

    public static final class Builder {
        private String eventId;
        private String value;
        private int pageType;

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder eventId(String eventId) {
            return setEventId(eventId);
        }

        public Builder setEvent(String eventId) {
            return setEventId(eventId);
        }

        public Builder setAction(String eventId) {
            return setEventId(eventId);
        }

        public Builder key(String eventId) {
            return setEventId(eventId);
        }

        public Builder name(String eventId) {
            return setEventId(eventId);
        }

        public Builder setName(String eventId) {
            return setEventId(eventId);
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder value(String value) {
            return setValue(value);
        }

        public Builder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }
    }
}
