/*
 * Runs a coin payment from a fragment, from the entry checks to the result callback. pay() first
 * checks the context, the params and the login state. Logged-out users, or users without cached
 * account info, are sent to another screen. Unverified users get a confirm dialog, and verified
 * users reach startPayment. startPayment shows a slide dialog locked to portrait, and each mode
 * change in it sends a request through requestPayCoins, directly for type 1 and via payCoins2 for
 * types 2 and 3. The outcome goes to the shared PayCallback, and after a success WalletLoadTask
 * reloads the account info in the background. The fields context, fragment, callback and dialog
 * are set once or replaced per payment and are shared by every step.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bilibili.api.BiliApiException;

import app.live.ui.R;

public class CoinPayHelper {
    /**
     * Activity of the fragment, captured once in the constructor. It is null if the fragment was
     * not attached yet, and then pay() returns at once with no toast and no callback.
     */
    private Context context;
    private Fragment fragment;
    private PayCallback callback;
    /**
     * Slide dialog from the latest startPayment call. It is cancelled and replaced on each new
     * call, and onConfigurationChanged also cancels it when the screen turns landscape.
     */
    private SlideToggleDialog dialog;
    /**
     * Parameters of the last pay() call that passed the null and isValid checks, stored before the
     * login and verification branches run.
     */
    private PayParams pendingParams;

    /**
     * Loads the account info on a background thread and hands it to onWalletLoaded on the main
     * thread. queryWallet starts one after each successful payment.
     */
    static class WalletLoadTask extends AsyncTask<Context, Void, UserInfo> {
        private WalletLoadTask() {
        }

        @Override
        protected UserInfo doInBackground(Context... params) {
            return fetchWallet(params);
        }

        @Override
        protected void onPostExecute(UserInfo user) {
            onWalletLoaded(user);
        }

        /**
         * Reads only the first Context. Any exception from the account request is swallowed and
         * the method returns null, so onWalletLoaded receives null on failure.
         */
        protected UserInfo fetchWallet(Context... params) {
            UserInfo user = null;
            try {
                user = AccountManager.get(params[0]).requestAccountInfo();
            } catch (Exception e) {
            }
            return user;
        }

        protected void onWalletLoaded(UserInfo user) {
        }
    }
    /**
     * The fragment is kept so the confirm dialog can open the next screen through it and get the
     * 203 result back. The callback receives the outcome of each payment request that is actually
     * sent.
     */
    public CoinPayHelper(Fragment fragment, @NonNull PayCallback callback) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.callback = callback;
    }

    /**
     * Shown by pay() to a logged-in user whose account info is not verified. OK opens another
     * screen with request code 203, while Cancel only dismisses the dialog.
     */
    private void showConfirmDialog() {
        String content = context.getString(R.string.livebar_live_coin_set_aggreement_content);
        new AlertDialogBuilder(context)
                .setMessage(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click is tracked before anything else, so it is recorded even when
                        // neither fragment nor context is available.
                        ClickTracker.onClick(dialog, which);
                        // Routing through the fragment when present lets the fragment receive the
                        // 203 result. The context is the fallback, and with neither the listener
                        // returns and leaves the dialog open.
                        if (fragment != null) {
                            Router3.getInstance().with(fragment).requestCode(203)
                                    .open(StringDecoder.decode(new byte[]{}));
                            dialog.cancel();
                            return;
                        } else if (context != null) {
                            Router3.getInstance().with(context).requestCode(203)
                                    .open(StringDecoder.decode(new byte[]{}));
                            dialog.cancel();
                            return;
                        } else {
                            return;
                        }
                    }
                })
                .create()
                .show();
    }

    private void queryWallet(Context context) {
        // The context is the task's only parameter, which fetchWallet reads as params[0].
        TaskExecutor.execute(new WalletLoadTask(), new Context[]{context});
    }

    /**
     * Used for pay types 2 and 3, and sends no remark. payChannel (the PayParams source) lands in
     * requestPayCoins's payChannel2 slot, and payChannelId (the dialog mode index) lands in its
     * payChannel slot. For example, source 5 and index 1 send 5 and 1 to the API, and 1 is echoed
     * back to the callback.
     */
    private void payCoins2(Context context, int payType, int amount, int payChannel, final int payChannelId, PayCallback callback) {
        requestPayCoins(context, payType, amount, payChannelId, callback, payChannel, null);
    }

    /**
     * Sends one coin payment request and reports its result through callback. Nothing is sent and
     * callback is not called when context is null, the user is logged out, or payType is not 1, 2
     * or 3. payChannel is the value the callback gets back as payChannelId.
     */
    private void requestPayCoins(final Context context, final int payType, int amount, final int payChannel, final PayCallback callback, int payChannel2, String remark) {
        if (context != null && AccountManager.get(context).isLoggedIn()) {
            // Types 2 and 3 pass payChannel2 and the pay type to the API. Type 1 passes the user
            // id in their place and ignores payChannel2.
            if (payType == 2) {
                ((CoinPayApi) ServiceLocator.create(CoinPayApi.class)).payCoins(AccountManager.get(context).getAccessKey(), amount, payChannel2, payType, payChannel, remark).enqueue(new ApiCallback4<Void>() {
                    @Override
                    public boolean shouldRetry() {
                        return false;
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Stays -1 for network errors and for errors that are not
                        // BiliApiException, so in those cases the callback gets -1 as its code.
                        int errorCode = -1;
                        String message;
                        // Network errors are checked first and get their own detail text with no
                        // server code.
                        if (ErrorChecker.isNetworkError(error)) {
                            message = StringDecoder.decode(new byte[]{});
                        } else if (error instanceof BiliApiException) {
                            // The server code picks the detail text and is passed on unchanged to
                            // the callback.
                            errorCode = ((BiliApiException) error).mCode;
                            switch (errorCode) {
                                case -110:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -107:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                // Codes -104 and -103 leave the detail empty, so the result
                                // message is only the common prefix.
                                case -104:
                                    message = "";
                                    break;
                                case -103:
                                    message = "";
                                    break;
                                case -102:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34002:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34003:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34004:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34005:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                // Unlisted codes append the number and a closing bracket to a
                                // decoded text. For example, code 12345 gives that text followed
                                // by 12345].
                                default:
                                    message = StringDecoder.decode(new byte[]{}) + errorCode + "]";
                                    break;
                            }
                        } else {
                            message = "";
                        }
                        // Every failure message starts with the same decoded prefix, placed before
                        // the detail chosen above.
                        String resultMessage = StringDecoder.decode(new byte[]{}) + message;
                        if (callback != null) {
                            callback.onResult(false, resultMessage, errorCode, payChannel);
                        }
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // Success reports code 0 together with the channel. After the callback
                        // returns, the account info is reloaded in the background.
                        if (callback != null) {
                            callback.onResult(true, StringDecoder.decode(new byte[]{}), 0, payChannel);
                        }
                        CoinPayHelper.this.queryWallet(context);
                    }
                });
                // The result arrives later on the callback, and the method returns as soon as the
                // request is enqueued.
                return;
            } else if (payType == 1) {
                ((CoinPayApi) ServiceLocator.create(CoinPayApi.class)).payCoins(AccountManager.get(context).getAccessKey(), amount, AccountManager.get(context).getUserId(), payChannel, remark).enqueue(new ApiCallback4<Void>() {
                    @Override
                    public boolean shouldRetry() {
                        return false;
                    }

                    @Override
                    public void onError(Throwable error) {
                        int errorCode = -1;
                        String message;
                        if (ErrorChecker.isNetworkError(error)) {
                            message = StringDecoder.decode(new byte[]{});
                        } else if (error instanceof BiliApiException) {
                            // Type 1 maps exactly the same codes to texts as type 2.
                            errorCode = ((BiliApiException) error).mCode;
                            switch (errorCode) {
                                case -110:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -107:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -104:
                                    message = "";
                                    break;
                                case -103:
                                    message = "";
                                    break;
                                case -102:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34002:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34003:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34004:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34005:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                default:
                                    message = StringDecoder.decode(new byte[]{}) + errorCode + "]";
                                    break;
                            }
                        } else {
                            message = "";
                        }
                        String resultMessage = StringDecoder.decode(new byte[]{}) + message;
                        if (callback != null) {
                            callback.onResult(false, resultMessage, errorCode, payChannel);
                        }
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if (callback != null) {
                            callback.onResult(true, StringDecoder.decode(new byte[]{}), 0, payChannel);
                        }
                        CoinPayHelper.this.queryWallet(context);
                    }
                });
                return;
            } else if (payType == 3) {
                ((CoinPayApi) ServiceLocator.create(CoinPayApi.class)).payCoins(AccountManager.get(context).getAccessKey(), amount, payChannel2, payType, payChannel, remark).enqueue(new ApiCallback4<Void>() {
                    @Override
                    public boolean shouldRetry() {
                        return false;
                    }

                    @Override
                    public void onError(Throwable error) {
                        int errorCode = -1;
                        String message;
                        if (ErrorChecker.isNetworkError(error)) {
                            message = StringDecoder.decode(new byte[]{});
                        } else if (error instanceof BiliApiException) {
                            // Type 3 knows six more codes than types 1 and 2: -500, -400, -101,
                            // -3, -2 and -1. A server -1 gives the callback the same code as a
                            // network error, but with its own text.
                            errorCode = ((BiliApiException) error).mCode;
                            switch (errorCode) {
                                case -500:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -400:
                                    // Code -400, like -104 and -103, leaves the detail empty.
                                    message = "";
                                    break;
                                case -110:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -107:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -104:
                                    message = "";
                                    break;
                                case -103:
                                    message = "";
                                    break;
                                case -102:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -101:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -3:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -2:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case -1:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34002:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34003:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34004:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                case 34005:
                                    message = StringDecoder.decode(new byte[]{});
                                    break;
                                default:
                                    message = StringDecoder.decode(new byte[]{}) + errorCode + "]";
                                    break;
                            }
                        } else {
                            message = "";
                        }
                        String resultMessage = StringDecoder.decode(new byte[]{}) + message;
                        if (callback != null) {
                            callback.onResult(false, resultMessage, errorCode, payChannel);
                        }
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if (callback != null) {
                            callback.onResult(true, StringDecoder.decode(new byte[]{}), 0, payChannel);
                        }
                        CoinPayHelper.this.queryWallet(context);
                    }
                });
                return;
            } else {
                // Any other pay type sends nothing and never calls back.
                return;
            }
        }
    }

    /**
     * Opens the slide dialog for one payment. Each mode change the dialog reports sends its own
     * request, using the dialog's index as the channel.
     */
    private void startPayment(final PayParams params) {
        if (params != null && params.isValid()) {
            // Cancels a dialog that is still showing, so only the new one remains on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            // Value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the payment dialog is shown
            // in portrait.
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(1);
            }
            // Types 1 and 3 use the two-argument show. Every other type, in practice 2 since
            // requests accept only 1 to 3, passes an extra true.
            if (params.getPayType() == 1 || params.getPayType() == 3) {
                dialog = SlideToggleDialog.show(context, params.isConfirmed());
            } else {
                dialog = SlideToggleDialog.show(context, params.isConfirmed(), true);
            }
            dialog.setOnModeChangedListener(new SlideToggleDialog.OnModeChangedListener() {
                @Override
                public void onModeChanged(int index2) {
                    // Type 1 passes the mode index as the channel and -1 as payChannel2, which the
                    // type 1 request never sends. Types 2 and 3 go through payCoins2, which also
                    // passes the PayParams source.
                    if (params.getPayType() == 1) {
                        CoinPayHelper.this.requestPayCoins(CoinPayHelper.this.context, params.getPayType(), params.getAmount(), index2, CoinPayHelper.this.callback, -1, params.getRemark());
                    } else if (params.getPayType() == 2 || params.getPayType() == 3) {
                        CoinPayHelper.this.payCoins2(CoinPayHelper.this.context, params.getPayType(), params.getAmount(), params.getSource(), index2, CoinPayHelper.this.callback);
                    }
                }
            });
            return;
        }
        // Null or invalid params only show a failure toast, and no dialog or request follows.
        ToastUtils.show(context, R.string.livebar_live_coin_recharge_animation_fail);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE. Turning to landscape closes an open
        // payment dialog without sending anything.
        if (newConfig.orientation == 2 && dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Entry point of the flow. A null context makes it a no-op, and null or invalid params only
     * show the failure toast.
     */
    public void pay(PayParams params) {
        if (context != null) {
            if (params == null || !params.isValid()) {
                ToastUtils.show(context, R.string.livebar_live_coin_recharge_animation_fail);
                return;
            }
            pendingParams = params;
            // Analytics events are reported only for pay type 1, here and in each branch below.
            if (params.getPayType() == 1) {
                Analytics4.report(StringDecoder.decode(new byte[]{}));
            }
            // Checks the login state first. Logged-out users, and users without cached account
            // info, are both routed to the same screen and the payment stops here.
            if (AccountManager.get(context).isLoggedIn()) {
                UserInfo userInfo = AccountManager.get(context).getAccountInfo();
                if (userInfo == null) {
                    if (params.getPayType() == 1) {
                        Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(false)});
                    }
                    Router3.getInstance().with(context).open(StringDecoder.decode(new byte[]{}));
                } else if (userInfo.isVerified()) {
                    if (params.getPayType() == 1) {
                        Analytics4.report(StringDecoder.decode(new byte[]{}));
                    }
                    startPayment(params);
                } else {
                    showConfirmDialog();
                    if (params.getPayType() == 1) {
                        Analytics4.report(StringDecoder.decode(new byte[]{}));
                    }
                }
            } else {
                if (params.getPayType() == 1) {
                    Analytics4.report(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}), String.valueOf(false)});
                }
                Router3.getInstance().with(context).open(StringDecoder.decode(new byte[]{}));
            }
        }
    }
}
