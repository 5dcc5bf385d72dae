/*
 * Lets the user turn a typed number of coins into silver, or convert silver back into coins in one
 * step, each after a confirmation dialog. Loading is chained: onActivityCreated requests the
 * exchange rule, which fills three description texts and then requests the user's coin and silver
 * data. A failure at either step shows an error image and hides the bottom area. The rule and that
 * data are kept in fields that the preview, validation and success handlers read later. Each
 * exchange shows a shared loading dialog, calls the API, and on success sets RESULT_OK, adjusts
 * the stored account balance and reports an analytics event.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveCoinSilverInit;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveExchange2Silver;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveExchangeRule;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSilver2Coin;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.text.DecimalFormat;

@Instrumented
public class CoinSilverExchangeFragment extends LoadingStateFragment implements View.OnClickListener, DialogHelper2.TabListener, NamedPage {

    /**
     * Resolved in onViewCreated and used for every highlight span, so it is zero until the view
     * exists.
     */
    private int highlightColor;

    /**
     * Returns a fixed page name for NamedPage; the catch branch would yield null.
     */
    @Override
    public String _getName() {
        try {
            return "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeCoinSilverFragment";
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Set only when the rule request succeeds; while it is null, calculateConversion returns 0 and
     * the preview shows 0.
     */
    private BiliLiveExchangeRule exchangeRule;
    /**
     * Set by loadCoinSilverInit and read without a null check by updateHint, validateAmount and
     * the coin success handler, so those rely on the second request having succeeded. mNum is the
     * upper bound for a coin amount and is lowered locally after each successful exchange.
     */
    private BiliLiveCoinSilverInit coinSilverInit;
    /**
     * Created on the first exchange and reused by both exchange directions.
     */
    private LoadingDialog3 loadingDialog;

    /**
     * View references bound in createContentView; they stay null before it runs.
     */
    EditText amountInput;
    TextView conversionText;
    Button exchangeButton;
    Button silverToCoinButton;
    View loadingView3;
    TextView rateText;
    TextView limitText;
    TextView priceText;

    /**
     * Converts a coin amount to silver by multiplying by the rule's real rate; with a rate of 3,
     * an input of 5 gives 15.
     */
    private int calculateConversion(int value) {
        if (exchangeRule == null) {
            return 0;
        } else {
            return value * exchangeRule.c2sRealRate;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; both exchange buttons send their clicks to this fragment's
        // onClick.
        View view = inflater.inflate(R.layout.bili_app_fragment_live_center_coin_exchange_silver, null);
        amountInput = (EditText) view.findViewById(R.id.input_amount);
        conversionText = (TextView) view.findViewById(R.id.txt_conversion);
        exchangeButton = (Button) view.findViewById(R.id.exchange_2_silver);
        silverToCoinButton = (Button) view.findViewById(R.id.exchange_2_coin);
        loadingView3 = view.findViewById(R.id.loading_bottom);
        rateText = (TextView) view.findViewById(R.id.txt_desc_coin);
        limitText = (TextView) view.findViewById(R.id.txt_desc_silver);
        priceText = (TextView) view.findViewById(R.id.txt_desc_s2c);
        exchangeButton.setOnClickListener(this);
        silverToCoinButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onRetry() {
        // A retry restarts the whole chain from the rule request, since the second request is only
        // started from its success.
        loadExchangeRule();
    }

    private void loadExchangeRule() {
        // The result is dropped once the activity is gone or the fragment is detached.
        LiveRoomApi.getInstance().getExchangeRule(new ApiCallback4<BiliLiveExchangeRule>() {
            @Override
            public void onDataSuccess(@Nullable BiliLiveExchangeRule result) {
                // A null rule is handled like a network error, so the second request is never
                // made.
                if (result == null) {
                    showLoading(false);
                    setLoadingImage(R.drawable.bili_app_img_net_error);
                    loadingView3.setVisibility(View.GONE);
                } else {
                    exchangeRule = result;
                    // Arguments are the silver per coin after the fee, the fee as a whole percent,
                    // and the nominal rate; with rate 1000 and fee 0.1 they are 900, 10 and 1000,
                    // each cast to int by truncation.
                    rateText.setText(getString(R.string.bili_app_desc_live_exchange_coin2silver,
                            (int) (result.c2sRate * (1 - result.c2sFee)),
                            (int) (result.c2sFee*100),
                            result.c2sRate
                    ));
                    limitText.setText(getString(R.string.bili_app_desc_live_exchange_coin2silver_cond, result.c2sLimit, result.c2sRate, (int) (result.c2sFee * 100), result.c2sVipLimit, result.c2sRate));

                    priceText.setText(getString(R.string.bili_app_desc_live_exchange_silver2coin, result.s2cPrice, result.s2cLimit));

                    // The coin and silver data is requested only after the rule is stored, so the
                    // rate used by the preview is present by the time input is enabled.
                    loadCoinSilverInit();
                }
            }

            @Override
            public void onError(Throwable e) {
                showLoading(false);
                setLoadingImage(R.drawable.bili_app_img_net_error);
                loadingView3.setVisibility(View.GONE);
            }

            @Override
            public boolean isCancel() {
                return activityDie() || isDetached();
            }
        });
    }

    private void loadCoinSilverInit() {
        // Shows the loading state until a success calls stopLoading or an error shows the error
        // image.
        startLoading();
        LiveRoomApi.getInstance().getCoinAndSilverPage(new ApiCallback4<BiliLiveCoinSilverInit>() {
            @Override
            public void onDataSuccess(BiliLiveCoinSilverInit biliLiveCoinSilverInit) {
                stopLoading();
                // The bottom area becomes visible only once both requests have succeeded.
                loadingView3.setVisibility(View.VISIBLE);
                coinSilverInit = biliLiveCoinSilverInit;

                updateHint();
            }

            @Override
            public void onError(Throwable e) {
                showLoading(false);
                setLoadingImage(R.drawable.bili_app_img_net_error);
                loadingView3.setVisibility(View.GONE);
            }

            @Override
            public boolean isCancel() {
                // Unlike the rule request, this one checks only whether the activity is gone.
                return activityDie();
            }
        });
    }

    /**
     * Clearing the text fires the amount watcher, which resets the preview to 0 and disables the
     * exchange button. The hint then shows mNum, or an invalid-exchange hint when mNum is zero or
     * negative.
     */
    private void updateHint() {
        amountInput.setText(null);
        if (coinSilverInit.mNum <= 0) {
            amountInput.setHint(R.string.bili_app_hint_live_exchange_invalid);
        } else {
            amountInput.setHint(getString(R.string.bili_app_hint_live_exchange_coin, coinSilverInit.mNum));
        }
    }

    /**
     * Rejects amounts below 1 and above mNum; when the amount is too large, mCoin picks the
     * message. With mNum 20 and mCoin 30, 40 gets the coin-limit toast and 25 gets the
     * silver-limit toast.
     */
    private boolean validateAmount() {
        boolean valid = true;
        int amount = getInputAmount();
        if (amount < 1) {
            ToastUtils.showShort(getContext(), R.string.bili_app_toast_error_live_exchange_coin_amount);
            valid = false;
        } else if (amount > coinSilverInit.mNum) {
            if (amount > coinSilverInit.mCoin) {
                ToastUtils.showLong(getContext(), R.string.bili_app_toast_error_live_exchange_coin2silver_coin_limit);
            } else {
                ToastUtils.showLong(getContext(), R.string.bili_app_toast_error_live_exchange_coin2silver_silver_limit);
            }
            valid = false;
        }

        if (!valid) {
            // Runs a TipStyle animation on the input for 1000 ms whenever validation fails.
            AnimatorRunner.builder(new TipStyle()).setDuration(1000).setTarget(amountInput);
        }

        return valid;
    }

    void onCoinToSilverClick() {
        // The keyboard is hidden before validation so that toasts and the dialog are not covered.
        KeyboardUtils.hideSoftInput(getActivity(), amountInput, 2);
        if (!validateAmount()) {
            return;
        }
        showCoinToSilverDialog();
    }

    void onSilverToCoinClick() {
        KeyboardUtils.hideSoftInput(getActivity(), amountInput, 2);
        // Silver to coin takes no amount, so the dialog opens with no validation.
        showSilverToCoinDialog();
        if (getActivitySilver() == 0) {
        }
    }

    private void showCoinToSilverDialog() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Negative input is clamped to 0 before conversion; the result is the silver count shown
        // in the dialog.
        String amount = String.valueOf(calculateConversion(Math.max(0, getInputAmount())));
        SpannableString silver = new SpannableString(amount);
        // The highlight spans the whole number, which sits between the two resource strings.
        silver.setSpan(new ForegroundColorSpan(highlightColor), 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(getString(R.string.bili_app_confirm_live_exchange_coin2silver_1)).append(silver)
                .append(getString(R.string.bili_app_confirm_live_exchange_coin2silver_2));
        new AlertDialogBuilder(getActivity())
                .setMessage(builder)
                .setNegativeButton(R.string.bili_app_button_cancel, null)
                .setPositiveButton(R.string.bili_app_button_live_exchange, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInterface dialogInterface = dialog;
                        int i = which;
                        ClickTracker.onClick(dialogInterface, i);
                        // The confirmation dialog is closed before the request starts, so only the
                        // loading dialog is left on screen.
                        dialog.cancel();
                        exchangeCoinsToSilver();
                    }
                })
                .create()
                .show();
    }

    private void showSilverToCoinDialog() {
        new AlertDialogBuilder(getActivity())
                .setMessage(R.string.bili_app_confirm_live_exchange_silver2coin)
                .setNegativeButton(R.string.bili_app_button_cancel, null)
                .setPositiveButton(R.string.bili_app_button_live_exchange, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInterface dialogInterface = dialog;
                        int i = which;
                        ClickTracker.onClick(dialogInterface, i);
                        dialog.cancel();
                        exchangeSilverToCoin();
                    }
                })
                .create()
                .show();
    }

    /**
     * Converts the typed coin amount to silver, using the loading dialog both as a progress
     * indicator and as a cancel signal.
     */
    private void exchangeCoinsToSilver() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog3.create(getActivity(), null, getResources().getString(R.string.bili_app_title_loading_loading), true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();

        // Captured once, so the callbacks use the submitted amount even though updateHint later
        // clears the input.
        final int amount = getInputAmount();
        LiveRoomApi.getInstance().coin2Silver(amount, new ApiCallback4<BiliLiveExchange2Silver>() {
            @Override
            public void onDataSuccess(BiliLiveExchange2Silver biliLiveExchange2Silver) {
                loadingDialog.dismiss();
                ToastUtils.showShort(getActivity(), R.string.bili_app_toast_success_live_exchange);
                getActivity().setResult(Activity.RESULT_OK);

                // mNum is lowered locally, not reloaded; updateHint then clears the input and
                // shows the new limit in the hint.
                coinSilverInit.mNum -= amount;
                updateHint();

                AccountManager accountManager = AccountManager.get(getApplicationContext());
                if (accountManager != null) {
                    UserInfo account = accountManager.getAccountInfo();
                    //refresh user balance if not null .
                    if (account != null) {
                        // The balance is kept as a string with two decimals. "12.50" minus 3 gives
                        // "9.50", and a result below zero is clamped to 0. A balance that is not a
                        // number is left unchanged but still saved.
                        DecimalFormat df = new DecimalFormat("#.00");
                        try {
                            double balance = Double.valueOf(account.balance) - amount;
                            account.balance = df.format(Math.max(balance, 0));
                        } catch (NumberFormatException ignored) {
                        }
                        accountManager.saveAccountInfo(account);
                    }
                    if (account != null) {
                        accountManager.saveAccountInfo(account);
                    }
                }

                // Reports a success event whose second parameter is the exchanged coin amount.
                String event = StringDecoder.decode(new byte[]{});
                String[] params = new String[2];
                params[0] = StringDecoder.decode(new byte[]{});
                params[1] = String.valueOf(amount);
                Analytics4.report(event, params);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                Context appContext = getApplicationContext();
                if (e instanceof BiliApiException) {
                    BiliApiException be = (BiliApiException) e;
                    // -601 gets a fixed message; -602, -603 and -604 show the server's message;
                    // any other code gets a generic toast.
                    if (be.mCode == -601) {
                        ToastUtils.showLong(appContext, R.string.bili_app_toast_error_live_exchange_silver_same_level);
                    } else if (be.mCode == -602 || be.mCode == -603 || be.mCode == -604) {
                        ToastUtils.showLong(appContext, e.getMessage());
                    } else {
                        ToastUtils.showShort(appContext, R.string.bili_app_toast_error_live_exchange);
                    }

                    String event = StringDecoder.decode(new byte[]{});
                    String[] params = new String[2];
                    params[0] = StringDecoder.decode(new byte[]{});
                    // The second parameter combines the error code and the server message for the
                    // analytics event.
                    params[1] = StringDecoder.decode(new byte[]{}) + be.mCode + StringDecoder.decode(new byte[]{}) + be.getMessage();
                    Analytics4.report(event, params);
                } else if (e instanceof IOException) {
                    ToastUtils.showShort(appContext, R.string.bili_app_toast_error_net_unusable_link);
                    String event = StringDecoder.decode(new byte[]{});
                    String[] params = new String[2];
                    params[0] = StringDecoder.decode(new byte[]{});
                    params[1] = StringDecoder.decode(new byte[]{});
                    Analytics4.report(event, params);
                } else {
                    ToastUtils.showShort(appContext, R.string.bili_app_toast_error_live_exchange);
                    String event = StringDecoder.decode(new byte[]{});
                    String[] params = new String[2];
                    params[0] = StringDecoder.decode(new byte[]{});
                    params[1] = StringDecoder.decode(new byte[]{});
                    Analytics4.report(event, params);
                }
            }

            @Override
            public boolean isCancel() {
                // The result is also dropped once the loading dialog is no longer showing, so a
                // dialog closed before the reply leaves the count and balance unchanged.
                if (activityDie() || !loadingDialog.isShowing()) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Converts silver to coins in one call; the number of coins gained comes from the response,
     * not from the input.
     */
    private void exchangeSilverToCoin() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog3.create(getActivity(), null, getResources().getString(R.string.bili_app_title_loading_loading), true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();

        LiveRoomApi.getInstance().silver2Coin(new ApiCallback4<BiliLiveSilver2Coin>() {
            @Override
            public void onDataSuccess(BiliLiveSilver2Coin biliLiveSilver2Coin) {
                loadingDialog.dismiss();
                ToastUtils.showShort(getActivity(), R.string.bili_app_toast_success_live_exchange);
                getActivity().setResult(Activity.RESULT_OK);

                AccountManager accountManager = AccountManager.get(getApplicationContext());
                if (accountManager != null) {
                    UserInfo account = accountManager.getAccountInfo();
                    //refresh user balance if not null .
                    if (account != null) {
                        DecimalFormat df = new DecimalFormat("#.00");
                        try {
                            // Adds the coins returned by the server to the stored balance, with
                            // the same two-decimal format and fallback as the coin-to-silver path.
                            double balance = Double.valueOf(account.balance) + biliLiveSilver2Coin.mCoin;
                            account.balance = df.format(Math.max(balance, 0));
                        } catch (NumberFormatException ignored) {
                        }
                        accountManager.saveAccountInfo(account);
                    }
                }

                String event = StringDecoder.decode(new byte[]{});
                String[] params = new String[2];
                params[0] = StringDecoder.decode(new byte[]{});
                // The reported amount is the coin count returned by the server.
                params[1] = String.valueOf(biliLiveSilver2Coin.mCoin);
                Analytics4.report(event, params);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                Context appContext = getApplicationContext();
                if (e instanceof BiliApiException) {
                    BiliApiException be = (BiliApiException) e;
                    // Every API error in this direction shows the server's message; there is no
                    // mapping by code.
                    ToastUtils.showLong(appContext, e.getMessage());

                    String event = StringDecoder.decode(new byte[]{});
                    String[] params = new String[2];
                    params[0] = StringDecoder.decode(new byte[]{});
                    params[1] = StringDecoder.decode(new byte[]{}) + be.mCode + StringDecoder.decode(new byte[]{}) + be.getMessage();
                    Analytics4.report(event, params);
                } else if (e instanceof IOException) {
                    ToastUtils.showShort(appContext, R.string.bili_app_toast_error_net_unusable_link);
                    String event = StringDecoder.decode(new byte[]{});
                    String[] params = new String[2];
                    params[0] = StringDecoder.decode(new byte[]{});
                    params[1] = StringDecoder.decode(new byte[]{});
                    Analytics4.report(event, params);
                } else {
                    ToastUtils.showShort(appContext, R.string.bili_app_toast_error_live_exchange);
                    String event = StringDecoder.decode(new byte[]{});
                    String[] params = new String[2];
                    params[0] = StringDecoder.decode(new byte[]{});
                    params[1] = StringDecoder.decode(new byte[]{});
                    Analytics4.report(event, params);
                }
            }

            @Override
            public boolean isCancel() {
                // Only the activity's state is checked here, so a reply still arrives after the
                // loading dialog has closed.
                return activityDie();
            }
        });
    }

    /**
     * Empty text, non-digits and numbers beyond the int range all give 0, which the callers treat
     * as no amount.
     */
    private int getInputAmount() {
        int amount;
        try {
            amount = Integer.valueOf(amountInput.getText().toString().trim());
        } catch (Exception ignored) {
            amount = 0;
        }
        return amount;
    }

    /**
     * Returns 0 when the host activity is not the silver exchange activity.
     */
    private int getActivitySilver() {
        Activity activity = getActivity();
        if (activity instanceof LiveExchangeSilverActivity) {
            return ((LiveExchangeSilverActivity) activity).getSilver();
        } else {
            return 0;
        }
    }

    // Keeps the input a plain positive number and refreshes the converted silver preview.
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Parsing failures, including empty text or values beyond the int range, become 0, and
            // a 0 amount empties the field.
            if (s == null) {
                return;
            }

            int amount;
            try {
                amount = Integer.valueOf(s.toString().trim());
            } catch (NumberFormatException ignored) {
                amount = 0;
            }

            // The watcher removes itself before rewriting the text so the rewrite does not call it
            // again. Input such as "007" is rewritten as "7".
            amountInput.removeTextChangedListener(this);
            amountInput.setText(amount == 0 ? "" : String.valueOf(amount));
            // Puts the cursor at the end, since setText would otherwise move it.
            amountInput.setSelection(amountInput.getText().toString().length());
            amountInput.addTextChangedListener(this);

            String silverStr = String.valueOf(calculateConversion(amount));
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.bili_app_desc_live_exchange_conversion_1, silverStr));
            // Highlights the converted number from index 1 for its full length in the formatted
            // description.
            ssb.setSpan(new ForegroundColorSpan(highlightColor), 1, 1 + silverStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            conversionText.setText(ssb);

            // The exchange button is enabled only for a positive amount; validateAmount still
            // checks the upper limits on click.
            exchangeButton.setEnabled(amount > 0);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resolved here because it needs the activity; any span built before this point uses color
        // zero.
        highlightColor = ColorUtils3.resolveColor(getActivity(), getResources().getColor(R.color.blue));
        // The watcher is attached after createContentView has bound amountInput, so it never sees
        // a null view.
        amountInput.addTextChangedListener(amountWatcher);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the load chain once the activity exists, because the callbacks use it for strings
        // and cancellation checks.
        loadExchangeRule();
    }

    @Override
    public void onClick(View v) {
        // Click tracking and the crash trail are recorded before dispatching on the view id.
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, CoinSilverExchangeFragment.class);
        if (v.getId() == R.id.exchange_2_silver) {
            onCoinToSilverClick();
        } else if (v.getId() == R.id.exchange_2_coin) {
            onSilverToCoinClick();
        }
    }

    @Override
    public Fragment asFragment() {
        // Returns this fragment for the NamedPage contract.
        return this;
    }
}
