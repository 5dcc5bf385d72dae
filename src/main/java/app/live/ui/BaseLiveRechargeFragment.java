/*
 * Adds a top-up form to the gold page. The amount selector holds a raw value that must be a
 * nonzero multiple of 1000, and getAmount divides it by 1000. performRecharge checks the amount
 * and calls submitRecharge, which creates an order on the server and opens the recharge dialog
 * with request code 2201. onActivityResult turns that dialog's result into the success or failure
 * hooks and analytics events. A summary line follows the selector as the user types.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BililiveBuyGoldOrder;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;
import com.bilibili.bililive.videoliveplayer.ui.widget.ButtonEditTextMixSelector;

import java.io.IOException;

public abstract class BaseLiveRechargeFragment extends BaseLiveGoldRechargeFragment implements NamedPage {

    /**
     * May return null, in which case no summary is drawn.
     */
    protected abstract TextView getSummaryView();

    protected abstract ButtonEditTextMixSelector getAmountSelector();

    protected abstract void onRechargeSucceeded(long amount);

    /**
     * Empty hook called with the order number after the recharge dialog opens.
     */
    protected void onMessage(String orderNo) {

    }

    /**
     * Empty hook for a failed order; ret is the server code, or 0 for other errors, and reason is
     * the raw exception message.
     */
    protected void onOrderError(int ret, String reason) {

    }

    /**
     * Empty hook called right after the order request is sent, before any reply.
     */
    protected void onPrepared() {

    }

    /**
     * Empty hook told whether the recharge dialog reported success.
     */
    protected void onPayResult(boolean succeeded) {

    }

    /**
     * Draws the summary text followed by the amount and its unit in the accent color; for example
     * 5 becomes "5" plus the unit string.
     */
    private void updateSummary(long gold) {
        if (getSummaryView() == null) return;

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String strGold = String.valueOf(gold) + getString(R.string.top_up_value_unit);

        SpannableString spannableString = new SpannableString(strGold);
        spannableString.setSpan(new ForegroundColorSpan(accentColor), 0, strGold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(getString(R.string.top_up_value_summary));
        ssb.append(spannableString);
        getSummaryView().setText(ssb);
    }

    /**
     * Rejects the raw amount, resets the selector and shows a toast when it is 0 or not a multiple
     * of 1000. For example 2500 is rejected and 5000 passes as an amount of 5.
     */
    private boolean checkAmountValid() {
        final long rawAmount = getRawAmount();
        if (rawAmount == 0) {
            getAmountSelector().reset();
            ToastUtils.showTextRes(getActivity(), R.string.top_up_cannot_be_0);
            return false;
        }

        if ((rawAmount % 1000) != 0) {
            getAmountSelector().reset();
            ToastUtils.showTextRes(getActivity(), R.string.top_up_value_invalid);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2201) {
            if (Activity.RESULT_OK == resultCode) {
                // The selector is read again here, so the reported amount is the current count
                // scaled back up; for example an amount of 5 reports 5000.
                onRechargeSucceeded(getAmount() * 1000);
                Analytics4.reportSimpleEvent(flr.a(new byte[]{}));
                onPayResult(true);
            } else {
                ToastUtils.showTextRes(getContext(), R.string.error_common);
                String[] args = new String[2];
                args[0] = flr.a(new byte[]{});
                args[1] = flr.a(new byte[]{});
                Analytics4.reportEvent(flr.a(new byte[]{}), args);
                onPayResult(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requests an order for the current amount and opens the recharge dialog with it. The
     * analytics event and onPrepared run as soon as the request is sent.
     */
    private void submitRecharge() {
        progressDialog.show();
        final long amount = getAmount();
        payManager.getBuyGoldOrder(amount, new ApiCallback4<BililiveBuyGoldOrder>() {
            @Override
            public void onDataSuccess(BililiveBuyGoldOrder data) {
                progressDialog.dismiss();
                // A null reply only closes the spinner and reaches no hook.
                if (data == null) return;
                RechargeOrderInfo order = new RechargeOrderInfo(data.mOrderNo, amount, 3);
                String price = PriceFormatter.format(order.amount);
                RechargeUiConfig config = new RechargeUiConfig.Builder()
                        .setRate(0.1f)
                        .setPayingTexts(getString(R.string.top_up_value_submit),
                                getString(R.string.ok_button_text, price, price),
                                getString(R.string.top_up_submit_took_a_long_time),
                                getString(R.string.repeat_test_dialog_vip_ok_click))
                        .setFailedTexts(null,
                                getString(R.string.top_up_cancel_for_pay),
                                getString(R.string.repeat_test_pay_failed_dialog_vip_alert_click),
                                getString(R.string.repeat_test_pay_failed_dialog_vip_try_again))
                        .build();
                LiveRouter.showRechargeDialog(BaseLiveRechargeFragment.this,
                        order, config, 2201);
                onMessage(data.mOrderNo);
            }

            @Override
            public void onError(Throwable error) {
                progressDialog.dismiss();
                final Context appContext = getApplicationContext();
                // The code stays 0 unless the server returned an API error.
                int code = 0;
                if (error instanceof BiliApiException) {
                    code = ((BiliApiException) error).mCode;
                    ToastUtils.showText(appContext, error.getMessage());

                    String[] args = new String[2];
                    args[0] = flr.a(new byte[]{});
                    BiliApiException apiException = (BiliApiException) error;
                    args[1] = flr.a(new byte[]{}) + apiException.mCode + flr.a(new byte[]{}) + apiException.getMessage();
                    Analytics4.reportEvent(flr.a(new byte[]{}), args);
                } else if (error instanceof IOException) {
                    ToastUtils.showTextRes(appContext, R.string.error_connect_net);

                    String[] args = new String[2];
                    args[0] = flr.a(new byte[]{});
                    args[1] = flr.a(new byte[]{});
                    Analytics4.reportEvent(flr.a(new byte[]{}), args);
                } else {
                    ToastUtils.showTextRes(appContext, R.string.error_common);

                    String[] args = new String[2];
                    args[0] = flr.a(new byte[]{});
                    args[1] = flr.a(new byte[]{});
                    Analytics4.reportEvent(flr.a(new byte[]{}), args);
                }

                onOrderError(code, error.getMessage());
            }

            @Override
            public boolean isCancel() {
                // A reply is dropped once the activity is gone or the spinner has been dismissed.
                return activityDie() || !progressDialog.isShowing();
            }
        });
        String[] args = new String[2];
        args[0] = flr.a(new byte[]{});
        args[1] = String.valueOf(amount);
        Analytics4.reportEvent(flr.a(new byte[]{}), args);
        onPrepared();
    }

    protected long getAmount() {
        // Integer division of the raw count; for example 5999 gives 5, which checkAmountValid
        // prevents by rejecting non-multiples first.
        return getRawAmount() / 1000;
    }

    protected long getRawAmount() {
        // Negative selector values are clamped to 0, so they fail the zero check.
        return Math.max(0, getAmountSelector().getCount());
    }

    /**
     * The keyboard is hidden first, and the request is sent only when the amount passes
     * validation.
     */
    protected void performRecharge() {
        KeyboardUtils.hideSoftInput(getActivity(), getAmountSelector(), 2);
        if (checkAmountValid()) {
            submitRecharge();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The form is shown without waiting for a load, and the summary starts from the selector's
        // initial value.
        stopLoading();
        updateSummary(getAmount());

        getAmountSelector().setListener(new ButtonEditTextMixSelector.CountListener() {
            @Override
            public void onCountChanged(long amount) {
                // Typed values use the same clamp and division as getAmount, so the summary
                // matches what would be submitted.
                updateSummary(Math.max(0, amount) / 1000);
            }
        });
    }

    @Override
    public String _getName() {
        return "com.bilibili.bililive.videoliveplayer.ui.live.center.BaseLiveRechargeFragment";
    }
}
