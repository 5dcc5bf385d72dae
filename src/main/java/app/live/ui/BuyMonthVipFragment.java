/*
 * Fills the BaseLiveBuyVipFragment hooks for the monthly membership: price, count, title and hint
 * texts, product type, vip type 1 and the init request. When onGoldShortage is called, it buys the
 * selected number of months through payManager while a progress dialog shows. Order errors,
 * payment errors, cancels, failures, confirmations and successes each log an analytics event, and
 * a success also stores the monthly flag in LivePrefs.
 */
package app.live.ui;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveVipInit;

import java.io.IOException;
import java.util.List;

public class BuyMonthVipFragment extends BaseLiveBuyVipFragment implements NamedPage {
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveBuyMonthVipFragment";

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onOrderError(int errorCode, String msg) {
        Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", msg});
    }

    /**
     * Buys numSelector.getCount() months. Errors dismiss the progress dialog, show a toast for
     * server and network errors, log the message with the error kind, and show the failure dialog.
     */
    @Override
    protected void onGoldShortage(long gold) {
        progressDialog.show();
        payManager.buyMonthVip(numSelector.getCount(), new ApiCallback4<List<Void>>() {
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
                // The progress dialog acts as a cancel switch: dismissing it, or the activity
                // dying, makes shouldCancel return true.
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
        priceView.setText(R.string.live_vip_monthly_price);
    }

    /**
     * Colors the count and shrinks it to 0.8 size, from index 7 over the digits plus one more
     * character. For example, count 12 has 2 digits, so the spans cover 7 to 10. This relies on
     * the formatted text placing the number at index 7.
     */
    @Override
    protected void bindCountView(TextView countView, int count) {
        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.live_pay_month_vip_count, count));
        sb.setSpan(new ForegroundColorSpan(getDefaultNum()), 7, 7 + String.valueOf(count).length() + 1, 33);
        sb.setSpan(new RelativeSizeSpan(0.8f), 7, 7 + String.valueOf(count).length() + 1, 33);
        countView.setText(sb);
    }

    /**
     * Creates payManager here if it is still null, so the init request works even when nothing has
     * set it yet.
     */
    @Override
    protected void requestVipInit(ApiCallback4<BiliLiveVipInit> callback) {
        if (payManager == null) {
            payManager = LiveRoomApi.getInstance();
        }
        payManager.getMonthVipInit(LiveRoomApi.getDensityKey(getContext()), callback);
    }

    @Override
    protected void onPayError(int errorCode, String msg) {
        super.onPayError(errorCode, msg);
        Analytics4.trackEventWithExtras(StringDecoder.decode(new byte[]{}), new String[]{"info", msg});
    }

    /**
     * Makes the hint visible and paints two ranges of the hint text, 2 to 4 and 14 to 16, in the
     * resolved VIP accent color.
     */
    @Override
    protected void bindHintView(TextView view) {
        view.setVisibility(View.VISIBLE);
        int vipColor = ColorUtils3.resolveColor(getActivity(), R.color.theme_color_vip_accent);
        SpannableStringBuilder hintNotes = new SpannableStringBuilder(getString(R.string.pay_vip_hint_notes));
        hintNotes.setSpan(new ForegroundColorSpan(vipColor), 2, 4, 33);
        hintNotes.setSpan(new ForegroundColorSpan(vipColor), 14, 16, 33);
        view.setText(hintNotes);
    }

    @Override
    protected void bindTitleView(TextView titleView) {
        titleView.setText(R.string.live_vip_not_open_status_content);
    }

    @Override
    void confirmPurchase() {
        super.confirmPurchase();
        Analytics4.trackEvent(StringDecoder.decode(new byte[]{}));
    }

    @Override
    protected String getProductType() {
        return getString(R.string.pay_vip_product_type_monthly);
    }

    @Override
    protected int getVipType() {
        return 1;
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
        // saves the monthly flag as 1 before logging.
        getActivity().setResult(Activity.RESULT_OK);
        showErrorDialog(getString(R.string.live_be_vip_alert), R.drawable.face_live_ok);
        LivePrefs.setMonthVip(getActivity(), 1);
        Analytics4.trackEvent(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Used as the color int for the count span in bindCountView.
     */
    @Override
    protected int getDefaultNum() {
        return -1486447;
    }
}
