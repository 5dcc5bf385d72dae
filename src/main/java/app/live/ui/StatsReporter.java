/*
 * Sends one analytics event through Analytics4 with three integer values, each turned into a
 * string and paired with its own key, passing false as the first argument.
 */
package app.live.ui;

/**
 * 三个统计值的事件上报
 *
 */
public class StatsReporter {

    public static void reportThreeValues(int first, int second, int third) {
        Analytics4.getInstance().report(false, StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}), String.valueOf(first),
                StringDecoder.decode(new byte[] {}), String.valueOf(second),
                StringDecoder.decode(new byte[] {}), String.valueOf(third));
    }

}
