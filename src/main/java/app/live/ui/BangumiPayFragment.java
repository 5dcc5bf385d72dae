/*
 * Runs a paid sponsorship flow without any UI of its own. It creates a pay order in the
 * background, opens the recharge screen, then polls the server until the payment is confirmed or
 * the attempts run out. The static paySession task links the recharge screen's result back to the
 * Task chain returned to callers, so resumePayment can reattach to it after the fragment is
 * recreated. Order id and pay parameters are saved and restored through the instance state bundle.
 * After a result is shown, the fragment can open a share selector.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.bilibili.api.BiliApiException;
import com.bilibili.bangumi.api.BangumiApiResponse;
import com.bilibili.bangumi.api.BangumiOrderResult;
import com.bilibili.bangumi.api.BangumiSponsorResult;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;

import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Non-UI fragment: callers attach it with attachTo, find it again with findByTag and then call
 * payForAvid or payForSeason.
 */
public class BangumiPayFragment extends BaseNonUIFragment implements NamedPage {
    static final String TAG_FIND
            = StringDecoder.decode(new byte[]{});
    static final String TAG_ATTACH
            = StringDecoder.decode(new byte[]{});
    static final String KEY_ORDER
            = StringDecoder.decode(new byte[]{});
    private static final String CLASS_NAME
            = "com.bilibili.bangumi.ui.BangumiPayFragment";

    private static final int REQ_RECHARGE = 2003;
    private static final int REQ_SHOW_SPONSOR = 2004;

    private PayApi2 payApi;
    private Dialog progressDialog;
    private ShareManager.ShareListener resultCallback;
    @Nullable
    private ShareManager resultHelper;
    /**
     * Static, so it outlives any single fragment instance. It is created in startPayment,
     * completed or cancelled in onActivityResult, and then set to null.
     */
    private static Task<String>.TaskCompletionSource paySession;
    private float amount; // session
    private String orderId; // session
    private PayApi2.PayParams payParams;  // session
    private int avid;  // session
    private String seasonId;  // session

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        }catch (Exception e){
            return null;
        }

    }

    /**
     * Returns null when no fragment has been added under this tag.
     */
    public static BangumiPayFragment findByTag(FragmentManager fm) {
        return (BangumiPayFragment) fm.findFragmentByTag(TAG_FIND);
    }

    /**
     * Commits immediately, so the fragment is in the manager when this returns. State loss is
     * allowed, so this works even after the host has saved its state.
     */
    public static void attachTo(BangumiPayFragment fragment, FragmentManager fm) {
        fm.beginTransaction().add(fragment, TAG_ATTACH).commitNowAllowingStateLoss();
    }

    /**
     * Returns null when there is no pending session or when it has already completed. Otherwise it
     * chains polling onto the existing session, so a recreated fragment gets the same outcome.
     */
    public Task<BangumiSponsorResult> resumePayment() {
        if (paySession != null) {
            final Task<String> session = paySession.getTask();
            if (session.isCompleted()) return null;
            return chainSponsor(session);
        }
        return null;
    }

    /**
     * The avid is kept for showSponsorResult, which stamps it onto the result.
     */
    public Task<BangumiSponsorResult> payForAvid(float amount, int avid) {
        this.avid = avid;
        return startPayment(amount, new PayApi2.PayParams(avid));
    }

    /**
     * The seasonId is kept for showSponsorResult, which stamps it onto the result.
     */
    public Task<BangumiSponsorResult> payForSeason(float amount, String seasonId) {
        this.seasonId = seasonId;
        return startPayment(amount, new PayApi2.PayParams(seasonId));
    }

    /**
     * 开始付款流程
     *
     * @param amount     价格
     * @param payParams  ID
     */
    private Task<BangumiSponsorResult> startPayment(float amount, PayApi2.PayParams payParams) {
        // Cancels any earlier session first, so only one payment is ever pending on the shared
        // static task.
        if (paySession != null) {
            paySession.cancel();
        }

        this.amount = amount;
        this.payParams = payParams;
        paySession = Task.create();
        progressDialog = LoadingDialog3.show(getContext(), null, StringDecoder.decode(new byte[]{}), true, false);
        // The order is created off the main thread. Its handler runs on the UI thread because it
        // dismisses the dialog and launches the recharge screen.
        createOrder(amount, payParams).continueWith(orderResultHandler(), Task.UI_THREAD_EXECUTOR);
        // The caller's task completes only after the recharge result arrives and the polling that
        // follows has finished.
        return chainSponsor(paySession.getTask());
    }

    private Task<BangumiOrderResult> createOrder(final float amount, final PayApi2.PayParams payParams) {
        return Task.callInBackground(new Callable<BangumiOrderResult>() {
            @Override
            public BangumiOrderResult call() throws Exception {
                String session = BangumiUtils.getUserName(getContext());
                // Blocking execute is acceptable here because this runs inside callInBackground. A
                // failure thrown here faults the task that orderResultHandler receives.
                BangumiApiResponse<BangumiOrderResult> order = getPayApi().createPayOrder(session, amount, payParams).execute();
                return BangumiApiResponse.extractResult(order);
            }
        });
    }

    /**
     * True only for a BiliApiException whose mCode is -2 or -101. Any other error, or null, gives
     * false.
     */
    private boolean isSessionExpired(Throwable error) {
        boolean session = false;
        if (error instanceof BiliApiException) {
            if (((BiliApiException) error).mCode == -2 || ((BiliApiException) error).mCode == -101) {
                session = true;
            }

        }
        return session;
    }

    private Task<Void> syncAccount(final Context context) {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Writes the value from AppInfoProvider to preferences and then syncs the account.
                // Both steps block, which is why they run in the background.
                String session = new AppInfoProvider(context).getInfo();
                PrefsWriter.write(context, session, null);
                AccountManager.get(context).sync();
                return null;
            }
        });
    }

    @NonNull
    private Continuation<BangumiOrderResult, String> orderResultHandler() {
        return new Continuation<BangumiOrderResult, String>() {
            @Override
            public String then(Task<BangumiOrderResult> task) throws Exception {
                // Dismisses the dialog shown by startPayment before any branch runs, so it closes
                // on failure and cancellation too.
                progressDialog.dismiss();
                if (task.isFaulted()) {
                    Exception error = task.getError();
                    if (isSessionExpired(error)) {
                        // The sync is started but not awaited. The session fails with the original
                        // error either way.
                        syncAccount(getActivity());
                    }
                    paySession.setError(error);
                    Analytics.report(getActivity(), 257, "0", "1");
                } else if (task.isCancelled()) {
                    paySession.cancel();
                } else {
                    final BangumiOrderResult result = task.getResult();
                    // A null result leaves paySession pending, with no recharge screen and no
                    // analytics report.
                    if (result == null) {
                        return null;
                    }

                    // Stored on the fragment because onActivityResult completes the session with
                    // this id, and onSaveInstanceState keeps it across recreation.
                    BangumiPayFragment.this.orderId = result.orderId;

                    RechargeOrderInfo orderInfo = new RechargeOrderInfo(result.payPayOrderNo,
                            amount, 1);
                    RechargeUiConfig uiConfig = new RechargeUiConfig.Builder()
                            .setRatio(0.1f)
                            .setTexts(getString(R.string.bangumi_payment, PriceFormatter.format(orderInfo.amount)),
                                    getString(R.string.bangumi_wechat_only),
                                    getString(R.string.charge_help),
                                    getString(R.string.SmsInputCheckFragment_str_1))
                            .build();

                    // The recharge outcome returns through onActivityResult with REQ_RECHARGE.
                    RechargeLauncher.showRechargeFromFragment(BangumiPayFragment.this, orderInfo, uiConfig, REQ_RECHARGE);
                    Analytics.report(getActivity(), 257, "0", "0");
                    return orderId;
                }
                return null;
            }
        };
    }

    private Task<BangumiSponsorResult> chainSponsor(Task<String> session) {
        return session.continueWithTask(sponsorCallback()).chainWithTask(new Continuation<BangumiSponsorResult, Task<BangumiSponsorResult>>() {
            @Override
            public Task<BangumiSponsorResult> then(Task<BangumiSponsorResult> task) throws Exception {
                // Runs on the UI thread after polling ends. It dismisses whichever dialog
                // progressDialog holds at that point, normally the loading dialog shown in
                // sponsorCallback.
                progressDialog.dismiss();
                return task;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @NonNull
    private Continuation<String, Task<BangumiSponsorResult>> sponsorCallback() {
        return new Continuation<String, Task<BangumiSponsorResult>>() {
            @Override
            public Task<BangumiSponsorResult> then(Task<String> task) throws Exception {
                // Fails the chain when the fragment is detached, because the loading dialog needs
                // an Activity.
                if (getActivity() == null) {
                    throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
                }
                progressDialog = LoadingDialog.showLoading(getActivity(), StringDecoder.decode(new byte[]{}), false);
                // The session's result is the order id set in onActivityResult.
                return pollPaySuccess(task.getResult());
            }
        };
    }

    /**
     * 轮询查询，请求失败，等待1.5s，请求成功但是后台状态不更新，等待15s
     *
     * @param orderNo request params
     * @return 查询结果
     */
    private Task<BangumiSponsorResult> pollPaySuccess(final String orderNo) {
        // Makes at most N attempts. Each failed request is padded to take at least REQ_TIME. A
        // successful request whose status is not 1 is padded to WAIT_TIME * 3, which is 15000 ms.
        // For example, a request that throws after 400 ms sleeps 1100 ms before the next attempt.
        final int N = 3;
        final int WAIT_TIME = 5000;
        final int REQ_TIME = 1500;

        return Task.callInBackground(new Callable<BangumiSponsorResult>() {
            @Override
            public BangumiSponsorResult call() throws Exception {
                for (int i = 0; i < N; i++) {
                    long start = SystemClock.uptimeMillis();
                    BangumiSponsorResult result;
                    try {
                        String session = BangumiUtils.getUserName(getContext());
                        result = BangumiApiResponse.extractResult(getPayApi().paySuccess(session, orderNo).execute());
                    } catch (Exception ex) {
                        ErrorReporter.report(ex);
                        long end = SystemClock.uptimeMillis();
                        long w = REQ_TIME - (end - start);
                        if (w > 0) {
                            SystemClock.sleep(w);
                        }
                        continue;
                    }
                    // Only status 1 counts as paid. Even then the call is padded to REQ_TIME
                    // before the result is marked successful and given the order number.
                    if (result != null && result.status == 1) {
                        long end = SystemClock.uptimeMillis();
                        long w = REQ_TIME - (end - start);
                        if (w > 0) {
                            SystemClock.sleep(w);
                        }
                        result.success = true;
                        result.orderNo = orderNo;

                        // Reports which attempt succeeded, using the zero-based index i.
                        Analytics.report(BangumiPayFragment.this.getActivity(), 260, String.valueOf(i),"0");
                        return result;
                    }

                    long end = SystemClock.uptimeMillis();
                    // This wait also happens after the last attempt, so an unconfirmed payment
                    // takes roughly 45 s before onFailed is returned.
                    long w = (WAIT_TIME * 3) - (end - start);
                    if (w > 0) {
                        SystemClock.sleep(w);
                    }
                }
                Analytics.report(BangumiPayFragment.this.getActivity(), 260, String.valueOf(N),"1");
                return BangumiSponsorResult.onFailed(orderNo);
            }
        });
    }

    private void refreshAccount() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AccountManager.get(getActivity()).refresh();
                return null;
            }
        });
    }

    /**
     * The listener is kept for the share selector that opens when the sponsor screen returns
     * RESULT_OK. avid is stamped even when payForSeason was used, so it can be "0" from the int
     * default.
     */
    public void showSponsorResult(BangumiSponsorResult result, ShareManager.ShareListener listener) {
        resultCallback = listener;

        if (result.success) {
            refreshAccount();
        }
        result.mSeasonId = seasonId;
        result.mAvid = String.valueOf(avid);
        Router.openSponsorFromFragment(this, result, REQ_SHOW_SPONSOR);
    }

    private PayApi2 getPayApi() {
        if (payApi == null) {
            // Looked up lazily on first use and cached for later calls.
            payApi = (PayApi2) ServiceLocator.get(PayApi2.class);
        }
        return payApi;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (state != null) {
            orderId = state.getString(KEY_ORDER);
            Bundle ppBundle = state.getBundle(StringDecoder.decode(new byte[]{}));
            // Pay parameters are restored only when a static session is still alive, that is, when
            // a payment was in progress before recreation.
            if (paySession != null && ppBundle != null) {
                payParams = new PayApi2.PayParams(ppBundle);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_RECHARGE) {
            // Both references are cleared after completion. A later resumePayment then returns
            // null, and a repeated result cannot complete the task twice.
            if (paySession != null && getActivity() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // Completing the session with orderId starts the polling chained in
                    // chainSponsor.
                    paySession.setResult(orderId);
                } else {
                    // cancel
                    paySession.cancel();
                }
                orderId = null;
                paySession = null;
            }

            return;
        }
        if (requestCode == REQ_SHOW_SPONSOR) {
            if (resultCode == Activity.RESULT_OK) {
                // Created lazily with the listener stored by showSponsorResult. It is released in
                // onDestroy.
                if (resultHelper == null) {
                    resultHelper = new ShareManager(getActivity(), resultCallback);
                }
                resultHelper.showDefaultSelector();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultHelper != null) {
            resultHelper.release();
        }
        resultHelper = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // orderId is saved even when null, which onActivityCreated reads back as null.
        outState.putString(KEY_ORDER, orderId);
        if (payParams != null) {
            // PayParams is copied key by key into a nested Bundle as strings. This is the form the
            // Bundle constructor in onActivityCreated reads back.
            Set<String> keys = payParams.keySet();
            Bundle b = new Bundle();
            for (String key : keys) {
                b.putString(key, payParams.get(key));
            }
            outState.putBundle(StringDecoder.decode(new byte[]{}), b);
        }
    }
}
