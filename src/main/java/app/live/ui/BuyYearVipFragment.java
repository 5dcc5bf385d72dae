/*
 * Fills the BaseLiveBuyVipFragment hooks for the yearly membership: price, count and title texts,
 * product type, vip type 2 and the init request; no hint is set. When onGoldShortage is called, it
 * buys the selected number of years through payManager while a progress dialog shows. Order
 * errors, payment errors, cancels, failures, confirmations and successes each log an analytics
 * event, and a success stores the yearly flag in LivePrefs.
 */
package app.live.ui;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveVipInit;

import java.io.IOException;
import java.util.List;

public class BuyYearVipFragment extends BaseLiveBuyVipFragment implements  NamedPage {
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveBuyYearVipFragment";

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The base class handles the order error first; only then is the message logged.
     */
    @Override
    protected void onOrderError(int errorCode, String msg) {
        super.onOrderError(errorCode, msg);
        Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", msg});
    }

    /**
     * Buys numSelector.getCount() years. Errors dismiss the progress dialog, show a toast for
     * server and network errors, log the message, and show the failure dialog.
     */
    @Override
    protected void onGoldShortage(long gold) {
        progressDialog.show();
        payManager.buyYearVip(numSelector.getCount(), new ApiCallback4<List<Void>>() {
            @Override
            public void onError(Throwable t) {
                progressDialog.dismiss();
                if (t instanceof BiliApiException) {
                    ToastUtils.showText(getActivity(), t.getMessage());
                    Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", StringDecoder.decode(new byte[]{}) + t.getMessage()});
                } else if (t instanceof IOException) {
                    ToastUtils.showMessageRes(getActivity(), R.string.error_not_network);
                    Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", StringDecoder.decode(new byte[]{}) + getString(R.string.error_not_network)});
                } else {
                    Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", StringDecoder.decode(new byte[]{}) + t.getMessage()});
                }
                showErrorDialog(getString(R.string.live_charge_failed), R.drawable.face_live_no);
            }

            public void onSuccess(List<Void> data) {
                progressDialog.dismiss();
                onPaySuccess();
            }

            @Override
            public boolean shouldCancel() {
                // Dismissing the progress dialog, or the activity dying, makes shouldCancel return
                // true.
                if (activityDie() || !progressDialog.isShowing()) {
                    return true;
                }
                return false;
            }

            @Override
            public void deliver(List<Void> data) {
                onSuccess(data);
            }
        });
    }

    @Override
    protected void bindPriceView(TextView priceView) {
        priceView.setText(getString(R.string.live_vip_yearly_price));
    }

    /**
     * Styles the count from index 7 over its digits plus one more character. For example, count 3
     * gives the range 7 to 9, which relies on the formatted text placing the number at index 7.
     */
    @Override
    protected void bindCountView(TextView countView, int count) {
        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.live_pay_year_vip_count, count));
        sb.setSpan(new ForegroundColorSpan(getDefaultNum()), 7, 7 + String.valueOf(count).length() + 1, 33);
        sb.setSpan(new RelativeSizeSpan(0.8f), 7, 7 + String.valueOf(count).length() + 1, 33);
        countView.setText(sb);
    }

    /**
     * Creates payManager here if it is still null, so the init request can run before anything
     * else has set it.
     */
    @Override
    protected void requestVipInit(ApiCallback4<BiliLiveVipInit> callback) {
        if (payManager == null) {
            payManager = LiveRoomApi.getInstance();
        }
        payManager.getYearVipInit(LiveRoomApi.getDensityKey(getContext()), callback);
    }

    @Override
    protected void onPayError(int errorCode, String msg) {
        super.onPayError(errorCode, msg);
        Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", msg});
    }

    /**
     * Sets nothing, so the hint view keeps whatever state the base class gave it.
     */
    @Override
    protected void bindHintView(TextView view) {
    }

    @Override
    protected void bindTitleView(TextView titleView) {
        titleView.setText(R.string.live_year_vip_content);
    }

    @Override
    void confirmPurchase() {
        super.confirmPurchase();
        Analytics4.trackEvent(StringDecoder.decode(new byte[]{}));
    }

    @Override
    protected String getProductType() {
        return getString(R.string.pay_vip_product_type_yearly);
    }

    @Override
    protected int getVipType() {
        return 2;
    }

    @Override
    protected void onPayCancel() {
        super.onPayCancel();
        Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", StringDecoder.decode(new byte[]{})});
    }

    @Override
    protected void onPayFailed() {
        super.onPayFailed();
        Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", StringDecoder.decode(new byte[]{})});
    }

    @Override
    protected void onPaySuccess() {
        // Sets RESULT_OK for the caller and shows the outcome dialog with the ok face. It also
        // saves the yearly flag as 1 before logging.
        getActivity().setResult(Activity.RESULT_OK);
        showErrorDialog(getString(R.string.live_be_annual_vip_alert), R.drawable.face_live_ok);
        LivePrefs.setYearVip(getActivity(), 1);
        Analytics4.trackEvent(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Used as the color int for the count span in bindCountView.
     */
    @Override
    protected int getDefaultNum() {
        return -26368;
    }
}
