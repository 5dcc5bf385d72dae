package app.live.ui;

/**
 * Part of the stats SDK stand-in ({@link Analytics2}), under another name: builds an area page's event, its id
 * and the area it names as its value ("parentAreaId/areaId").
 */
public final class StatEventBuilder {
    private StatEventBuilder() {
    }

    public static final class Builder {
        private String eventId = "";
        private int areaId;
        private int parentAreaId;

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder areaId(int areaId) {
            this.areaId = areaId;
            return this;
        }

        public Builder parentAreaId(int parentAreaId) {
            this.parentAreaId = parentAreaId;
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent.Builder().setEventId(eventId).setValue(parentAreaId + "/" + areaId).build();
        }
    }
}
