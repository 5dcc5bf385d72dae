/*
 * Runs a gold recharge screen: it binds the layout and exposes the amount selector and title view
 * to BaseLiveRechargeFragment through getAmountSelector and getSummaryView. Tapping confirm calls
 * checkAmountValid, which starts the base class's performRecharge. On success, onRechargeSucceeded
 * resets the selector, marks the activity result as OK, passes the recharged gold to the listener
 * and shows a toast. The remaining overridden callbacks have no body.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBuyGoldInit;
import com.bilibili.bililive.videoliveplayer.ui.widget.ButtonEditTextMixSelector;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class LiveGoldRechargeFragment extends BaseLiveRechargeFragment implements View.OnClickListener, NamedPage {

    public static final String TAG = LiveGoldRechargeFragment.class.getSimpleName();
    /**
     * Page name returned by _getName.
     */
    private static final String className19 = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeFragment";

    View contentView;
    TextView titleView;

    ButtonEditTextMixSelector amountSelector;

    private Unbinder unbinder;

    /**
     * Reads an int from the host activity's intent extras, giving 0 when there are no extras or
     * the key is absent.
     */
    private int getExtraInt() {
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(StringDecoder.decode(new byte[]{}), 0);
    }

    @Override
    public String _getName() {
        try {
            return className19;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bili_app_fragment_live_gold_recharge, null);
        // The unbinder is kept so that onDestroyView can release the binding; the views below are
        // still looked up directly.
        this.unbinder = ButterKnife.bind(this, view);
        // The error_layout view is what getContentView hands to the base class.
        contentView = view.findViewById(R.id.error_layout);
        titleView = (TextView) view.findViewById(R.id.textview_title);
        amountSelector = (ButtonEditTextMixSelector) view.findViewById(R.id.recharge_amount_selector);

        View confirmView = view.findViewById(R.id.button_confirm);
        confirmView.setOnClickListener(this);
        return view;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    protected void onGoldInfoLoaded(BiliLiveBuyGoldInit data) {

    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected void onPrepared() {
        if (getExtraInt() == 0) {
        }
    }

    @Override
    protected ButtonEditTextMixSelector getAmountSelector() {
        return amountSelector;
    }

    @Override
    protected TextView getSummaryView() {
        return titleView;
    }

    /* package */void checkAmountValid() {
        // Starts the recharge directly through the base class, with no local check of the amount.
        performRecharge();
        if (getExtraInt() == 0) {
        }
    }

    @Override
    protected void onRechargeSucceeded(long rechargedGold) {
        amountSelector.reset();
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        listener.onGoldChanged(rechargedGold);
        ToastUtils.show(activity, R.string.live_gold_recharge_succeeded);
    }

    @Override
    protected void onOrderError(int errorCode, String message) {

    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, LiveGoldRechargeFragment.class);
        if (v.getId() == R.id.button_confirm) {
            checkAmountValid();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after unbinding, so a second call does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
