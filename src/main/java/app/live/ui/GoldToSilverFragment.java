/*
 * Lets the user turn gold into silver. loadBalance fetches the balance into goldInfo and the two
 * balance labels, and each count change in the selector reprices through calcSilver. Tapping
 * exchange validates the count against goldInfo and asks for confirmation, then sends gold2Silver
 * under a non-cancelable progress dialog. On success the local balance is adjusted with the same
 * calcSilver rule instead of being reloaded, and the host activity gets a result. goldInfo must be
 * loaded before an exchange can be validated.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveExchange2Silver;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveExchangeGold;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bilibili.bililive.videoliveplayer.ui.widget.ButtonEditTextMixSelector;
import com.bilibili.bililive.videoliveplayer.ui.widget.ButtonEditTextMixSelector.CountListener;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.math.BigDecimal;

@Instrumented
public class GoldToSilverFragment extends LoadingStateFragment implements View.OnClickListener, PagerTabs.TabListener, NamedPage {
    private static final String fragmentClassName;
    /**
     * Balance from the last successful load, also adjusted locally after each exchange; it is null
     * until loadBalance succeeds.
     */
    private BiliLiveExchangeGold goldInfo;
    /**
     * Resolved in onViewCreated and used for the silver figure in the price and confirm texts.
     */
    private int highlightColor;
    /**
     * Created on the first exchange and reused afterwards.
     */
    private LoadingDialog3 exchangeDialog;
    /**
     * Keeps the price line in step with every count the selector reports.
     */
    private CountListener countListener = new CountListener() {
        @Override
        public void onCountChanged(long count) {
            showPrice(count);
        }
    };
    TextView goldText;
    TextView silverText;
    TextView priceText;
    View loadingView4;
    ButtonEditTextMixSelector countSelector;

    /**
     * Negative counts are priced as 0, and only the silver figure between the two fixed strings
     * gets the highlight colour.
     */
    private void showPrice(long count) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String silver = String.valueOf(calcSilver(Math.max(0, count)));
        Spannable spannableSilver = new SpannableString(silver);
        spannableSilver.setSpan(new ForegroundColorSpan(highlightColor), 0, silver.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(getString(R.string.live_center_exchangesilver_gold2silver_page_4)).append(spannableSilver).append(getString(R.string.live_center_exchangesilver_gold2silver_price_silver));
        priceText.setText(sb);
    }

    /**
     * Adds a bonus by tier: at least 10000 gold gets 5%, at least 100000 gets 10% and at least
     * 500000 gets 15%. BigDecimal keeps the product exact before longValue drops the fraction. For
     * example, 12345 gives 12962.25 and returns 12962, 9999 stays 9999, and 500000 gives 575000.
     */
    private long calcSilver(long goldCount) {
        BigDecimal base = BigDecimal.valueOf(goldCount);
        if (goldCount >= 500000) {
            base = base.multiply(BigDecimal.valueOf(1.15));
        } else if (goldCount >= 100000) {
            base = base.multiply(BigDecimal.valueOf(1.1));
        } else if (goldCount >= 10000) {
            base = base.multiply(BigDecimal.valueOf(1.05));
        }
        return base.longValue();
    }

    @Override
    public String _getName() {
        try {
            // Returns the fixed name string set in the static initializer.
            return fragmentClassName;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bili_app_layout_live_center_exchangesilver_gold2silver, null);
        goldText = (TextView) root.findViewById(R.id.your_gold);
        silverText = (TextView) root.findViewById(R.id.your_silver);
        priceText = (TextView) root.findViewById(R.id.price_text);
        loadingView4 = root.findViewById(R.id.loading_view4);
        countSelector = (ButtonEditTextMixSelector) root.findViewById(R.id.count_selector);
        // Only the exchange button is wired here, and onClick dispatches it by id.
        root.findViewById(R.id.exchange).setOnClickListener(this);
        return root;
    }

    @Override
    protected void onRetry() {
        loadBalance();
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    void onExchangeClicked() {
        KeyboardUtils.hideSoftInput(getActivity(), countSelector, 2);

        // 兑换数 > 0 且不超过用户金瓜子
        boolean bool = validateCount();
        // The confirm dialog opens only when validateCount passes; the exchange itself waits for
        // the dialog's confirm button.
        if (!(!bool)) {
            showConfirmDialog();
        }
        if (this.getExchangeType() == 0) {
        }
    }

    private boolean validateCount() {
        // Negative selector values count as 0. This depends on goldInfo having been set by a
        // successful loadBalance.
        long count = Math.max(0, countSelector.getCount());
        // A zero count marks the selector invalid as well as showing a toast, while a count above
        // the balance only shows a toast.
        if (count == 0) {
            countSelector.markInvalid();
            ToastUtils2.showShortToast(getActivity(), R.string.live_exchangsilver_select_tip);
            return false;
        } else if (count > goldInfo.mGold) {
            ToastUtils2.showShortToast(getActivity(), R.string.live_exchangsilver_gold_warning);
            return false;
        }
        return true;
    }

    private void showConfirmDialog() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Silver is recomputed from the current count, so the dialog shows the same figure
        // calcSilver will credit after the exchange.
        String silver = String.valueOf(calcSilver(Math.max(0, countSelector.getCount())));
        Spannable spannableSilver = new SpannableString(silver);
        spannableSilver.setSpan(new ForegroundColorSpan(highlightColor), 0, silver.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(getString(R.string.gold2silver_confirm_1)).append(spannableSilver).append(getString(R.string.gold2silver_confirm_2));
        new AppAlertDialog.AlertDialogBuilder(getActivity()).setMessage(sb).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClickTracker.onClick(dialog, which);
                // The confirm dialog is closed before the request opens its own progress dialog.
                dialog.cancel();
                exchange();
            }
        }).create().show();
    }

    private void exchange() {
        if (exchangeDialog == null) {
            exchangeDialog = new LoadingDialog3(getActivity());
            // The dialog is non-cancelable and indeterminate, so the user waits for the callback;
            // isCancel also treats a dismissed dialog as cancelled.
            exchangeDialog.setIndeterminateMode(true);
            exchangeDialog.setLoadingMessage(getString(R.string.exchanging));
            exchangeDialog.setCancelable(false);
        }
        exchangeDialog.show();
        // Captured once, so the success handler debits and credits the same count that was sent.
        final long count = countSelector.getCount();
        LiveRoomApi.getInstance().gold2Silver(count, new ApiCallback2<BiliLiveExchange2Silver>() {
            public void onDataSuccess(BiliLiveExchange2Silver exchangeResult) {
                exchangeDialog.dismiss();
                ToastUtils2.showToast(getActivity(), R.string.gold_exchange_success);
                // -1 is Activity.RESULT_OK for the host activity.
                getActivity().setResult(-1);
                // The balance is updated locally rather than reloaded: for 10000 gold sent, mGold
                // drops by 10000 and mSilver rises by 10500.
                goldInfo.mGold -= count;
                goldInfo.mSilver += calcSilver(count);
                goldText.setText(getString(R.string.live_center_exchangesilver_gold2silver_page_1,
                        CountFormatter3.formatCompactLongOr(goldInfo.mGold, "0")));
                silverText.setText(getString(R.string.live_center_exchangesilver_gold2silver_page_2,
                        CountFormatter3.formatCompactLongOr(goldInfo.mSilver, "0")));
                countSelector.reset();
                Analytics.report(StringDecoder.decode(new byte[] {}));
            }

            @Override
            public boolean isCancel() {
                // The callback is also cancelled once the progress dialog is no longer showing.
                return activityDie() || !exchangeDialog.isShowing();
            }

            @Override
            public void onError(Throwable e) {
                exchangeDialog.dismiss();
                Context context = GoldToSilverFragment.this.getApplicationContext();
                if (e instanceof BiliApiException) {
                    BiliApiException ex = (BiliApiException) e;
                    // For API code -608 the server's own message is shown, and other API codes get
                    // the generic error string; both cases report the code and the message to
                    // Analytics.
                    if (ex.mCode == -608) {
                        ToastUtils2.showToast(context, ex.getMessage());
                    } else {
                        ToastUtils2.showToast(context, R.string.live_exchangesilver_gold2silver_error);
                    }
                    Analytics.report(StringDecoder.decode(new byte[] {}), new String[] {
                            StringDecoder.decode(new byte[] {}),
                            StringDecoder.decode(new byte[] {}) + ex.mCode
                                    + StringDecoder.decode(new byte[] {}) + ex.getMessage()
                    });
                } else if (e instanceof IOException) {
                    // I/O failures get their own toast.
                    ToastUtils2.showToast(context, R.string.live_exchangesilver_ioexception_error);
                    Analytics.report(StringDecoder.decode(new byte[] {}), new String[] {
                            StringDecoder.decode(new byte[] {}),
                            StringDecoder.decode(new byte[] {})
                    });
                } else {
                    // Any other failure uses the activity as the toast context, unlike the
                    // application context used above.
                    ToastUtils2.showToast(getActivity(), R.string.live_exchangesilver_gold2silver_error);
                    Analytics.report(StringDecoder.decode(new byte[] {}), new String[] {
                            StringDecoder.decode(new byte[] {}),
                            StringDecoder.decode(new byte[] {})
                    });
                }
            }

            @Override
            public void onSuccess(BiliLiveExchange2Silver exchangeResult) {
                onDataSuccess(exchangeResult);
            }
        });
        // This report runs as soon as the request is issued, before any result, and carries the
        // requested count.
        String[] args = new String[] { StringDecoder.decode(new byte[] {}), String.valueOf(count) };
        Analytics.report(StringDecoder.decode(new byte[] {}), args);
    }

    private void loadBalance() {
        // Starts the loading state. Success stops it and shows loadingView4, while failure leaves
        // a fallback image and hides loadingView4.
        startLoading();
        LiveRoomApi.getInstance().getGold2SilverPage(new ApiCallback2<BiliLiveExchangeGold>() {
            public void onDataSuccess(BiliLiveExchangeGold info) {
                stopLoading();
                loadingView4.setVisibility(View.VISIBLE);
                // Stored for validateCount and for the local updates after an exchange.
                goldInfo = info;
                goldText.setText(getString(R.string.live_center_exchangesilver_gold2silver_page_1,
                        CountFormatter3.formatCompactLongOr(info.mGold, "0")));
                silverText.setText(getString(R.string.live_center_exchangesilver_gold2silver_page_2,
                        CountFormatter3.formatCompactLongOr(info.mSilver, "0")));
                return;
            }

            @Override
            public boolean isCancel() {
                return activityDie();
            }

            @Override
            public void onError(Throwable e) {
                showLoading(false);
                setLoadingImage(R.drawable.ic_live_center_qz_pandalegs);
                loadingView4.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BiliLiveExchangeGold info) {
                // Forwards to onDataSuccess so both success callbacks share one handler.
                onDataSuccess(info);
            }
        });
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, GoldToSilverFragment.class);
        // Only the exchange button is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.exchange:
                onExchangeClicked();
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first balance load runs once the host activity exists.
        loadBalance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The colour is resolved before the first showPrice, so the initial price line already
        // uses it.
        highlightColor = ThemeUtils.ColorResolver(getActivity(), getResources().getColor(R.color.pink));
        showPrice(Math.max(0, countSelector.getCount()));
        // The listener is attached after the initial price is drawn, so later count changes
        // reprice.
        countSelector.setListener(countListener);
    }

    /**
     * Returns the host's current type when the host is LiveExchangeSilverActivity, otherwise 0.
     */
    private int getExchangeType() {
        FragmentActivity activity = GoldToSilverFragment.this.getActivity();
        if (activity instanceof LiveExchangeSilverActivity) {
            return ((LiveExchangeSilverActivity) activity).getCurrentType();
        }
        return 0;
    }

    static {
        // Assigned once here, and _getName returns it.
        fragmentClassName = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeGold2SilverFragment";
    }
}
