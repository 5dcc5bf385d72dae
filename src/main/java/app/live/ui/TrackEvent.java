/*
 * Event with seven text fields filled by a builder that turns int and long arguments into decimal
 * strings. getFields returns them in its own fixed order.
 */
package app.live.ui;

public class TrackEvent extends BaseEvent {
	String timestamp;
	String total;
	String index;
	String count;
	String name;
	String duration;
	String endTime;

	@Override
	public String getKey() {
		return StringDecoder.decode(new byte[]{});
	}

	@Override
	public String[] getFields() {
		// This order differs from declaration order: timestamp, duration and endTime come first,
		// then index, count, total and name. Unset fields are null.
		return new String[]{timestamp, duration, endTime, index, count, total, name};
	}

	public static class TrackEventBuilder {
		private TrackEvent event;

		public TrackEventBuilder() {
			event = new TrackEvent();
		}

		public TrackEventBuilder setIndex(int index) {
			event.index = String.valueOf(index);
			return this;
		}

		public TrackEventBuilder setTimestamp(long timestamp) {
			event.timestamp = String.valueOf(timestamp);
			return this;
		}

		public TrackEventBuilder setDuration(long duration) {
			event.duration = String.valueOf(duration);
			return this;
		}

		public TrackEventBuilder setEndTime(long endTime) {
			event.endTime = String.valueOf(endTime);
			return this;
		}

		public TrackEventBuilder setCount(int count) {
			event.count = String.valueOf(count);
			return this;
		}

		public TrackEventBuilder setTotal(int total) {
			event.total = String.valueOf(total);
			return this;
		}

		public TrackEventBuilder setName(String name) {
			event.name = name;
			return this;
		}

		/**
		 * Hands back the same instance on every call, so one builder cannot produce separate
		 * events.
		 */
		public TrackEvent build() {
			return event;
		}
	}
}
