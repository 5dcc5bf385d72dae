/*
 * Base page for buying gold. It loads the user's current gold and the purchase options, tells the
 * host activity about the balance, and passes the data to the subclass. The host must implement
 * GoldRechargeListener, checked in onAttach, and the load runs in onActivityCreated and again on
 * retry.
 */
package app.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBuyGoldInit;

/**
 * Constructor is package-private, so only classes in this package can extend it.
 */
@SuppressWarnings("FieldCanBeLocal")
public abstract class BaseLiveGoldRechargeFragment extends LoadingStateFragment implements PagerTabs.TabListener, NamedPage {

    protected LoadingDialog3 progressDialog;
    /**
     * Theme accent color resolved in onCreate, with the app accent as fallback, for subclasses to
     * color text with.
     */
    protected int accentColor;

    protected LiveRoomApi payManager;
    /**
     * The host activity, set in onAttach; loadGoldInit calls it on every successful load.
     */
    protected GoldRechargeListener listener;

    BaseLiveGoldRechargeFragment() {
    }

    public interface GoldRechargeListener {
        void onGoldChanged(long gold);

        void onGoldSelected(long gold);
    }

    protected abstract View getContentView();

    protected abstract void onGoldInfoLoaded(BiliLiveBuyGoldInit data);

    /**
     * On success the content view is shown and the host learns the gold balance before the
     * subclass gets the data; on failure the dead-link image replaces the content.
     */
    private void loadGoldInit() {
        startLoading();
        payManager.buyGoldInit(new ApiCallback4<BiliLiveBuyGoldInit>() {
            @Override
            public void onDataSuccess(BiliLiveBuyGoldInit data) {
                stopLoading();
                getContentView().setVisibility(View.VISIBLE);
                listener.onGoldChanged(data.mGold);
                onGoldInfoLoaded(data);
            }

            @Override
            public void onError(Throwable error) {
                showLoading(false);
                setLoadingImage(R.drawable.space_img_deadlink);
                getContentView().setVisibility(View.GONE);
            }

            @Override
            public boolean isCancel() {
                return activityDie();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadGoldInit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement GoldRechargeListener fails at once
        // instead of later, when the balance arrives.
        if (!(activity instanceof GoldRechargeListener)) {
            throw new RuntimeException(flr.a(new byte[]{}));
        }
        listener = (GoldRechargeListener) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payManager = LiveRoomApi.getInstance();
        progressDialog = new LoadingDialog3(getActivity());
        progressDialog.setIndeterminateMode(true);
        progressDialog.setMessageText(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        accentColor = ColorUtils3.getThemedColor(getActivity(), getResources().getColor(R.color.colorAccent));
    }

    @Override
    public String _getName() {
        return "com.bilibili.bililive.videoliveplayer.ui.live.center.BaseLiveGoldRechargeFragment";
    }

    @Override
    protected void onRetry() {
        loadGoldInit();
    }

    @Override
    public Fragment asFragment() {
        return this;
    }
}
