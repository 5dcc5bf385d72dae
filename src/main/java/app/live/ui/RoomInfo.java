/*
 * Holds a snapshot of a live room as text fields for an event. The builder converts numeric ids,
 * counts and the start time to strings, and getFields hands back all thirteen values in a fixed
 * order.
 */
package app.live.ui;

public class RoomInfo extends BaseEvent {
	private String title;
	private String subtitle;
	private String roomId;
	private String areaId;
	private String coverUrl;
	private String ownerName;
	private String ownerFace;
	private String viewerCount;
	private String startTime;
	private String likeCount;
	private String fansCount;
	// never set by the builder
	private String hostUid;
	/**
	 * Like hostUid, tag has no builder setter, so it stays null in getFields output.
	 */
	private String tag;

	@Override
	public String getKey() {
		return StringDecoder.decode(new byte[]{});
	}

	@Override
	public String[] getFields() {
		// Positions follow declaration order, and unset fields appear as null. For example, a
		// builder that only calls setTitle yields the title followed by twelve nulls.
		return new String[]{title, subtitle, roomId, areaId,
				coverUrl, ownerName, ownerFace, viewerCount, startTime, likeCount, fansCount, hostUid, tag};
	}

	public static class RoomInfoBuilder {
		private RoomInfo info;

		public RoomInfoBuilder() {
			info = new RoomInfo();
		}

		public RoomInfoBuilder setTitle(String title) {
			info.title = title;
			return this;
		}

		public RoomInfoBuilder setSubtitle(String subtitle) {
			info.subtitle = subtitle;
			return this;
		}

		public RoomInfoBuilder setRoomId(int roomId) {
			// Numbers become decimal text, so setRoomId(-5) stores "-5".
			info.roomId = String.valueOf(roomId);
			return this;
		}

		public RoomInfoBuilder setAreaId(int areaId) {
			info.areaId = String.valueOf(areaId);
			return this;
		}

		public RoomInfoBuilder setCoverUrl(String coverUrl) {
			info.coverUrl = coverUrl;
			return this;
		}

		public RoomInfoBuilder setViewerCount(int viewerCount) {
			info.viewerCount = String.valueOf(viewerCount);
			return this;
		}

		public RoomInfoBuilder setLikeCount(int likeCount) {
			info.likeCount = String.valueOf(likeCount);
			return this;
		}

		public RoomInfoBuilder setOwnerName(String ownerName) {
			info.ownerName = ownerName;
			return this;
		}

		public RoomInfoBuilder setFansCount(int fansCount) {
			info.fansCount = String.valueOf(fansCount);
			return this;
		}

		public RoomInfoBuilder setOwnerFace(String ownerFace) {
			info.ownerFace = ownerFace;
			return this;
		}

		public RoomInfoBuilder setStartTime(long startTime) {
			info.startTime = String.valueOf(startTime);
			return this;
		}

		/**
		 * Returns the builder's single instance rather than a copy, so setter calls after build
		 * still change the returned object.
		 */
		public RoomInfo build() {
			return info;
		}
	}
}
