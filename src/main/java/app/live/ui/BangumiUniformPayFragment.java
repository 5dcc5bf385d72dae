/*
 * Headless fragment that runs two payment flows: sponsoring a season and paying for one. In the
 * sponsor flow, startSponsor creates the static pendingRequest source and places a sponsor order.
 * Its callback opens the recharge screen with request code 2003, and onActivityResult completes or
 * cancels pendingRequest. The task chained on pendingRequest then shows a loading dialog, polls
 * the sponsor status and dismisses the dialog. In the pay flow, startPayOrder places an order, its
 * callback stores orderId and payOrderNo, and pollPayResult later polls that order and reports to
 * a PayFlowListener. showSponsorResult opens a result screen with code 2004, whose OK result shows
 * a share selector.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.bangumi.api.BangumiOrderResult;
import com.bilibili.bangumi.api.BangumiSponsorResult;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;

import java.util.concurrent.Callable;

public class BangumiUniformPayFragment extends BaseNonUIFragment
        implements NamedPage {
    static final String FRAGMENT_TAG = StringDecoder.decode(new byte[]{});

    static final String ORDER_TAG = StringDecoder.decode(new byte[]{});

    static final String SPONSOR_TAG = StringDecoder.decode(new byte[]{});

    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.BangumiUniformPayFragment";

    /**
     * Static, so it is shared by every instance; startSponsor cancels any earlier source, and
     * onActivityResult sets it to null after handling request 2003.
     */
    private static Task<String>.TaskCompletionSource pendingRequest;

    private BangumiApiService2 apiService;

    /**
     * Reassigned by startSponsor, startPayOrder and the sponsor check callback, so each dismiss
     * call acts on whichever dialog was stored last.
     */
    private Dialog progressDialog;

    private String seasonId;

    private int seasonType;

    /**
     * Written by startSponsor and read by the sponsor callback; the pay flow passes its amount as
     * a parameter and leaves this field alone.
     */
    private float amount;

    /**
     * Set by the pay order callback and read by pollPayResult, so pollPayResult depends on
     * startPayOrder's order having completed first.
     */
    private String orderId;

    /**
     * Set by the sponsor callback, handed to pendingRequest when request 2003 returns OK, then
     * cleared.
     */
    private String sponsorOrderId;

    /**
     * Set by the pay order callback; pollPayResult passes this value, not orderId, to the
     * listener.
     */
    private String payOrderNo;

    public static BangumiUniformPayFragment find(FragmentManager fm) {
        return (BangumiUniformPayFragment)fm
                .findFragmentByTag(StringDecoder.decode(new byte[]{}));
    }

    /**
     * The dialog is dismissed before the outcome is examined, so it closes on failure, on
     * cancellation and on success alike.
     */
    @NonNull
    private Continuation<BangumiOrderResult, String>
    buildOrderCallback(final float amount) {
        return new Continuation<BangumiOrderResult, String>() {
            @Override
            public String then(Task<BangumiOrderResult> task) throws Exception {
                progressDialog.dismiss();

                if (task.isFaulted()) {
                    Exception err = task.getError();
                    // Only the error codes accepted by isRetryable also clear cached account data;
                    // the clear runs in the background and is not awaited.
                    if (isRetryable(err)) {
                        clearCache(getActivity());
                    }
                    ToastUtils.show(getApplicationContext(), StringDecoder.decode(new byte[]{}));
                    Analytics.report(getActivity(), 257, "0", "1");
                } else if (!task.isCancelled()) {
                    BangumiOrderResult result = task.getResult();
                    payOrderNo = result.payPayOrderNo;
                    orderId = result.orderId;
                    RechargeOrderInfo orderInfo = new RechargeOrderInfo(
                            payOrderNo,
                            amount,
                            9);
                    // The formatted price is computed once and passed as both arguments of the pay
                    // text format.
                    String priceText = PriceFormatter.formatPrice(orderInfo.amount);
                    RechargeUiConfig config = new RechargeUiConfig.Builder()
                            .setRatio(0.1f)
                            .setPayTexts(getString(2131694079),
                                    getString(2131690083, String.valueOf(priceText), String.valueOf(priceText)),
                                    getString(2131690081),
                                    getString(2131690082))
                            .setResultTexts(null,
                                    getString(2131690086),
                                    getString(2131690084),
                                    getString(2131690085))
                            .build();
                    RechargeLauncher.showRechargeFromActivity(getActivity(),
                            orderInfo,
                            config,
                            106);
                    Analytics.report(getActivity(), 257, "0", "0");
                    return sponsorOrderId;
                }
                return null;
            }
        };
    }

    private Task<Void>
    clearCache(final Context context) {
        // Writes null under the key from AppInfoProvider and clears AccountManager, both off the
        // calling thread; callers ignore the returned task.
        return Task.callAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String info = new AppInfoProvider(context).getInfo();
                PrefsWriter.write(context, info, null);
                AccountManager.getInstance(context).clear();
                return null;
            }
        });
    }

    // Polls the sponsor order status up to three times, waiting between attempts
    private Task<BangumiSponsorResult>
    pollSponsorResult(final String orderNo) {
        // Each attempt pads itself to a minimum length measured from its own start: 1.5 s after an
        // exception or a paid status, 15 s after any other response. For example, a call that
        // takes 400 ms and returns status 0 sleeps for 14,600 ms, so three unpaid answers take
        // about 45 s in all.
        return Task.callAsync(new Callable<BangumiSponsorResult>() {
            @Override
            public BangumiSponsorResult call() throws Exception {
                int index = 0;
                while (index < 3) {
                    long now = SystemClock.uptimeMillis();
                    BangumiSponsorResult result;
                    try {
                        String username = BangumiUtils.getUserName(getContext());
                        BangumiApiResponse<BangumiSponsorResult> response = getApiService()
                                .checkOrderForSponsorSeason(username, seasonType, orderNo)
                                .execute();
                        result = BangumiApiResponse.extractResult(response);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                        long delta = 1500 - (SystemClock.uptimeMillis() - now);
                        if (delta > 0) {
                            SystemClock.sleep(delta);
                        }
                        index++;
                        continue;
                    }
                    // A status of 1 counts as paid; the result is marked successful and carries
                    // the order number it was checked for.
                    if (result != null && result.status == 1) {
                        long delta = 1500 - (SystemClock.uptimeMillis() - now);
                        if (delta > 0) {
                            SystemClock.sleep(delta);
                        }
                        result.success = true;
                        result.orderNo = orderNo;
                        Analytics.reportDetail(getActivity(), 260, String.valueOf(index), "0");
                        return result;
                    }
                    long delta = 15000 - (SystemClock.uptimeMillis() - now);
                    if (delta > 0) {
                        SystemClock.sleep(delta);
                    }
                    index++;
                }
                // Reached only after all three attempts, with index equal to 3 in the report; the
                // returned onFailed result lets callers tell a failed check from a faulted task.
                Analytics.reportDetail(getActivity(), 260, String.valueOf(index), "1");
                return BangumiSponsorResult.onFailed(orderNo);
            }
        });
    }

    //request payment check
    private Task<BangumiSponsorResult>
    requestSponsorCheck(Task<String> task) {
        // The check callback runs on the task that pendingRequest completes, which happens in
        // onActivityResult or in the sponsor callback's error and cancel branches. The chained
        // step dismisses the dialog opened by the check callback and passes the poll result on
        // unchanged.
        return task.continueWithTask(buildSponsorCheckCallback())
                .chainWithTask(new Continuation<BangumiSponsorResult, Task<BangumiSponsorResult>>() {
                    @Override
                    public Task<BangumiSponsorResult>
                    then(Task<BangumiSponsorResult> result) throws Exception {
                        progressDialog.dismiss();
                        return result;
                    }
                }, Task.EXECUTOR);
    }

    private Task<BangumiOrderResult>
    createSponsorOrder(final float amountValue, final String season, final int seasonType) {
        // The user name is looked up inside the background callable; extractResult converts the
        // raw response into the order result returned by this task.
        return Task.callAsync(new Callable<BangumiOrderResult>() {
            @Override
            public BangumiOrderResult call() throws Exception {
                String userName = BangumiUtils.getUserName(getContext());
                BangumiApiResponse<BangumiOrderResult> response = getApiService()
                        .createOrderForSponsorSeason(userName, season, seasonType, amountValue)
                        .execute();
                return BangumiApiResponse.extractResult(response);
            }
        });
    }

    private Task<BangumiOrderResult>
    createPayOrder(final String id, final String season, final int seasonType) {
        // The id argument is the account access key supplied by startPayOrder.
        return Task.callAsync(new Callable<BangumiOrderResult>() {
            @Override
            public BangumiOrderResult call() throws Exception {
                BangumiApiResponse<BangumiOrderResult> response = getApiService()
                        .createOrderForPaySeason(id, season, seasonType)
                        .execute();
                return BangumiApiResponse.extractResult(response);
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the add go ahead even after the host has saved its state, at
     * the cost of the add being lost if that state is later restored.
     */
    public static void show(final BangumiUniformPayFragment fragment, FragmentManager fm) {
        fm.beginTransaction()
                .add(fragment, StringDecoder.decode(new byte[]{}))
                .commitAllowingStateLoss();
    }

    private boolean isRetryable(Throwable err) {
        // Only a BiliApiException with code -2 or -101 qualifies; every other error, including
        // null, gives false.
        return err instanceof BiliApiException && (
                ((BiliApiException)err).mCode == -2 ||
                        ((BiliApiException)err).mCode == -101);
    }

    private BangumiApiService2 getApiService() {
        // The service is fetched once on first use and reused for every later request.
        if (apiService == null) {
            apiService = ServiceLocator.getService(
                    BangumiApiService2.class);
        }
        return apiService;
    }

    @NonNull
    private Continuation<BangumiOrderResult, String>
    buildSponsorCallback() {
        return new Continuation<BangumiOrderResult, String>() {
            @Override
            public String then(Task<BangumiOrderResult> task) throws Exception {
                // On failure the error goes into pendingRequest so the chain built by
                // requestSponsorCheck fails too; on cancellation pendingRequest is cancelled. A
                // successful but null result returns without touching pendingRequest.
                progressDialog.dismiss();
                if (task.isFaulted()) {
                    Exception err = task.getError();
                    if (isRetryable(err)) {
                        clearCache(getActivity());
                    }
                    pendingRequest.setError(err);
                    Analytics.reportDetail(getActivity(), 257, "0", "1");
                } else if (!task.isCancelled()) {
                    BangumiOrderResult result = task.getResult();
                    if (result == null) {
                        return null;
                    }
                    sponsorOrderId = result.orderId;
                    RechargeOrderInfo orderInfo = new RechargeOrderInfo(
                            result.payPayOrderNo,
                            amount,
                            1);
                    RechargeUiConfig config = new RechargeUiConfig.Builder()
                            .setRatio(0.1f)
                            .setPayTexts(getString(2131694075,
                                            PriceFormatter.formatPrice(orderInfo.amount)),
                                    getString(2131694074),
                                    getString(2131690458),
                                    getString(2131694073))
                            .build();
                    // Launched from this fragment with request code 2003, which onActivityResult
                    // handles to complete pendingRequest.
                    RechargeLauncher.showRechargeFromFragment(
                            BangumiUniformPayFragment.this,
                            orderInfo,
                            config,
                            2003);
                    Analytics.reportDetail(getActivity(), 257, "0", "0");
                    return sponsorOrderId;
                } else {
                    pendingRequest.setCancelled();
                    return null;
                }
                return null;
            }
        };
    }

    @NonNull
    private Continuation<String, Task<BangumiSponsorResult>>
    buildSponsorCheckCallback() {
        return new Continuation<String, Task<BangumiSponsorResult>>() {
            @Override
            public Task<BangumiSponsorResult>
            then(Task<String> task) throws Exception {
                // Throws when the fragment is detached, which fails the check chain instead of
                // showing a dialog without an activity.
                if (getActivity() == null) {
                    throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
                }
                progressDialog = LoadingDialog
                        .showLoading(getActivity(), StringDecoder.decode(new byte[]{}), false);
                // The task's result is the sponsor order id handed to pendingRequest, and it
                // becomes the order number being polled.
                return pollSponsorResult(task.getResult());
            }
        };
    }

    private Task<BangumiSponsorResult>
    startSponsor(float amountValue, String seasonId, int seasonType) {
        // An earlier unfinished sponsor request is cancelled before the shared static source is
        // replaced.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        this.amount = amountValue;
        this.seasonId = seasonId;
        this.seasonType = seasonType;
        // The new source must be in place before the order is created, because the sponsor
        // callback reads pendingRequest when the order finishes.
        pendingRequest = Task.newSource();
        progressDialog = LoadingDialog3.show(getContext(),
                null,
                StringDecoder.decode(new byte[]{}),
                true,
                false);
        createSponsorOrder(amountValue, seasonId, seasonType).continueWith(buildSponsorCallback(), Task.EXECUTOR);
        return requestSponsorCheck(pendingRequest.getTask());
    }

    private void refreshAccountState() {
        // Runs in the background with nothing waiting on it; it is started only after a successful
        // sponsor.
        Task.callAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AccountManager accountManager = AccountManager.getInstance(getActivity());
                accountManager.refresh();
                return null;
            }
        });
    }

    @Nullable
    private ShareManager payPopup;

    /**
     * Stored by showSponsorResult; the popup takes it only when it is created, so an existing
     * popup keeps the listener it was built with.
     */
    private ShareManager.ShareListener payCallback;

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception ignored) {
        }
        return null;
    }

    public Task<BangumiSponsorResult>
    requestSponsor(float amount, String seasonId, int seasonType) {
        return startSponsor(amount, seasonId, seasonType);
    }

    /**
     * Both callbacks receive payOrderNo, not the orderId that was polled.
     */
    public interface PayFlowListener {
        void onPaySuccess(String orderNo);
        void onPayFailed(String orderNo);
    }

    // Polls the pay order status up to four times, waiting between attempts
    public void pollPayResult(final PayFlowListener listener) {
        // Up to four attempts, each reading the current access key. An exception or an unpaid
        // status pads the attempt to 15 s, and a status field of 1 pads it to 1.5 s and returns
        // (orderId, 1). Running out of attempts returns (orderId, 2).
        final LoadingDialog dialog = LoadingDialog.showLoading(getActivity(),
                StringDecoder.decode(new byte[]{}),
                false);
        Task.callAsync(new Callable<Pair<String, Integer>>() {
            @Override
            public Pair<String, Integer> call() throws Exception {
                int index = 0;
                while (index < 4) {
                    long now = SystemClock.uptimeMillis();
                    AccountManager accountManager =
                            AccountManager.getInstance(getContext());
                    String id = accountManager.getAccessKey();
                    JSONObject json;
                    try {
                        BangumiApiResponse<JSONObject> response = getApiService()
                                .checkOrderForPaySeason(id, orderId, seasonType)
                                .execute();
                        json = BangumiApiResponse.extractResult(response);
                    } catch (Exception ignored) {
                        long delta = 15000 - (SystemClock.uptimeMillis() - now);
                        if (delta > 0) {
                            SystemClock.sleep(delta);
                        }
                        index++;
                        continue;
                    }
                    if (json != null) {
                        int status = json.getIntValue(StringDecoder.decode(new byte[]{}));
                        if (status == 1) {
                            Analytics.report(getActivity(), 260, String.valueOf(index), "0");
                            long delta = 1500 - (SystemClock.uptimeMillis() - now);
                            if (delta > 0) {
                                SystemClock.sleep(delta);
                            }
                            return Pair.create(orderId, status);
                        }
                    }
                    long delta = 15000 - (SystemClock.uptimeMillis() - now);
                    if (delta > 0) {
                        SystemClock.sleep(delta);
                    }
                    index++;
                }
                Analytics.report(getActivity(), 260, String.valueOf(index), "1");
                return Pair.create(orderId, 2);
            }
        }).continueWith(new Continuation<Pair<String, Integer>, Void>() {
            @Override
            public Void then(Task<Pair<String, Integer>> task) throws Exception {
                dialog.dismiss();
                if (listener == null) {
                    return null;
                }
                if (task.isSuccessful()) {
                    Pair<String, Integer> result = task.getResult();
                    // Only a successful task whose pair carries status 1 counts as paid; a status
                    // of 2, a null pair and a faulted task all lead to onPayFailed.
                    if (result != null && result.second == 1) {
                        listener.onPaySuccess(payOrderNo);
                        return null;
                    }
                    listener.onPayFailed(payOrderNo);
                    return null;
                }
                listener.onPayFailed(payOrderNo);
                return null;
            }
        }, Task.EXECUTOR);
    }

    public void showSponsorResult(BangumiSponsorResult result, ShareManager.ShareListener listener) {
        this.payCallback = listener;
        // Account data is refreshed only for a successful result; the season fields stamped next
        // come from the last startSponsor or startPayOrder call.
        if (result.success) {
            refreshAccountState();
        }
        result.mSeasonId = seasonId;
        result.mSeasonType = seasonType;
        Router.openSponsorFromFragment(this,
                result,
                2004);
    }

    public void startPayOrder(float amountValue, String season, int seasonType) {
        this.seasonId = season;
        this.seasonType = seasonType;
        // Unlike startSponsor, this does not cancel or create pendingRequest and does not store
        // amountValue; the amount travels to the recharge screen through the callback.
        progressDialog = LoadingDialog3.show(getContext(),
                null,
                StringDecoder.decode(new byte[]{}),
                true,
                false);

        AccountManager accountManager = AccountManager.getInstance(getContext());
        String id = accountManager.getAccessKey();
        Task<BangumiOrderResult> orderTask = createPayOrder(id, season, seasonType);
        orderTask.continueWith(buildOrderCallback(amountValue), Task.EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 2003, pendingRequest is settled only while it exists and the fragment is attached:
        // OK delivers sponsorOrderId and any other code cancels. Both fields are then cleared, and
        // the method returns without calling super.
        if (requestCode == 2003) {
            if (pendingRequest != null && getActivity() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    pendingRequest.setResult(sponsorOrderId);
                } else {
                    pendingRequest.cancel();
                }
                sponsorOrderId = null;
                pendingRequest = null;
            }
            return;
        } else if (requestCode == 2004) {
            // An OK result from the sponsor result screen shows the share selector, creating the
            // popup with the stored listener if there is none yet.
            if (resultCode == Activity.RESULT_OK) {
                if (payPopup == null) {
                    payPopup = new ShareManager(getActivity(), payCallback);
                }
                payPopup.showDefaultSelector();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is released and the reference dropped, so a later 2004 result would build a
        // new one.
        if (payPopup != null) {
            payPopup.release();
        }
        this.payPopup = null;
    }
}
