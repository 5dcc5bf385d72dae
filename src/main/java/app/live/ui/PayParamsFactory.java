/*
 * Builds PayParams from type, amount, confirmation flag and channel id, storing the channel id as
 * the source.
 */
package app.live.ui;

public class PayParamsFactory {
    public static PayParams create(int payType, int amount, boolean confirmed, int channelId) {
        PayParams params = new PayParams();
        params.setPayType(payType);
        params.setAmount(amount);
        params.setConfirmed(confirmed);
        params.setSource(channelId);
        return params;
    }
}
