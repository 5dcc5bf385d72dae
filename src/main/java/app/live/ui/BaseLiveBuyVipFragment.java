/*
 * Runs a purchase page for a VIP offer: it loads the offer, shows its items in a five-column grid,
 * keeps a running total as the user changes the count, and drives payment. Loading starts in
 * onActivityCreated, either from saved instance state or through the subclass's requestVipInit.
 * Both paths go through initCallback, which fills the count text, the adapter and the total. The
 * confirm view calls confirmPurchase, which checks the user's gold and then reaches submitOrder.
 * An order returned by the server opens the recharge dialog under request code 2201, and its
 * outcome comes back through onActivityResult.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveVipInit;
import com.bilibili.bililive.videoliveplayer.net.beans.BililiveBuyGoldOrder;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;
import com.bilibili.bililive.videoliveplayer.ui.live.center.HorizontalSBNumSelector;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.IOException;

import tv.danmaku.bili.widget.RecyclerView;

/**
 * Concrete pages supply the text bindings, product and VIP type, default count and the success and
 * gold-shortage reactions. The view fields below are assigned in createContentView, and every
 * method that reads them relies on that having run first.
 */
@Instrumented
public abstract class BaseLiveBuyVipFragment extends LoadingStateFragment implements View.OnClickListener, PagerTabs.TabListener, NamedPage {
    /**
     * Key under which vipInit is written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private static final String bundleKey = flr.a(new byte[]{});
    /**
     * Shared API instance taken from LiveRoomApi.getInstance() in onCreate; both purchase requests
     * go through it.
     */
    protected LiveRoomApi payManager;
    /**
     * Non-cancelable spinner shown around each request; the request callbacks treat it no longer
     * showing as a signal to drop their result.
     */
    protected LoadingDialog3 progressDialog;

    /**
     * Offer data, null until loaded or restored; while null the unit price reads as 0, so every
     * total is 0.
     */
    private BiliLiveVipInit vipInit;
    private VipListAdapter adapter;

    TextView countText;
    TextView hintText2;
    TextView priceText;
    TextView totalText;
    TextView totalPriceText;
    RecyclerView vipList;
    HorizontalSBNumSelector numSelector;

    View loadingView2;

    /**
     * One callback shared by the first load, the restore path and onRetry, so all three update the
     * screen the same way.
     */
    private ApiCallback4<BiliLiveVipInit> initCallback = new ApiCallback4<BiliLiveVipInit>() {

        @Override
        public void onDataSuccess(BiliLiveVipInit data) {
            vipInit = data;
            // A missing response or item list is routed to onError, so the dead-link image shows
            // instead of an empty grid.
            if (null == vipInit || null == vipInit.mLists) {
                onError(new BiliApiException(flr.a(new byte[]{})));
                return;
            }
            stopLoading();
            // The secondary content view is shown only on success and hidden again in onError.
            loadingView2.setVisibility(View.VISIBLE);

            bindCountView(countText, vipInit.mLists.size());
            adapter.setVipData(vipInit);
            // The total is recomputed here because any total drawn before this point used a unit
            // price of 0.
            bindTotalPrice(totalPriceText, numSelector.getCount());
        }

        @Override
        public void onError(Throwable error) {
            showLoading(false);
            setLoadingImage(R.drawable.space_img_deadlink);

            loadingView2.setVisibility(View.GONE);
        }

        @Override
        public boolean isCancel() {
            // Results that arrive after the activity is gone are discarded.
            return activityDie();
        }
    };

    protected abstract void bindTitleView(TextView view);

    protected abstract void bindHintView(TextView view);

    protected abstract void bindPriceView(TextView view);

    protected abstract void bindCountView(TextView view, int nums);

    protected abstract void requestVipInit(ApiCallback4<BiliLiveVipInit> callback);

    protected abstract void onPaySuccess();

    /**
     * Shows the spinner, asks the server for the user's gold, then either asks the user to choose
     * or goes straight to submitOrder.
     */
    void confirmPurchase() {
        progressDialog.show();
        // Captured once so the shortage branch reports the same total that was compared, even if
        // the count changes later.
        final long needed = getTotalPrice();
        payManager.getUserSeeds(new ApiCallback4<BiliLiveUserSeed>() {

            @Override
            public void onDataSuccess(BiliLiveUserSeed data) {
                progressDialog.dismiss();
                // The total is compared after scaling by 1000. For a total of 30 the threshold is
                // 30000: with 40000 gold the two-button dialog appears, and with 20000 gold the
                // order is submitted at once.
                if (data.mGold >= (needed * 1000)) {
                    new AppAlertDialog.Builder(getActivity())
                            .setMessage(2131692194)
                            .setNegativeButton(2131692364, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClickTracker.onClick(dialog, which);
                                    submitOrder();
                                }
                            })
                            .setPositiveButton(2131692126, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClickTracker.onClick(dialog, which);
                                    onGoldShortage(needed);
                                }
                            })
                            .show();
                } else {
                    submitOrder();
                }
            }

            @Override
            public void onError(Throwable error) {
                progressDialog.dismiss();
                // API errors show the server message and pass its code on; network errors show a
                // connection message with code 0; any other error passes code 0 with its own
                // message. The failure dialog follows in every case.
                if (error instanceof BiliApiException) {
                    ToastUtils.showText(getActivity(), error.getMessage());
                    onOrderError(((BiliApiException) error).mCode, getString(2131692185) + error.getMessage());
                } else if (error instanceof IOException) {
                    ToastUtils.showTextRes(getActivity(), (int) R.string.error_connect_net);
                    onOrderError(0, getString(2131692185) + getString(R.string.error_connect_net));
                } else {
                    onOrderError(0, getString(2131692185) + error.getMessage());
                }
                showErrorDialog(getString(R.string.pay_failed_title), R.drawable.safe_and_secure_live_288w);
            }

            @Override
            public boolean isCancel() {
                // A dismissed spinner counts as cancelled, so a late reply cannot open dialogs.
                return activityDie() || !progressDialog.isShowing();
            }
        });
    }

    /**
     * Creates the order on the server from the current total, product type, VIP type and count. It
     * hands a returned order number to the recharge dialog.
     */
    private void submitOrder() {
        progressDialog.show();
        payManager.buyVip(getTotalPrice(), getProductType(), getVipType(), numSelector.getCount(), new ApiCallback4<BililiveBuyGoldOrder>() {
            @Override
            public void onDataSuccess(BililiveBuyGoldOrder data) {
                progressDialog.dismiss();
                // A reply without an order number counts as a failure: it shows the failure dialog
                // and calls onPayError with code 0.
                if (data.hasOrder()) {
                    RechargeOrderInfo order = new RechargeOrderInfo(data.mOrderNo,
                            getTotalPrice(), 4);
                    String price = PriceFormatter.format(order.amount);
                    RechargeUiConfig config = new RechargeUiConfig.Builder()
                            .setRate(0.1f)
                            .setPayingTexts(getString(R.string.live_alert_dialog_title),
                                    getString(2131692374, price, price),
                                    getString(R.string.top_up_submit_took_a_long_time),
                                    getString(R.string.repeat_test_dialog_vip_ok_click))
                            .setFailedTexts(null,
                                    getString(R.string.live_alert_dialog_message),
                                    getString(R.string.repeat_test_pay_failed_dialog_vip_alert_click),
                                    getString(R.string.repeat_test_pay_failed_dialog_vip_try_again))
                            .build();
                    // Request code 2201 is the one onActivityResult checks for, so the payment
                    // outcome returns to this fragment.
                    LiveRouter.showRechargeDialog(BaseLiveBuyVipFragment.this, order, config, 2201);
                    showMessage(data.mOrderNo);
                } else {
                    showErrorDialog(getString(R.string.pay_failed_title),
                            R.drawable.safe_and_secure_live_288w);
                    onPayError(0, getString(2131692409));
                }

            }

            @Override
            public void onError(Throwable error) {
                progressDialog.dismiss();
                // The application context is used for the toasts so they can still be shown.
                final Context appContext = getApplicationContext();
                if (error instanceof BiliApiException) {
                    int code = ((BiliApiException) error).mCode;
                    ToastUtils.showText(appContext, error.getMessage());
                    onPayError(code, getString(R.string.create_biz_order_error) + error.getMessage());
                } else if (error instanceof IOException) {
                    ToastUtils.showTextRes(appContext, (int) R.string.error_connect_net);
                    onPayError(0, getString(R.string.create_biz_order_error) + getString(R.string.error_connect_net));
                } else {
                    onPayError(0, getString(R.string.create_biz_order_error) + error.getMessage());
                }
                showErrorDialog(getString(R.string.pay_failed_title),
                        R.drawable.safe_and_secure_live_288w);
            }

            @Override
            public boolean isCancel() {
                return activityDie() || !progressDialog.isShowing();
            }
        });
    }

    /**
     * Empty hook that subclasses can override to learn of a failed gold lookup; ret is the server
     * code, or 0.
     */
    protected void onOrderError(int ret, String reason) {

    }

    protected abstract void onGoldShortage(long needed);

    /**
     * The second parameter is a drawable resource shown in a centered image with 16dp vertical
     * padding, full width and content height, under the given title and a single acknowledge
     * button.
     */
    protected void showErrorDialog(String title, int actionBarType) {
        final int padding = (int) ResourceUtils.dpToPx(getActivity(), 16);
        ImageView v = new ImageView(getActivity());
        v.setImageResource(actionBarType);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setPadding(0, padding, 0, padding);
        v.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

        new AppAlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(v)
                .setPositiveButton(R.string.button_i_see, null)
                .create()
                .show();
    }

    /**
     * Empty hook called with the new order number right after the recharge dialog is opened.
     */
    protected void showMessage(String orderNo) {

    }

    /**
     * Empty hook for order-creation failures; the code is the server code or 0, and the message
     * starts with the create-order error text.
     */
    protected void onPayError(int code, String message) {

    }

    protected abstract String getProductType();

    protected abstract int getVipType();

    /**
     * Falls back to 0 before the offer is loaded, so totals never read a null offer.
     */
    protected int getUnitPrice() {
        return vipInit == null ? 0 : vipInit.mPrice;
    }

    /**
     * Unit price times the selector count; for example 20 per unit with a count of 3 gives 60.
     */
    protected int getTotalPrice() {
        return getUnitPrice() * numSelector.getCount();
    }

    protected abstract int getDefaultNum();

    /**
     * Empty hook called when the recharge dialog returns RESULT_CANCELED.
     */
    protected void onPayCancel() {

    }

    /**
     * Empty hook called for any recharge result other than OK or CANCELED.
     */
    protected void onPayFailed() {

    }

    /**
     * Formats nums times the unit price into the tip string and enlarges and colors the number
     * inside it.
     */
    protected void bindTotalPrice(TextView view, int nums) {
        final int price = nums * getUnitPrice();
        SpannableString textContent = new SpannableString(getString(R.string.spend_gold_count_tip, price));
        // The spans assume the number starts at character 5 of the formatted tip and run for its
        // digit count; for a price of 60 they cover characters 5 and 6.
        textContent.setSpan(new RelativeSizeSpan(1.78f), 5, 5 + String.valueOf(price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textContent.setSpan(new ForegroundColorSpan(0xffff9900), 5, 5 + String.valueOf(price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(textContent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoading();
        // Restored offer data skips the network request entirely.
        if (savedInstanceState != null) {
            vipInit = savedInstanceState.getParcelable(bundleKey);
        }
        // A restored offer is fed straight into initCallback so the grid, count and total are
        // filled exactly as after a fresh load.
        if (null == vipInit)
            requestVipInit(initCallback);
        else
            initCallback.onDataSuccess(vipInit);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the base class attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_live_buy_vip, null, false);
        countText = (TextView) view.findViewById(R.id.vip_cnt_text);
        hintText2 = (TextView) view.findViewById(R.id.vip_hint_text2);
        priceText = (TextView) view.findViewById(R.id.price_text);
        totalText = (TextView) view.findViewById(R.id.total_text);
        totalPriceText = (TextView) view.findViewById(R.id.total_price_text);
        vipList = (RecyclerView) view.findViewById(R.id.vip_list);
        numSelector = (HorizontalSBNumSelector) view.findViewById(R.id.sselector);
        loadingView2 = view.findViewById(R.id.loading2);
        // Only the confirm view is wired to this listener, and onClick dispatches it by id.
        view.findViewById(R.id.rent_confirm).setOnClickListener(this);

        return view;
    }

    @Override
    protected void onRetry() {
        // The spinner is restored before the same shared callback is reused for the new request.
        startLoading();
        requestVipInit(initCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the recharge dialog started in submitOrder uses this code, so other results pass
        // through untouched.
        if (requestCode == 2201) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    onPaySuccess();
                    break;
                // On cancel the hook runs before the failure dialog; on other failures the dialog
                // is shown first and the hook runs after.
                case Activity.RESULT_CANCELED:
                    onPayCancel();
                    showErrorDialog(getString(R.string.pay_failed_title), R.drawable.safe_and_secure_live_288w);
                    break;
                default:
                    showErrorDialog(getString(R.string.pay_failed_title), R.drawable.safe_and_secure_live_288w);
                    onPayFailed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v,BaseLiveBuyVipFragment.class);
        // The confirm button is the only id handled; other clicks are only tracked.
        switch (v.getId()) {
            case R.id.rent_confirm:
                confirmPurchase();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payManager = LiveRoomApi.getInstance();
        // The dialog is built here, before any view exists, so both purchase steps can show it.
        progressDialog = new LoadingDialog3(getActivity());
        progressDialog.setIndeterminateMode(true);
        progressDialog.setMessageText(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever offer is loaded, possibly null, so a recreated fragment can skip
        // reloading.
        outState.putParcelable(bundleKey, vipInit);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new VipListAdapter();
        // The offer items are laid out five per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        vipList.setLayoutManager(layoutManager);
        vipList.setAdapter(adapter);

        // The subclass binds the price, hint and title views once the views and adapter exist.
        bindPriceView(priceText);
        bindHintView(totalText);
        bindTitleView(hintText2);

        // Every count change redraws the total using the loaded unit price.
        numSelector.setNumChangedListener(new HorizontalSBNumSelector.OnNumChangedListener() {
            @Override
            public void onNumChanged(int count) {
                bindTotalPrice(totalPriceText, count);
            }
        });
    }

    @Override
    public String _getName() {
        return "com.bilibili.bililive.videoliveplayer.ui.live.center.BaseLiveBuyVipFragment";
    }

    @Override
    public Fragment asFragment() {
        return this;
    }
    /**
     * Holds one offer item's cover image and HTML description.
     */
    public static class VipItemHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView descText;

        public VipItemHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.cover);
            descText = (TextView) itemView.findViewById(R.id.price_text);
        }

        public static VipItemHolder create(View view) {
            return new VipItemHolder(view);
        }

        /**
         * The description is parsed as HTML, so markup sent by the server is rendered as styled
         * text.
         */
        public void bindVip(BiliLiveVipInit.YearVip vip) {
            ImageLoader2.getInstance().displayUri(vip.mImg, coverView);
            descText.setText(Html.fromHtml(vip.mDesc));
        }
    }

    /**
     * Shows the items of a loaded offer; it has no items until setVipData receives one.
     */
    public static class VipListAdapter extends android.support.v7.widget.RecyclerView.Adapter<VipItemHolder> {

        private BiliLiveVipInit vipInit;

        @Override
        public int getItemCount() {
            // Reports zero rows while no offer or list is set, so getItem's null result is never
            // bound.
            return vipInit == null || vipInit.mLists == null ? 0 :  vipInit.mLists.size();
        }

        @Override
        public VipItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public VipItemHolder createHolder(ViewGroup parent, int viewType) {
            return VipItemHolder.create(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_live_listitem_vip, parent, false));
        }

        @Override
        public void onBindViewHolder(VipItemHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(VipItemHolder holder, int position) {
            holder.bindVip(getItem(position));
        }

        private BiliLiveVipInit.YearVip getItem(int position) {
            return vipInit == null || vipInit.mLists == null ? null :  vipInit.mLists.get(position);
        }

        public void setVipData(BiliLiveVipInit init) {
            // A null offer is ignored, keeping the items already shown, and any other offer
            // replaces the list and refreshes all rows.
            if (null == init) return;
            this.vipInit = init;
            notifyDataSetChanged();
        }
    }

}
