/*
 * Runs one charge payment from a fragment that is added by tag with no view container. start
 * creates a pay order in the background. It then either hands the order to a ready Callback as
 * JSON or opens the recharge screen, whose outcome comes back through onActivityResult. Both paths
 * settle resultTask, a completion source that a second continuation chain waits on; once it holds
 * a result, that chain polls the order status and shows success or failure. The loading flag and
 * resultTask keep one flow running at a time, and the end of the polling chain resets both.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.bilibili.comm.charge.api.ChargeOrderResult;
import com.bilibili.comm.charge.api.PayOrderResponse;
import com.bilibili.comm.charge.charge.ChargeSuccessWindow;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;
import com.bilibili.okretro.GeneralResponse;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

public class ChargeFragment extends BaseNonUIFragment implements NamedPage {

    /**
     * Lets a host take over the recharge step: when isReady returns true, the created order goes
     * to onResult as JSON and resultTask is cancelled instead of opening the recharge screen.
     */
    public interface Callback {
        boolean isReady();

        void onResult(String result);
    }

    static final String SHARED_KEY = StringDecoder.decode(new byte[]{});
    static final String SHARED_TAG = StringDecoder.decode(new byte[]{});

    /**
     * Looks up the instance that showFragment or showFragmentNow added, by the same tag; returns
     * null if there is none.
     */
    public static ChargeFragment findFragment(FragmentActivity activity) {
        return findFragment(activity.getSupportFragmentManager());
    }

    public static ChargeFragment findFragment(FragmentManager fm) {
        return (ChargeFragment) fm.findFragmentByTag(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Commits asynchronously and tolerates an already-saved state, so the fragment may not be
     * attached yet when this returns; start needs an attached fragment for getString, so use
     * showFragmentNow when start follows immediately.
     */
    public static void showFragment(FragmentManager fm, ChargeFragment fragment) {
        fm.beginTransaction()
                .add(fragment, StringDecoder.decode(new byte[]{}))
                .commitAllowingStateLoss();
    }

    /**
     * Commits synchronously, so the fragment is attached when this returns.
     */
    public static void showFragmentNow(FragmentManager fm, ChargeFragment fragment) {
        fm.beginTransaction()
                .add(fragment, StringDecoder.decode(new byte[]{}))
                .commitNowAllowingStateLoss();
    }

    /**
     * Request code that onActivityResult matches to recognise the recharge screen's result.
     */
    private static final int REQUEST_RECHARGE = 7777;

    private static final String fragmentClassName = "com.bilibili.comm.charge.charge.ChargeFragment";
    @Override
    public String _getName() {
        try {
            return fragmentClassName;
        } catch (Exception e) {
            return null;
        }
    }

    private Callback callback;

    /**
     * Completion source shared by the create-order continuation, onActivityResult and the polling
     * chain in start; null between flows.
     */
    private Task<Pair2<String, String>>.TaskCompletionSource resultTask;
    /**
     * True from start until the polling chain finishes; while it is set, start returns at once.
     */
    private boolean loading;
    private int uid;
    private int avid;
    private String title;
    private int amount;
    private int fallbackAmount; //avid 没有的情况
    /**
     * Divisor that turns amount into the order's money value; start replaces non-positive rates
     * with 10.
     */
    private float coinRate;
    /**
     * Order number from the create-order response; used to poll the status and passed to the
     * failure fragment and the success window.
     */
    private String elecPayOrderNo;
    private int source;
    private String payExperiences;
    /**
     * Address from the start arguments that showMessage opens; it is separate from the cashUrl in
     * the create-order response, which start only checks for emptiness.
     */
    private String cashUrl;
    private boolean showSuccessWindow;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start(Bundle arguments) {
        // A flow is already running, and a second call would replace resultTask under the running
        // chains.
        if (loading) return;
        // A source left over from an earlier flow is cancelled before it is replaced.
        if (resultTask != null) {
            resultTask.cancel();
        }
        uid = arguments.getInt(StringDecoder.decode(new byte[]{}), 0);
        title = arguments.getString(StringDecoder.decode(new byte[]{}));
        avid = arguments.getInt("avid");
        fallbackAmount = arguments.getInt(StringDecoder.decode(new byte[]{}));
        amount = arguments.getInt(StringDecoder.decode(new byte[]{}));
        // Read into a local first so the field can be given the fallback rate below.
        float coinRate = arguments.getFloat(StringDecoder.decode(new byte[]{}));
        source = arguments.getInt("from");
        showSuccessWindow = arguments.getBoolean(StringDecoder.decode(new byte[]{}), true);
        cashUrl = arguments.getString(StringDecoder.decode(new byte[]{}));

        // A fresh source must exist before the two chains below attach to it.
        resultTask = Task.create();
        loading = true;
        //防呆处理:rate是10
        if (coinRate > 0) {
            this.coinRate = coinRate;
        } else {
            this.coinRate = 10;
        }

        //请求下单
        LoadingDialog3 createOrderDialog = LoadingDialog3.show(getActivity(), null, getString(R.string.charge_loading), true, false);
        // Create-order continuation: dismisses the dialog, then settles resultTask by error,
        // cancel or callback hand-off, or leaves it pending while the recharge screen is open.
        requestPayOrder()
                .continueWith(new Continuation<GeneralResponse<PayOrderResponse>, Void>() {
                    @Override
                    public Void then(Task<GeneralResponse<PayOrderResponse>> task) {
                        createOrderDialog.dismiss();
                        reportStep(7);
                        try {
                            if (task.isFaulted()) {
                                Exception err = task.getError();
                                // The error is set even on a login error, so the polling chain
                                // still takes its failure branch after the login route opens.
                                resultTask.setError(err);
                                if (ResponseParser2.isLoginError(err)) {
                                    Router3.getInstance().with(getActivity()).open(StringDecoder.decode(new byte[]{}));
                                    return null;
                                }
                            } else if (task.isCancelled()) {
                                resultTask.cancel();
                            } else {
                                if (getActivity() == null) {
                                    //页面没了，无所谓了
                                    resultTask.cancel();
                                    return null;
                                }
                                GeneralResponse<PayOrderResponse> createPayOrderResponse = task.getResult();
                                // requestPayOrder returns null when the activity was already gone
                                // at request time.
                                if (createPayOrderResponse == null) {
                                    String errMsg = getString(R.string.charge_interrupted);
                                    resultTask.setError(new RuntimeException(errMsg));
                                    return null;
                                }

                                String cashUrl = createPayOrderResponse.data.cashUrl;
                                payExperiences = createPayOrderResponse.data.payExperiences;
                                String rechargeOrderNo = createPayOrderResponse.data.payOrderNO;
                                elecPayOrderNo = createPayOrderResponse.data.elecPayOrderNO;

                                // Without a cash URL in the response, the order counts as failed.
                                if (TextUtils.isEmpty(cashUrl)) {
                                    String errMsg = getString(R.string.charge_fail);
                                    resultTask.setError(new RuntimeException(errMsg));
                                    return null;
                                }
                                reportStep(8);
                                // Money value = amount / coinRate, rounded half-up to one decimal:
                                // 100 at rate 10 gives 10.0, and 7 at rate 3 gives 2.3 (2.333
                                // rounded).
                                RechargeOrderInfo orderInfo = new RechargeOrderInfo(rechargeOrderNo,
                                        new BigDecimal(amount).divide(new BigDecimal(coinRate), 1, BigDecimal.ROUND_HALF_UP).floatValue(),
                                        5
                                );
                                boolean isReady = callback != null && callback.isReady();
                                if (!isReady) {
                                    // The ratio text shows ten times the money value beside the
                                    // value itself, for example 100 and 10.0 for an order of 10.0.
                                    RechargeUiConfig config = new RechargeUiConfig.Builder()
                                            .setDefaultAmount(ChargeConfig.getDefaultAmount())
                                            .setTexts(getString(R.string.charge_battery_desc), getString(R.string.charge_battery_ratio, PriceFormatter.format(10 * orderInfo.amount), PriceFormatter.format(orderInfo.amount)), getString(R.string.charge_coins_name), getString(R.string.charge_coins_unit))
                                            .build();
                                    // The result comes back to onActivityResult under
                                    // REQUEST_RECHARGE.
                                    RechargeLauncher2.show(ChargeFragment.this, orderInfo, config, REQUEST_RECHARGE);
                                } else {
                                    // The callback path ends the flow here: cancelling sends the
                                    // polling chain to its cancelled branch, so no polling
                                    // happens.
                                    resultTask.cancel();
                                    callback.onResult(JsonUtils.toJson(orderInfo));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the steps above fails resultTask, which moves the
                            // polling chain to its failure branch.
                            ErrorReporter.report(e);
                            resultTask.setError(e);
                        }
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);

        //需要轮询确认结果是否真的支付了
        final LoadingDialog2 waitingPaymentDialog = LoadingDialog2.show(getActivity(), getString(R.string.charge_create_order_wait), false);

        // Polling chain: runs once resultTask settles. A cancel shows message 0 and a fault shows
        // message 2; a result starts pollOrder on the stored order number.
        resultTask.getTask()
                .continueWithTask(new Continuation<Pair2<String, String>, Task<ChargeOrderResult>>() {
                    @Override
                    public Task<ChargeOrderResult> then(Task<Pair2<String, String>> task) throws Exception {
                        if (task.isCancelled()) {
                            showMessage(getContext(), 0);
                            return null;
                        }
                        if (task.isFaulted()) {
                            showMessage(getContext(), 2);
                            return null;
                        }
                        return pollOrder(elecPayOrderNo);
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<ChargeOrderResult, Void>() {
                    @Override
                    public Void then(Task<ChargeOrderResult> task) throws Exception {
                        // The waiting dialog shown when start ran is dismissed however the flow
                        // ended.
                        if (waitingPaymentDialog.isShowing()) {
                            waitingPaymentDialog.dismiss();
                        }
                        if (task == null || task.isFaulted()) {
                            ToastUtils.showToast(getActivity(), R.string.charge_fail);
                        } else if (!task.isCancelled()) {
                            ChargeOrderResult orderResult = task.getResult();
                            if (orderResult != null) {
                                // Status 2 is the only status treated as paid; any other non-null
                                // status shows the failure fragment for this order.
                                if (orderResult.status == 2) {
                                    reportStep(16);
                                    showSuccessWindow();
                                    refreshWallet();
                                } else {
                                    ChargeFailFragment.newInstance(elecPayOrderNo).showIn(getFragmentManager());
                                    showMessage(getContext(), 2);
                                }
                            }
                        }
                        // Clearing these lets start run the next flow.
                        resultTask = null;
                        loading = false;
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Creates the order off the main thread from the stored uid, amount and avid and the signed-in
     * account's mid; returns null if the fragment is detached.
     */
    private Task<GeneralResponse<PayOrderResponse>> requestPayOrder() {
        return Task.callInBackground(new Callable<GeneralResponse<PayOrderResponse>>() {
            @Override
            public GeneralResponse<PayOrderResponse> call() throws Exception {
                if (getActivity() == null) {
                    return null;
                }
                long account = AccountManager.getInstance(getContext()).getMid();
                GeneralResponse<PayOrderResponse> response = ChargeRequests.createPayOrder(uid, account, 2, amount, avid, "", amount, 3).execute();
                ResponseParser2.parse(response);
                return response;
            }
        });
    }

    /**
     * Reports the step against the avid when it is positive, otherwise against the uid.
     */
    private void reportStep(int step) {
        if (this.avid > 0) {
            ChargeReporter.reportStep(step, source, this.avid);
        } else {
            ChargeReporter.reportStep(step, source, this.uid);
        }
    }

    /**
     * Opens the cashUrl from the start arguments with msg as an int extra: 0 after a cancel, 1 on
     * success, 2 on failure. Does nothing when that URL is empty.
     */
    private void showMessage(Context context, int msg) {
        if (!TextUtils.isEmpty(this.cashUrl)) {
            Router3.getInstance().with(context).withInt(StringDecoder.decode(new byte[]{}), msg).open(this.cashUrl);
        }
    }

    /**
     * Skipped when detached; otherwise it always sends message 1 and the tracking event, and shows
     * the window only if the start arguments allowed it (the default is true).
     */
    private void showSuccessWindow() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        showMessage(activity, 1);
        EventTracker.trackEventPair(getActivity(), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), String.valueOf(this.amount));
        if (showSuccessWindow) {
            // Uses the avid when it is positive, otherwise fallbackAmount; avid 0 with
            // fallbackAmount 5 gives 5, which is appended to a constant prefix.
            int AidOrFallback = this.avid > 0 ? this.avid : this.fallbackAmount;
            String count = StringDecoder.decode(new byte[]{}) + AidOrFallback;
            ChargeSuccessWindow.Params params = new ChargeSuccessWindow.Params(this.elecPayOrderNo, this.avid, this.uid, this.title, this.payExperiences, this.amount, count);
            ChargeSuccessWindow.show(getActivity(), params);
        }
    }

    /**
     * Queries the order up to three times and stops early at status 2. Each round is padded to a
     * minimum length measured from its start: 1.5 s when paid, when there is no result or after an
     * exception, and 3 s for any other status. A 400 ms query that returns an unpaid status then
     * sleeps 2600 ms. Returns the last result that did not throw, which may be null or unpaid
     * after three rounds.
     */
    private Task<ChargeOrderResult> pollOrder(final String orderNo) {
        return Task.callInBackground(new Callable<ChargeOrderResult>() {
            @Override
            public ChargeOrderResult call() throws Exception {
                ChargeOrderResult orderResult = null;
                for (int i = 0; i < 3; i++) {
                    long startTime = SystemClock.uptimeMillis();
                    try {
                        orderResult = ResponseParser2.parseData(ChargeRequests.queryChargeOrder(orderNo).execute());
                        if (orderResult != null) {
                            if (orderResult.status == 2) {
                                long endTime = SystemClock.uptimeMillis();
                                long sleepInterval = 1500 - (endTime - startTime);
                                if (sleepInterval > 0) {
                                    SystemClock.sleep(sleepInterval);
                                }
                                break;
                            } else {
                                long endTime = SystemClock.uptimeMillis();
                                long sleepInterval = 3000 - (endTime - startTime);
                                if (sleepInterval > 0) {
                                    SystemClock.sleep(sleepInterval);
                                }
                            }
                        } else {
                            long endTime = SystemClock.uptimeMillis();
                            long sleepInterval = 1500 - (endTime - startTime);
                            if (sleepInterval > 0) {
                                SystemClock.sleep(sleepInterval);
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                        long endTime = SystemClock.uptimeMillis();
                        long sleepInterval = 1500 - (endTime - startTime);
                        if (sleepInterval > 0) {
                            SystemClock.sleep(sleepInterval);
                        }
                    }
                }
                return orderResult;
            }
        });
    }

    /**
     * Refreshes the account in the background so the wallet reflects the payment; nothing waits on
     * the outcome.
     */
    private void refreshWallet() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AccountManager.getInstance(getActivity()).refresh();
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored when no flow is running, because resultTask is null then.
        if (requestCode == REQUEST_RECHARGE && resultTask != null) {
            if (resultCode == Activity.RESULT_OK) {
                reportStep(9);
                // Completing with amount and payExperiences starts polling in the chain set up by
                // start.
                resultTask.setResult(Pair2.create(String.valueOf(amount), String.valueOf(payExperiences)));
            } else {
                // With no data the result counts as cancelled (step 11); otherwise a boolean extra
                // chooses between step 11 and step 10. Both cases cancel resultTask.
                boolean canceled = true;
                if (data != null) {
                    canceled = data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false);
                }
                if (canceled) {
                    reportStep(11);
                } else {
                    reportStep(10);
                }
                resultTask.cancel();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling lets the polling chain run its cancelled branch instead of waiting on a
        // screen that can no longer return.
        if (resultTask != null) {
            resultTask.cancel();
        }
    }
}
