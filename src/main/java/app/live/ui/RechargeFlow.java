/*
 * Runs a wallet payment for one recharge order from construction to exit. The constructor reports
 * onInit and starts a wallet query; a balance that covers the amount leads to a quick-pay request,
 * first through a confirmation dialog when the amount exceeds a positive threshold, while a short
 * balance offers to open the recharge screen. A single loading dialog stays up across the wallet
 * query and quick-pay request and is dismissed before other dialogs are shown. Each stage is
 * reported to the Listener, and outcomes other than opening the recharge screen end in
 * onBackPressed on the activity, directly or from a dialog button.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;
import com.bilibili.lib.pay.recharge.RechargeUiConfig.NotEnoughDialogInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig.TooLargeDialogInfo;
import com.bilibili.lib.pay.recharge.api.BiliPayApiService;
import com.bilibili.lib.pay.recharge.api.WalletInfo;

public class RechargeFlow {
    /**
     * Shared by all steps: orderInfo supplies the amount and order number, uiConfig the threshold
     * and dialog texts, and listener receives every stage callback.
     */
    private Listener listener;
    private LoadingDialog3 loadingDialog;
    private RechargeOrderInfo orderInfo;
    private BiliPayApiService payApi;
    private RechargeUiConfig uiConfig;

    /**
     * No-op implementation of every callback, so a caller can override only the stages it cares
     * about; it is also the type the constructor accepts.
     */
    public static class EmptyListener implements Listener {
        @Override
        public void onError(RechargeOrderInfo rechargeOrderInfo, String message) {
        }

        @Override
        public void onGoToRecharge(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onInit(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onNotEnoughCancel(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onPaySuccess(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onRecharge(RechargeOrderInfo rechargeOrderInfo, float value, int status, String message) {
        }

        @Override
        public void onSufficientBalance(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onTooLarge(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onTooLargeCancel(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onTooLargeRetry(RechargeOrderInfo rechargeOrderInfo) {
        }

        @Override
        public void onWalletChecked(RechargeOrderInfo rechargeOrderInfo) {
        }
    }

    /**
     * Stage callbacks, each given the order being paid; onError also gets the same message that
     * the error dialog shows.
     */
    public interface Listener {
        void onError(RechargeOrderInfo rechargeOrderInfo, String message);

        void onGoToRecharge(RechargeOrderInfo rechargeOrderInfo);

        void onInit(RechargeOrderInfo rechargeOrderInfo);

        void onNotEnoughCancel(RechargeOrderInfo rechargeOrderInfo);

        void onPaySuccess(RechargeOrderInfo rechargeOrderInfo);

        void onRecharge(RechargeOrderInfo rechargeOrderInfo, float value, int status, String message);

        void onSufficientBalance(RechargeOrderInfo rechargeOrderInfo);

        void onTooLarge(RechargeOrderInfo rechargeOrderInfo);

        void onTooLargeCancel(RechargeOrderInfo rechargeOrderInfo);

        void onTooLargeRetry(RechargeOrderInfo rechargeOrderInfo);

        void onWalletChecked(RechargeOrderInfo rechargeOrderInfo);
    }

    /**
     * Work starts in the constructor, so creating an instance is what begins the payment; with a
     * null listener the activity is backed out of and no field is set.
     */
    public RechargeFlow(Activity activity, RechargeOrderInfo rechargeOrderInfo, RechargeUiConfig rechargeUiConfig, EmptyListener listener) {
        if (listener == null) {
            activity.onBackPressed();
            return;
        }
        this.orderInfo = rechargeOrderInfo;
        this.uiConfig = rechargeUiConfig;
        this.listener = listener;
        this.listener.onInit(rechargeOrderInfo);
        checkWalletAndPay(activity);
    }

    private void checkWalletAndPay(final Activity activity) {
        // Without a login, an account object or an order there is nothing to pay, so a toast is
        // shown and the screen is left before any request is made.
        if (!AccountManager.get(activity).isLoggedIn() || AccountManager.get(activity).getAccount() == null || this.orderInfo == null) {
            ToastUtils.showShort(activity, StringDecoder.decode(new byte[]{}));
            activity.onBackPressed();
            return;
        }
        showLoading(activity, activity.getString(R.string.recharge_loading_detect));
        // The wallet query is asynchronous; the flow continues only inside these callbacks, and a
        // network failure leaves the screen after a try-again toast.
        getPayApi(activity).queryWalletInfo(getAccessToken(activity)).enqueue(new ApiCallback4<WalletInfo>() {
            @Override
            public void onError(Throwable error) {
                RechargeFlow.this.dismissLoading();
                ToastUtils.showShort(activity, activity.getString(R.string.recharge_network_error_try_again));
                activity.onBackPressed();
            }

            @Override
            public void onDataSuccess(WalletInfo walletInfo) {
                try {
                    // Sufficient when balance minus amount is zero or more, e.g. balance 100 and
                    // amount 100 gives 0, which passes; balance 99.5 would go to the not-enough
                    // dialog.
                    if (walletInfo.getTotalBalance() - RechargeFlow.this.orderInfo.amount >= 0.0f) {
                        RechargeFlow.this.listener.onWalletChecked(RechargeFlow.this.orderInfo);
                        // amounts above a positive threshold need an extra confirmation
                        if (RechargeFlow.this.uiConfig.largeAmountThreshold <= 0.0f || RechargeFlow.this.orderInfo.amount <= RechargeFlow.this.uiConfig.largeAmountThreshold) {
                            // Worked case with threshold 500: amount 300 pays here at once, amount
                            // 600 goes to the confirmation dialog, and a threshold of 0 sends
                            // every amount here. The loading dialog is left up because quickPay2
                            // reuses it.
                            RechargeFlow.this.quickPay2(activity);
                            // Reported after the quick-pay request is queued, not after it
                            // completes.
                            RechargeFlow.this.listener.onSufficientBalance(RechargeFlow.this.orderInfo);
                            return;
                        }
                        // The loading dialog is closed here because the confirmation dialog waits
                        // for the user rather than for a response.
                        RechargeFlow.this.dismissLoading();
                        RechargeFlow.this.showTooLargeDialog(activity);
                        RechargeFlow.this.listener.onTooLarge(RechargeFlow.this.orderInfo);
                        return;
                    }
                    RechargeFlow.this.dismissLoading();
                    RechargeFlow.this.showNotEnoughDialog(activity, walletInfo);
                } catch (Exception e) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Charges the order from the wallet by order number, reusing the loading dialog; success
     * returns RESULT_OK and leaves, while any failure shows the error dialog and reports onError.
     */
    private void quickPay2(final Activity activity) {
        showLoading(activity, activity.getString(R.string.recharge_loading_detect));
        getPayApi(activity).quickPay(getAccessToken(activity), this.orderInfo.orderNo).enqueue(new ApiCallback3<JSONObject>() {
            public void onError(Throwable error) {
                String message;
                RechargeFlow.this.dismissLoading();
                if (error instanceof BiliApiException) {
                    BiliApiException biliApiException = (BiliApiException) error;
                    // API failures carry their numeric code in the message, closed by a bracket;
                    // other errors give an empty message.
                    message = StringDecoder.decode(new byte[]{}) + biliApiException.mCode + "]";
                } else {
                    message = "";
                }
                RechargeFlow.this.showErrorDialog(activity, message);
                RechargeFlow.this.listener.onError(RechargeFlow.this.orderInfo, message);
            }

            @Override
            public void onSuccess(JSONObject result) {
                RechargeManager.unwrapDataField(result);
                RechargeFlow.this.dismissLoading();
                // Only a status of exactly 1 counts as paid; any other value is treated as an
                // unknown error.
                if (result.getIntValue(StringDecoder.decode(new byte[]{})) == 1) {
                    // -1 is Activity.RESULT_OK, set before onBackPressed so the caller sees
                    // success when this screen closes.
                    activity.setResult(-1);
                    activity.onBackPressed();
                    RechargeFlow.this.listener.onPaySuccess(RechargeFlow.this.orderInfo);
                    return;
                }
                RechargeFlow.this.showErrorDialog(activity, activity.getString(R.string.recharge_error_unknown));
                RechargeFlow.this.listener.onError(RechargeFlow.this.orderInfo, activity.getString(R.string.recharge_error_unknown));
            }
        });
    }

    /**
     * Opens the recharge screen with request code 200, so its result returns to the host
     * activity's onActivityResult; this screen is not closed here.
     */
    private void goToRecharge(Activity activity, WalletInfo walletInfo) {
        RechargeLauncher3.launch(activity, this.orderInfo, walletInfo, 200);
        this.listener.onGoToRecharge(this.orderInfo);
    }

    /**
     * Missing dialog texts are filled with defaults and stored back into uiConfig, so later calls
     * reuse the same info object.
     */
    private void showTooLargeDialog(final Activity activity) {
        TooLargeDialogInfo tooLargeDialogInfo = this.uiConfig.tooLargeDialogInfo;
        if (tooLargeDialogInfo == null) {
            tooLargeDialogInfo = new TooLargeDialogInfo(activity.getString(R.string.recharge_too_large_title), activity.getString(R.string.recharge_too_large_content), activity.getString(R.string.recharge_cancel_pay), activity.getString(R.string.recharge_confirm_pay));
            this.uiConfig.tooLargeDialogInfo = tooLargeDialogInfo;
        }
        // Cancel reports onTooLargeCancel and leaves; confirm runs quickPay2 and reports
        // onTooLargeRetry, so a large amount is only paid after this explicit confirmation.
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity).setTitle(tooLargeDialogInfo.title).setMessage(tooLargeDialogInfo.message).setNegativeButton(tooLargeDialogInfo.negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ClickTracker.onClick(dialogInterface, which);
                RechargeFlow.this.listener.onTooLargeCancel(RechargeFlow.this.orderInfo);
                dialogInterface.dismiss();
                activity.onBackPressed();
            }
        }).setPositiveButton(tooLargeDialogInfo.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ClickTracker.onClick(dialogInterface, which);
                RechargeFlow.this.quickPay2(activity);
                RechargeFlow.this.listener.onTooLargeRetry(RechargeFlow.this.orderInfo);
            }
        }).show();
        // Back presses and outside taps are disabled so that only one of the two buttons can end
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Same default-filling as the too-large dialog; the wallet info is captured so the recharge
     * screen can receive it.
     */
    private void showNotEnoughDialog(final Activity activity, final WalletInfo walletInfo) {
        NotEnoughDialogInfo notEnoughDialogInfo = this.uiConfig.notEnoughDialogInfo;
        if (notEnoughDialogInfo == null) {
            notEnoughDialogInfo = new NotEnoughDialogInfo(activity.getString(R.string.recharge_error_unknown), activity.getString(R.string.recharge_pay_not_enough_content), activity.getString(R.string.recharge_cancel_pay), activity.getString(R.string.recharge_go_to_recharge));
            this.uiConfig.notEnoughDialogInfo = notEnoughDialogInfo;
        }
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity).setTitle(notEnoughDialogInfo.title).setMessage(notEnoughDialogInfo.message).setNegativeButton(notEnoughDialogInfo.negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ClickTracker.onClick(dialogInterface, which);
                RechargeFlow.this.listener.onNotEnoughCancel(RechargeFlow.this.orderInfo);
                dialogInterface.dismiss();
                activity.onBackPressed();
            }
        }).setPositiveButton(notEnoughDialogInfo.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ClickTracker.onClick(dialogInterface, which);
                // Unlike the cancel button there is no onBackPressed here; this screen is left
                // open while the recharge screen is launched.
                RechargeFlow.this.goToRecharge(activity, walletInfo);
            }
        }).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Shows a failure dialog with message inserted into a formatted string; the button, a back
     * press and an outside tap all set result 0 (RESULT_CANCELED) and leave the screen.
     */
    private void showErrorDialog(final Activity activity, String message) {
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity).setTitle(activity.getString(R.string.recharge_error_common)).setMessage(activity.getString(R.string.recharge_error_with_code, new Object[]{message})).setPositiveButton(activity.getString(R.string.recharge_retry_pay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ClickTracker.onClick(dialogInterface, which);
                dialogInterface.dismiss();
                activity.setResult(0);
                activity.onBackPressed();
            }
        }).show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                activity.setResult(0);
                activity.onBackPressed();
            }
        });
    }

    /**
     * Access key of the current account, sent with both the wallet and the pay request.
     */
    private String getAccessToken(Context context) {
        return AccountManager.get(context).getAccessKey();
    }

    /**
     * Creates the service once through ServiceLocator and reuses it for later requests.
     */
    public BiliPayApiService getPayApi(Context context) {
        if (this.payApi == null) {
            this.payApi = (BiliPayApiService) ServiceLocator.create(BiliPayApiService.class);
        }
        return this.payApi;
    }

    /**
     * Does nothing when no loading dialog exists yet or it is already hidden.
     */
    public void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * One loading dialog per flow, built on first use with the given context and not cancellable
     * by the user; later calls only change the text and show it again if hidden, so consecutive
     * requests do not stack dialogs.
     */
    public void showLoading(Context context, String text) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog3(context);
            this.loadingDialog.setShowProgress(true);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setCancelable(false);
        }
        this.loadingDialog.setLoadingText(text);
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    public Listener getListener() {
        return this.listener;
    }
}
