/*
 * Lets the user turn BP balance into gold. Typing an amount updates a live price label and enables
 * the exchange button. Tapping exchange checks the amount against the cached balance before
 * calling payManager.quickPay. The balance comes in through onGoldInfoLoaded and is reloaded after
 * the recharge page, opened with request code 2301, reports RESULT_OK. A successful exchange
 * lowers the cached balance, refreshes its label and passes the gold to listener, and the keyboard
 * is hidden on pause or when the page stops being visible.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBuyGoldInit;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveQuickPay;
import com.bilibili.magicasakura.widgets.TintButton;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.util.Locale;

@Instrumented
public class ExchangeBp2GoldFragment extends BaseLiveGoldRechargeFragment implements View.OnClickListener ,NamedPage{
    private static final String PAGE_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeBp2GoldFragment";

    View contentView;
    TextView balanceText;
    EditText goldInput;
    TextView priceText;
    TintButton exchangeButton;

    /**
     * Cached balance shown in balanceText. onGoldInfoLoaded sets it, and each successful exchange
     * reduces it locally instead of fetching it again.
     */
    private int balance;

    /**
     * Inflates with a null parent and wires the recharge, quick-exchange and exchange clicks to
     * onClick. The price is recomputed after every edit of the amount.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bili_live_fragment_exchange_gold , null);
        contentView = rootView.findViewById(R.id.content);
        balanceText = (TextView) rootView.findViewById(R.id.balance);
        priceText = (TextView) rootView.findViewById(R.id.price);
        goldInput = (EditText) rootView.findViewById(R.id.gold);
        exchangeButton = (TintButton) rootView.findViewById(R.id.exchange);

        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.quick_exchange).setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        goldInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePrice(s);
            }
        });
        return rootView;
    }

    /**
     * Empty, non-numeric or out-of-int-range input counts as 0 and disables the exchange button.
     * The price is 1000 per unit and held in a long, so typing 12 gives 12000 and even the largest
     * int cannot overflow. The label is "=", then the price in the accent color, then the BP unit
     * text.
     */
    void updatePrice(Editable s) {
        int amount;
        try {
            amount = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }

        if (amount == 0) {
            exchangeButton.setEnabled(false);
        } else {
            exchangeButton.setEnabled(true);
        }
        long bp = 1000L * amount;
        String rawPrice = String.format(Locale.CHINA, "", bp);
        SpannableStringBuilder priceLabel = new SpannableStringBuilder();
        SpannableString price = new SpannableString(rawPrice);
        price.setSpan(new ForegroundColorSpan(accentColor), 0, rawPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceLabel.append("=").append(price).append(getString(R.string.bili_live_bp_text));
        priceText.setText(priceLabel);
    }

    /**
     * Stores data.mBP as the balance and formats it into the balance string resource.
     */
    @Override
    protected void onGoldInfoLoaded(BiliLiveBuyGoldInit data) {
        balance = data.mBP;
        balanceText.setText(getString(R.string.bili_live_balance, balance));
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * Opens the recharge page through openRecharge and reports an analytics event; the balance is
     * reloaded later in onActivityResult.
     */
    void loadGoldInit() {
        openRecharge();
        Analytics4.report(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Puts focus on the amount field and asks KeyboardUtils to show the soft keyboard for it.
     */
    void focusInput() {
        goldInput.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), goldInput, 2);
    }

    /**
     * A zero balance offers the recharge page. Otherwise the typed amount is parsed and compared
     * with the balance. With balance 3 and input 5, the dialog offers a quick pay of the whole
     * balance, 3; with input 2, the exchange goes ahead at once.
     */
    void onExchangeClick() {
        if (balance == 0) {
            AlertDialogBuilder builder = createPayItem(getString(R.string.bili_live_balance_empty_title), R.drawable.diamond_exchange_score);
            builder.setPositiveButton(R.string.bili_live_go_recharge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClickTracker.onClick(dialog , which);
                    openRecharge();
                    Analytics4.report(StringDecoder.decode(new byte[]{}));
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        int exchangeBp = Integer.parseInt(goldInput.getText().toString());
        if (balance < exchangeBp) {
            AlertDialogBuilder builder = createPayItem(getString(R.string.bili_live_balance_not_enough, balance), R.drawable.diamond_exchange_score);
            builder.setPositiveButton(R.string.bili_live_quick_recharge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClickTracker.onClick(dialog , which);
                    requestQuickPay(balance);
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
            return;
        }

        requestQuickPay(exchangeBp);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ExchangeBp2GoldFragment.class);
        if (v.getId() == R.id.recharge) {
            loadGoldInit();
        } else if (v.getId() == R.id.quick_exchange) {
            focusInput();
        } else if (v.getId() == R.id.exchange) {
            onExchangeClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only the recharge request 2301 with RESULT_OK triggers a reload, and buyGoldInit feeds
     * onGoldInfoLoaded. A failed reload keeps the old balance and shows no message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2301 && resultCode == Activity.RESULT_OK) {
            payManager.buyGoldInit(new ApiCallback4<BiliLiveBuyGoldInit>() {
                @Override
                public void onDataSuccess(BiliLiveBuyGoldInit data) {
                    onGoldInfoLoaded(data);
                }

                @Override
                public void onError(Throwable th) {

                }

                @Override
                public boolean isCancel() {
                    return activityDie();
                }
            });
        }
    }

    /**
     * Hides the keyboard whenever the page becomes invisible to the user.
     */
    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        if (!isVisibleToUser) {
            hideKeyboard();
        }
    }

    /**
     * Does nothing without an activity or a focused view, since the window token comes from the
     * focused view.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(StringDecoder.decode(new byte[]{}));
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Reports an analytics event on every visibility change, both shown and hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Analytics4.report(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * Builds a dialog with the given title and an icon view padded 16 dp above and below; callers
     * add the buttons.
     */
    private AlertDialogBuilder createPayItem(String title, int icon) {
        int padding = (int) ResourceUtils.dpToPx(getActivity(), 16.0F);
        ImageView iconView = new ImageView(getActivity());
        iconView.setImageResource(icon);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setPadding(0, padding, 0, padding);
        iconView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AlertDialogBuilder(getActivity()).setTitle(title).setView(iconView);
    }

    /**
     * Request code 2301 must match the check in onActivityResult, or the balance is not reloaded.
     */
    private void openRecharge() {
        LiveRouter.showFragmentWithBundle(this, 1, 2301);
    }

    /**
     * Shows the progress dialog before the call, and isCancel also answers true once that dialog
     * is no longer showing. Both result paths dismiss the dialog. A null success result shows
     * nothing more; otherwise onExchangeSuccess runs and the ordered gold is reported.
     */
    private void requestQuickPay(int exchangeBp) {
        progressDialog.show();
        payManager.quickPay((long) exchangeBp, new ApiCallback4<BiliLiveQuickPay>() {
            @Override
            public void onDataSuccess(BiliLiveQuickPay data) {
                progressDialog.dismiss();
                if (data == null) {
                    return;
                }
                onExchangeSuccess(data.mOrderGold);
                Analytics4.report(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), String.valueOf(data.mOrderGold));
            }

            @Override
            public void onError(Throwable th) {
                progressDialog.dismiss();
                Context context = getApplicationContext();
                // Server errors show their own message, an IOException shows the network error
                // text, and anything else shows a generic failure text.
                if (th instanceof BiliApiException) {
                    ToastUtils.showToast(context, th.getMessage());
                } else if (th instanceof IOException) {
                    ToastUtils.showShortToast(context, R.string.error_network);
                } else {
                    ToastUtils.showShortToast(context, R.string.load_failed_tap_to_retry);
                }
                Analytics4.report(StringDecoder.decode(new byte[]{}));
            }

            @Override
            public boolean isCancel() {
                return activityDie() || !progressDialog.isShowing();
            }
        });
    }

    /**
     * Subtracts gold / 1000 from the cached balance, so 5000 gold takes 5 off; integer division
     * drops any remainder below 1000.
     */
    private void onExchangeSuccess(int gold) {
        ToastUtils.showShortToast(getActivity(), R.string.bili_live_exchange_success);
        balance -= gold / 1000;
        balanceText.setText(getString(R.string.bili_live_balance, balance));
        listener.onGoldChanged(gold);
    }

    /**
     * Returns the fixed PAGE_NAME string for NamedPage.
     */
    @Override
    public String _getName() {
        try{return PAGE_NAME;}catch (Exception e) {}return null;
    }
}
