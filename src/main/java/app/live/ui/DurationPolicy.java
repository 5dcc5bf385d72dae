/*
 * Picks card animation durations from how closely cards arrive and how many still wait. recordGap
 * stamps each item with the milliseconds since the previous recorded item, and computeDurations
 * takes the smallest stamp in a batch and shortens durations as the queue grows. Each call
 * overwrites and returns the same Durations instance.
 */
package app.live.ui;

import java.util.List;

/**
 * 计算卡片动画的时长
 */
public class DurationPolicy {

	/**
	 * One shared instance, changed in place by every computeDurations call.
	 */
	private Durations durations = new Durations(200, 200, 150);
	/**
	 * -1 until the first recordGap, so the first item gets no gap.
	 */
	private long lastTimestamp = -1;

	/**
	 * 根据卡片的最小时间间隔和队列长度计算动画时长，队列越长动画越快
	 *
	 * @return 动画时长
	 */
	public Durations computeDurations(List<CardItem> list, int queueSize) {
		long minDuration = 0;
		//这里直接取最小值
		for (CardItem item : list) {
			// 0 marks no value yet, so the next item's interval is taken as is; e.g. intervals 120
			// and 80 give 80.
			minDuration = minDuration == 0 ? item.interval : Math.min(minDuration, item.interval);
		}
		// Empty list, or only zero gaps, falls back to the defaults 200, 200 and 150 ms.
		if (minDuration <= 0) {
			durations.fadeDuration = 200;
			durations.moveDuration = 200;
			durations.removeDuration = 150;
		} else if (queueSize > 30) {
			durations.fadeDuration = 88;
			durations.moveDuration = 88;
			durations.removeDuration = 88;
		} else if (queueSize > 10) {
			durations.fadeDuration = 117;
			durations.moveDuration = 117;
			durations.removeDuration = 117;
		} else {
			// Small queues clamp the gap: 120 gives 120 for all three, 50 gives 88, and 500 gives
			// 200, 200 and 150.
			durations.fadeDuration = Math.max(88, Math.min(minDuration, 200));
			durations.moveDuration = Math.max(88, Math.min(minDuration, 200));
			durations.removeDuration = Math.max(88, Math.min(minDuration, 150));
		}
		return durations;
	}

	/**
	 * Stores the wall-clock milliseconds since the previous call in item.interval; the first call
	 * stores 0.
	 */
	public void recordGap(CardItem item) {
		long now = System.currentTimeMillis();
		if (lastTimestamp <= 0) {
			item.interval = 0;
		} else {
			item.interval = now - lastTimestamp;
		}
		lastTimestamp = now;
	}

	/**
	 * Mutable holder of the three durations in milliseconds.
	 */
	public static class Durations {
		public long fadeDuration;
		public long moveDuration;
		public long removeDuration;

		public Durations(long fadeDuration, long moveDuration, long removeDuration) {
			this.fadeDuration = fadeDuration;
			this.moveDuration = moveDuration;
			this.removeDuration = removeDuration;
		}
	}

}
