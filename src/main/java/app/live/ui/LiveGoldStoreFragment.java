/*
 * Opens LiveGoldRechargeActivity or LiveExchangeSilverActivity for a result, using request codes
 * 4023 and 4024, when one of two title views is tapped, and reports an analytics event for each.
 * onActivityResult copies any result straight onto the host activity, so the activity that opened
 * this screen receives it as well. The click listeners are set in onViewCreated, once the layout
 * is inflated.
 */
package app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

/**
 * 整合了充值和换银的入口
 */
@Instrumented
public class LiveGoldStoreFragment extends BaseFragment3 implements View.OnClickListener, NamedPage {

    /**
     * Page name returned by _getName.
     */
    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldStoreFragment";

    private void openRechargeActivity() {
        // Request code 4023 identifies recharge, but onActivityResult treats both request codes
        // the same.
        startActivityForResult(LiveGoldRechargeActivity.createIntent(getActivity(), 0, 0), 4023);
        Analytics2.report(new AnalyticsEvent.Builder()
                .setEventId(StringDecoder.decode(new byte[]{})).build());
    }

    private void openExchangeActivity() {
        // Request code 4024 identifies the silver exchange.
        startActivityForResult(LiveExchangeSilverActivity.createIntent(getActivity(), 0, 0), 4024);
        Analytics2.report(new AnalyticsEvent.Builder()
                .setEventId(StringDecoder.decode(new byte[]{})).build());
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here because the host activity is attached by this point.
        getActivity().setTitle(R.string.title_gold_store);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards resultCode and data for any request code, so each returning child overwrites
        // the result set by the one before.
        getActivity().setResult(resultCode, data);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, LiveGoldStoreFragment.class);
        if (v.getId() == R.id.title_gold_recharge) {
            openRechargeActivity();
        } else if (v.getId() == R.id.title_silver_exchange) {
            openExchangeActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bili_app_fragment_live_gold_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views share this fragment as listener, and onClick tells them apart by id.
        view.findViewById(R.id.title_silver_exchange).setOnClickListener(this);
        view.findViewById(R.id.title_gold_recharge).setOnClickListener(this);
    }
}
