/*
 * A colourful variant of the gashapon page. It reuses the base layout and controls from
 * GashaponUsualFragment, swaps in colourful drawables, and supplies its own rules dialog and data
 * load. loadData fetches gashapon info through service. The colourful section then decides between
 * two views: the host's colourful tab and the category view with the section's coin count, or the
 * prize container.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGasHaponData;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGashaponMachineActivity;

public class GashaponFantasticFragment extends GashaponUsualFragment implements PagerTabs.TabListener, NamedPage {
    /**
     * Both constants are assigned in the static initializer at the end of the class.
     */
    public static final String pageTitleKey;
    private static final String fragmentClassName;
    LinearLayout prizeContainer;

    @Override
    protected String getRoomId() {
        return StringDecoder.decode(new byte[] {});
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // The base layout is inflated first, so the inherited icon, minus, plus and spin views
        // exist before their images are replaced.
        View root = super.createContentView(inflater, savedInstanceState);
        prizeContainer = (LinearLayout) root.findViewById(R.id.prize_container);
        iconView.setImageResource(R.drawable.bili_app_layout_live_gashapon_icon_colorful);
        minusButton.setImageResource(R.drawable.bili_live_gashapon_machine_minus_selector);
        plusButton.setImageResource(R.drawable.bili_live_gashapon_machine_plus_selector);
        spinButton.setImageResource(R.drawable.bili_live_gashapon_spin_level_colorful_1);
        return root;
    }

    @Override
    protected int[] getLevelImages() {
        // Three spin drawables, ordered by the 1, 5 and 10 levels their names carry.
        return new int[] {
            R.drawable.bili_live_gashapon_spin_level_colorful_1,
            R.drawable.bili_live_gashapon_spin_level_colorful_5,
            R.drawable.bili_live_gashapon_spin_level_colorful_10
        };
    }

    @Override
    protected void showRules() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(getString(R.string.live_gashapon_rules_colorful_message));
        // The OK button gets no listener.
        new DialogBuilder(getContext(),1).setMessage(sb).setPositiveButton(R.string.live_gashapon_rules_ok, (DialogBuilder.ButtonListener) null).show();
    }

    @Override
    protected void loadData() {
        startLoading();
        service.getGashaponInfo(new ApiCallback2<BiliLiveGasHaponData>() {
            public void onDataSuccess(BiliLiveGasHaponData info) {
                stopLoading();
                // With no payload or no colourful section, the page keeps its current visibility
                // and only the loading state is stopped.
                if (info == null || info.mColorful == null) {
                    return;
                }

                if (info.mColorful.mStatus != 0) {
                    ((LiveGashaponMachineActivity) getActivity()).showColorfulTab();
                    prizeContainer.setVisibility(View.GONE);
                    coinCount = info.mColorful.mCoin;
                    showCategory(info.mColorful);
                } else {
                    prizeContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean isCancel() {
                // Cancellation of this callback follows activityDie().
                return activityDie();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the toast is shown, the loading state is cleared, a fallback image is
                // set and errorLayout is hidden.
                ToastUtils2.showToast(getActivity(), R.string.live_center_gashapon_getting_info_error);
                showLoading(false);
                setLoadingImage(R.drawable.ic_live_center_qz_pandalegs);
                errorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BiliLiveGasHaponData biliLiveGasHaponData) {
                // Routes the plain success callback into onDataSuccess so both share one handler.
                onDataSuccess(biliLiveGasHaponData);
            }
        });
    }

    @Override
    public String _getName() {
       try {
           return fragmentClassName;
       } catch (Exception e) {
           return null;
       }
    }

    static {
        pageTitleKey = StringDecoder.decode(new byte[] {});
        fragmentClassName = "com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGashaponFantasticFragment";
    }
}
