/*
 * Turns a tap on the lottery button into one request for the room's lottery activity status, and
 * shows a lottery dialog when the reply carries awards. bindViews must run first, because onClick
 * acts only when the tapped view is the bound button. onClick and the callback share the
 * requesting flag: onClick sets it before sending, and onDataSuccess and onError clear it, so a
 * listener never starts a second request while one is pending. The host supplies the room id, the
 * activity, the feature check and the fullscreen state.
 */
package app.live.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveChestLotteryActivityData;
import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class LotteryClickListener implements View.OnClickListener {
    LotteryHost host;
    TextView lotteryButton;
    BreatheBadge breatheBadge;
    /**
     * Set in onClick and cleared in onDataSuccess and onError; while it is true, further taps are
     * ignored.
     */
    boolean requesting = false;
    LiveRoomApi lotteryApi;

    public LotteryClickListener(LotteryHost host) {
        this.host = host;
        lotteryApi = LiveRoomApi.getInstance();
    }

    /**
     * Both views are cast without checks, so the caller must pass a TextView and a BreatheBadge or
     * a ClassCastException follows.
     */
    public void bindViews(View lotteryButton, View breatheBadge) {
        this.lotteryButton = (TextView) lotteryButton;
        this.lotteryButton.setTag(Integer.valueOf(2));
        this.breatheBadge = (BreatheBadge) breatheBadge;
        this.breatheBadge.setVisibility(View.VISIBLE);

        this.lotteryButton.setText("");
        this.lotteryButton.setBackgroundResource(R.drawable.bili_live_activity_lottery_selector);
        this.lotteryButton.setVisibility(View.VISIBLE);
        this.lotteryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, LotteryClickListener.class);
        // A request is sent only when none is pending, the tap came from the bound button, a host
        // exists and passes its feature check, and the API instance is present.
        if (!requesting && lotteryButton == v && host != null && host.checkFeature(2337) && lotteryApi != null) {
            final int roomId = host.getRoomId();
            requesting = true;
            lotteryApi.getAppRoomActivityStatus(roomId, lotteryCallback);
        }
    }

    private ApiCallback4<BiliLiveChestLotteryActivityData> lotteryCallback = new ApiCallback4<BiliLiveChestLotteryActivityData>() {
        public void onDataSuccess(BiliLiveChestLotteryActivityData response) {
            requesting = false;
            FragmentActivity activity = (FragmentActivity) host.getActivity();
            if (activity != null && !activity.isFinishing() && response != null) {
                // A reply whose award list is null or empty shows nothing, although requesting has
                // already been cleared above.
                if (response.mAwards == null || response.mAwards.isEmpty()) {
                    return;
                }

                // A dialog already registered with the fragment manager is reused so a second
                // reply does not stack another one; otherwise the fragment type is chosen by the
                // host's fullscreen state.
                ChestLotteryDialog dialog = ChestLotteryDialog.findDialog(activity.getSupportFragmentManager());
                if (dialog == null) {
                    final int roomId = host.getRoomId();
                    if (host.isFullscreen()) {
                        dialog = LiveChestLotteryFragment.newInstance(response, roomId);
                    } else {
                        dialog = ChestLotteryFallbackFragment.newInstance(response, roomId);
                    }
                }
                // Skips show for a reused dialog that is already added.
                if (!dialog.isAdded()) {
                    dialog.show(activity.getSupportFragmentManager(), StringDecoder.decode(new byte[]{}));
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            requesting = false;

            // An API exception's own message is shown as is; any other failure shows the generic
            // lottery-failed string.
            if (t instanceof BiliApiException) {
                ToastUtils.show(AppContext2.getInstance().getContext(), t.getMessage());
            } else {
                ToastUtils.show(AppContext2.getInstance().getContext(), R.string.bili_live_player_lottery_failed);
            }
        }

        @Override
        public boolean isCancel() {
            // Reports cancellation when there is no host or activity, or the activity is
            // finishing, so the caller of this callback can drop the result.
            return host == null || host.getActivity() == null || host.getActivity().isFinishing();
        }

        @Override
        public void onSuccess(BiliLiveChestLotteryActivityData resp) {
            // Plain success goes through onDataSuccess so both success paths share the same
            // handling.
            onDataSuccess(resp);
        }
    };

    public interface LotteryHost extends PlayerEventListener {
        int getRoomId();

        boolean isFullscreen();
    }
}
