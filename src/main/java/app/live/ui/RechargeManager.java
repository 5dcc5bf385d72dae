/*
 * Drives one host activity's recharge calls and payment hand-offs. Denominations and new orders
 * come from a lazily fetched BiliPayApiService through asynchronous ApiCallbacks. Those calls
 * share one reused loading dialog. payOrder and payWithWeChat run Task continuations on
 * Task.executor and report outcomes to the optional PayResultListener. At most one WeChatPayTask
 * is pending: startWeChatPay creates it with request code 18, and the host must forward
 * onActivityResult to handleActivityResult to complete and clear it. release drops the pending
 * task and the activity, after which the callbacks' isInvalid returns true.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build.VERSION;
import android.provider.Settings.Global;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.lib.pay.recharge.api.BiliPayApiService;
import com.bilibili.lib.pay.recharge.api.RechargeDenomination;
import com.bilibili.okretro.BiliApiParseException;
import com.bilibili.okretro.GeneralResponse;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import tv.danmaku.bili.widget.LoadingImageView;

public class RechargeManager {

    /**
     * Checked by payOrder and payWithWeChat before starting, and set to false when either
     * continuation finishes.
     */
    private boolean recharging = false;
    private Activity activity;
    private BiliPayApiService payApiService;
    /**
     * Non-null while a WeChat payment awaits its activity result; isIdle is exactly this being
     * null.
     */
    private WeChatPayTask pendingPayTask;
    private PayResultListener payResultListener;
    /**
     * Created by the first showLoading and reused afterwards, so repeated calls never stack
     * dialogs.
     */
    private LoadingDialog progressDialog;

    /**
     * type is 1 from payOrder and 2 from payWithWeChat; only payOrder passes an order number as
     * the last argument.
     */
    public interface PayResultListener {
        void onPayResult(int type, int code, String message, boolean success, boolean flag, String str);
    }

    public interface DenominationCallback {
        void onDenominationLoaded(RechargeDenomination denomination);

        void onDenominationError(Throwable throwable);
    }

    public interface RechargeCallback {
        void onRechargeSuccess(SdkOrderBody sdkOrderBody);

        void onRechargeError(Throwable throwable);
    }

    public RechargeManager(Activity activity) {
        this.activity = activity;
    }

    private String getUserToken(Context context) {
        return AccountManager.getInstance(context).getAccessToken();
    }

    private Task<PayResp> startWeChatPay(String orderNo) {
        if (this.pendingPayTask != null) {
            // A second payment while one is pending fails at once with an IllegalStateException
            // instead of replacing the pending task.
            return Task.forError(new IllegalStateException(""));
        }
        ToastUtils.show(this.activity, R.string.recharge_channel_wx_to_wx);
        try {
            // Example: "abc%3D1" decodes to "abc=1"; the one-argument fallback uses the platform
            // default encoding.
            orderNo = URLDecoder.decode(orderNo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            orderNo = URLDecoder.decode(orderNo);
        }
        this.pendingPayTask = new WeChatPayTask();
        // Request code 18 is the same one handleActivityResult checks before forwarding the
        // result.
        return this.pendingPayTask.pay(this.activity, 18, orderNo);
    }

    private Task<PayOrderResult> createPayOrder(String orderId, Activity activity) {
        ToastUtils.show(activity.getApplicationContext(), R.string.recharge_loading);
        return new PayOrderRequester().createOrder(orderId, activity);
    }

    private void initPayApiService() {
        this.payApiService = (BiliPayApiService) ServiceLocator.get(BiliPayApiService.class);
    }

    private void showLoading() {
        if (this.progressDialog == null) {
            this.progressDialog = LoadingDialog.showLoading(this.activity, this.activity.getString(R.string.loading), true);
            this.progressDialog.setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Cancelling only dismisses; the dialog object is kept for the next
                    // showLoading.
                    RechargeManager.this.progressDialog.dismiss();
                }
            });
            return;
        }
        this.progressDialog.show();
    }

    private void hideLoading() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private BiliPayApiService getPayApiService() {
        if (this.payApiService == null) {
            initPayApiService();
        }
        return this.payApiService;
    }

    /**
     * Drops a pending pay task without completing it, then the activity; callbacks that arrive
     * afterwards see isInvalid as true.
     */
    public void release() {
        if (!isIdle()) {
            this.pendingPayTask = null;
        }
        this.activity = null;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result with no pending task, are ignored; clearing after
        // forwarding lets the next payment start.
        if (requestCode == 18 && !isIdle()) {
            this.pendingPayTask.onActivityResult(resultCode, data);
            this.pendingPayTask = null;
        }
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    public JSONObject reportRechargeResult(String tradeNo, int payResult, String retMsg) {
        try {
            // execute() runs synchronously and blocks the caller; data is returned only when
            // isSuccess(), else null, as for reported transport or parse failures.
            GeneralResponse<JSONObject> resp = getPayApiService().reportChargeResult(getUserToken(this.activity), tradeNo, payResult, retMsg).execute();
            if (resp.isSuccess()) {
                return resp.data;
            }
            return null;
        } catch (java.io.UncheckedIOException e) { // the network client's transport failure
            ErrorReporter.report(e);
            return null;
        } catch (BiliApiParseException e2) {
            ErrorReporter.report(e2);
            return null;
        }
    }

    public boolean isIdle() {
        return this.pendingPayTask == null;
    }

    public void payOrder(String orderNo) {
        // Does nothing while recharging, or when showAirplaneModeDialogIfOn has shown its dialog.
        if (!this.recharging && !showAirplaneModeDialogIfOn()) {
            createPayOrder(orderNo, this.activity).continueWith(new Continuation<PayOrderResult, Void>() {
                public Void then(Task<PayOrderResult> task) throws Exception {
                    // A cancelled or faulted order task only shows a toast; the listener is not
                    // told.
                    if (task.isCancelled() || task.isFaulted()) {
                        ToastUtils.show(RechargeManager.this.activity, R.string.recharge_error_create_pay_order);
                    } else {
                        PayOrderResult result = (PayOrderResult) task.getResult();
                        if (RechargeManager.this.payResultListener != null) {
                            RechargeManager.this.payResultListener.onPayResult(1, result.code, result.message, PayOrderRequester.isSuccess(result), result.flag, result.orderNo);
                        }
                        ToastUtils.show(RechargeManager.this.activity, result.message);
                    }
                    RechargeManager.this.recharging = false;
                    return null;
                }
            }, Task.executor);
        }
    }

    public void loadDenominations(final LoadingImageView view, final DenominationCallback callback) {
        getPayApiService().getDenomination(getUserToken(this.activity)).enqueue(new ApiCallback<RechargeDenomination>() {
            public boolean isInvalid() {
                // Lets the callback be skipped once the manager was released or the activity is
                // finishing.
                return RechargeManager.this.activity == null || RechargeManager.this.activity.isFinishing();
            }

            public void onSuccess(RechargeDenomination rechargeDenomination) {
                // A response missing either list shows the view's error state but does not reach
                // the callback, unlike onError, which informs both.
                if (rechargeDenomination == null || rechargeDenomination.denominationList == null || rechargeDenomination.channelList == null) {
                    view.showError();
                } else if (callback != null) {
                    callback.onDenominationLoaded(rechargeDenomination);
                }
            }

            public void onError(Throwable throwable) {
                view.showError();
                if (callback != null) {
                    callback.onDenominationError(throwable);
                }
            }
        });
    }

    public void payWithWeChat(String orderNo) {
        if (!this.recharging && !showAirplaneModeDialogIfOn()) {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(this.activity, StringDecoder.decode(new byte[]{}), 0);
            // A missing or disabled package means the payment app cannot take the request, so a
            // dialog replaces the payment.
            if (packageInfo == null || !packageInfo.applicationInfo.enabled) {
                showPayAppMissingDialog();
            } else {
                startWeChatPay(orderNo).continueWith(new Continuation<PayResp, Void>() {
                    public Void then(Task<PayResp> task) throws Exception {
                        // 1 = paid, 0 = cancelled, -1 = failed
                        int type = -1;

                        if (task.isCancelled() || task.isFaulted()) {
                            // A cancelled task clears pendingPayTask here; on other paths
                            // handleActivityResult is what clears it.
                            if (task.isCancelled()) {
                                ToastUtils.show(RechargeManager.this.activity, R.string.recharge_error_create_pay_order);
                                RechargeManager.this.pendingPayTask = null;
                            } else {
                                ToastUtils.show(RechargeManager.this.activity, R.string.recharge_error_wx_pay_failed);
                            }
                        } else {
                            PayResp result = (PayResp) task.getResult();
                            // Responses failing checkArgs reach no listener. errCode 0 gives type
                            // 1, -2 gives type 0, and any other value, e.g. -1, leaves type -1.
                            if (result.checkArgs()) {
                                if (result.errCode == 0) {
                                    type = 1;
                                } else if (result.errCode == -2) {
                                    type = 0;
                                }
                                if (RechargeManager.this.payResultListener != null) {
                                    RechargeManager.this.payResultListener.onPayResult(2, result.errCode, result.errStr, type == 0, type == 1, null);
                                }
                                if (type == 0) {
                                    ToastUtils.show(RechargeManager.this.activity, R.string.recharge_error_wx_pay_failed);
                                }
                            }
                        }
                        // Both steps run for every outcome, errors included, with ensureRegistered
                        // called with a null appId.
                        RechargeManager.this.recharging = false;
                        WxApiProvider.ensureRegistered(null);
                        return null;
                    }
                }, Task.executor);
            }
        }
    }

    protected void showPayAppMissingDialog() {
        new AlertDialogBuilder(this.activity).setMessage(R.string.recharge_error_wx_pay_requires_wx).setPositiveButton(R.string.know, new OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ClickTracker.onClick(dialog, id);
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    protected boolean showAirplaneModeDialogIfOn() {
        // Below API 17 this returns false without checking. Otherwise the global setting, read
        // with default 0, must equal 1 for the dialog to appear; returning true makes the pay
        // methods stop.
        if (VERSION.SDK_INT < 17 || Global.getInt(this.activity.getContentResolver(), StringDecoder.decode(new byte[]{}), 0) != 1) {
            return false;
        }
        new AlertDialogBuilder(this.activity).setPositiveButton(R.string.know, new OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ClickTracker.onClick(dialog, id);
                try {
                    // Any failure to start the target activity is swallowed so the dialog button
                    // cannot crash the screen.
                    RechargeManager.this.activity.startActivity(new Intent(StringDecoder.decode(new byte[]{})));
                } catch (Exception e) {
                }
            }
        }).setTitle(R.string.recharge_retry_for_network_off).show();
        return true;
    }

    public void recharge(float count, int denominationId, String key, final RechargeCallback callback) {
        // The dialog is shown before the request and hidden in both outcomes before the callback,
        // which is invoked without a null check.
        showLoading();
        getPayApiService().rechargeAdd(getUserToken(this.activity), count, denominationId, key).enqueue(new ApiCallback<SdkOrderBody>() {
            public boolean isInvalid() {
                return RechargeManager.this.activity == null || RechargeManager.this.activity.isFinishing();
            }

            public void onSuccess(SdkOrderBody result) {
                RechargeManager.this.hideLoading();
                callback.onRechargeSuccess(result);
            }

            public void onError(Throwable throwable) {
                String errorMsg = "";
                if (throwable instanceof BiliApiException) {
                    // For an API error the text is a prefix, the server code and "]", e.g. code
                    // 6001 gives prefix + "6001]"; otherwise it stays empty. It fills
                    // recharge_error_recharge_failed.
                    errorMsg = StringDecoder.decode(new byte[]{}) + ((BiliApiException) throwable).mCode + "]";
                }
                RechargeManager.this.hideLoading();
                ToastUtils.show(RechargeManager.this.activity, RechargeManager.this.activity.getString(R.string.recharge_error_recharge_failed, new Object[]{errorMsg}));
                callback.onRechargeError(throwable);
            }
        });
    }

    public void rechargeOnly(float discountCount, int denominationId, final RechargeCallback callback) {
        showLoading();
        // Same flow as recharge, but without the key, using rechargeOnlyAdd.
        getPayApiService().rechargeOnlyAdd(getUserToken(this.activity), discountCount, denominationId).enqueue(new ApiCallback<SdkOrderBody>() {
            public boolean isInvalid() {
                return RechargeManager.this.activity == null || RechargeManager.this.activity.isFinishing();
            }

            public void onSuccess(SdkOrderBody result) {
                RechargeManager.this.hideLoading();
                callback.onRechargeSuccess(result);
            }

            public void onError(Throwable throwable) {
                String errorMsg = "";
                if (throwable instanceof BiliApiException) {
                    errorMsg = StringDecoder.decode(new byte[]{}) + ((BiliApiException) throwable).mCode + "]";
                }
                RechargeManager.this.hideLoading();
                ToastUtils.show(RechargeManager.this.activity, RechargeManager.this.activity.getString(R.string.recharge_error_recharge_failed, new Object[]{errorMsg}));
                callback.onRechargeError(throwable);
            }
        });
    }

    /**
     * Example: {"code":0,"data":{"a":1}} becomes {"code":0,"a":1}; inner keys overwrite same-named
     * outer ones, and a non-object data is left in place.
     */
    public static void unwrapDataField(JSONObject json) {
        if (json.containsKey("data") && (json.get("data") instanceof JSONObject)) {
            json.putAll((Map) json.remove("data"));
        }
    }
}
