/*
 * Sends charge-flow analytics events through Analytics4: step events with a source position and an
 * id, and duration events. It also maps share channel names to numeric codes.
 */
package app.live.ui;

public class ChargeReporter {

    /**
     * The id argument gets either an avid or a uid, as ChargeFragment.reportStep chooses.
     */
    public static void reportStep(int step, int sourcePos, int avid) {
        Analytics4.getInstance().trackEvent(false, StringDecoder.decode(new byte[]{}),
                "step", String.valueOf(step),
                "pos", String.valueOf(sourcePos),
                "", String.valueOf(avid));
    }

    public static void reportDuration(int step, long duration , int avid) {
        Analytics4.getInstance().trackEvent(false, StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}), String.valueOf(step),
                StringDecoder.decode(new byte[]{}), String.valueOf(duration),
                "", String.valueOf(avid));
    }

    /**
     * Exact, case-sensitive match: "SINA" gives 1, "QQ" 4, "COPY" 6, three other constants give 2,
     * 3 and 5, and anything else gives 0. A null channel throws NullPointerException.
     */
    public static int toChannelCode(String channel) {
        if (channel.equals("SINA")) {
            return 1;
        }
        if (channel.equals(StringDecoder.decode(new byte[]{}))) {
            return 2;
        }
        if (channel.equals(StringDecoder.decode(new byte[]{}))) {
            return 3;
        }
        if (channel.equals("QQ")) {
            return 4;
        }
        if (channel.equals(StringDecoder.decode(new byte[]{}))) {
            return 5;
        }
        if (channel.equals("COPY")) {
            return 6;
        }
        return 0;
    }
}
