/*
 * Payment-result callback that turns the channel, order id and stat parameter in a FragmentArgs
 * bundle into one tracked event.
 */
package app.live.ui;

import android.text.TextUtils;

public class PayStatReporter implements BundleCallback {
    private static final String KEY_TYPE = StringDecoder.decode(new byte[]{});
    private static final String KEY_CHANNEL = StringDecoder.decode(new byte[]{});
    private static final String KEY_ORDER_ID = StringDecoder.decode(new byte[]{});
    private static final String KEY_STAT_PARAM = StringDecoder.decode(new byte[]{});

    /**
     * Channel codes 257 to 260 each map to an event name; any other code, including the -1 default
     * for a missing value, gives null.
     */
    private String channelNameForCode(int channelId) {
        switch (channelId) {
            case 257:
                return StringDecoder.decode(new byte[]{});

            case 258:
                return StringDecoder.decode(new byte[]{});

            case 259:
                return StringDecoder.decode(new byte[]{});

            case 260:
                return StringDecoder.decode(new byte[]{});

            default:
                return null;
        }
    }

    /**
     * Nothing is tracked when the context is null. Example: channel 261 maps to null, so no event
     * is sent even with a valid order id.
     */
    public Void reportPayEvent(FragmentArgs payResultArgs) {
        if (payResultArgs.context != null) {
            int channelId = payResultArgs.args.getInt(StringDecoder.decode(new byte[]{}), -1);
            String inputOrderId = payResultArgs.args.getString(StringDecoder.decode(new byte[]{}), "");
            String statParam = payResultArgs.args.getString(StringDecoder.decode(new byte[]{}), "");

            String trackEvent = channelNameForCode(channelId);
            // An empty order id or stat param, both defaulting to "", also blocks tracking; the
            // event carries two key/value pairs.
            if (!(TextUtils.isEmpty(trackEvent) || TextUtils.isEmpty(inputOrderId) || TextUtils.isEmpty(statParam))) {
                EventTracker.trackEventParams(payResultArgs.context, trackEvent, new String[]{
                        StringDecoder.decode(new byte[]{}), inputOrderId,
                        StringDecoder.decode(new byte[]{}), statParam
                });
            }
        }
        return null;
    }

    @Override
    public Object handle(FragmentArgs payResultArgs) {
        // The callback result is always null; only the tracking side effect matters.
        return reportPayEvent(payResultArgs);
    }
}
