/*
 * Forwards a named event to StatisticsHelper.report, with a category from StringDecoder and an
 * empty third argument.
 */
package app.live.ui;

/**
 * Clip 数据上报
 */

public class ClipStatReporter {
	private static final String LOG_TAG = StringDecoder.decode(new byte[]{});

	public static void reportEvent(String eventName) {
		StatisticsHelper.report(StringDecoder.decode(new byte[]{}), eventName, "");
	}
}
