/*
 * Drives a live room's gift panel. It opens a GiftPanelDialog and takes the listener's send
 * actions for props, package items and activity gifts. Each send becomes a LiveRoomApi request
 * whose callback shows a toast and notifies the host or the package and activity-gift managers.
 * The host supplies the activity, player parameters, event callback and toast helpers, and most
 * send paths return early when no activity is available. Prop sends pass a local balance check
 * first, while package sends may show an empty-package or confirmation dialog instead of sending.
 * onCreate registers the daily-send listener that onDestroy removes, and the hidden flag
 * suppresses any panel showing.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNum;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LiveGiftController {
    private GiftHost host;
    /**
     * When true, showGiftDialog does nothing. It is set in the constructor and changed by
     * setHidden.
     */
    private boolean hidden;

    /**
     * Bound to the main looper, so panel showing and delayed reopening run on the UI thread
     * whichever thread calls in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LiveRoomApi giftService;
    private long cachedBalance;
    /**
     * Created on the first show and then reused for every later show; released in onDestroy.
     */
    private GiftPanelDialog giftDialog;
    /**
     * Registered with DailySendManager in onCreate and removed in onDestroy; both overrides only
     * defer to SimpleListener.
     */
    private DailySendManager.Listener eventListener = new DailySendManager.SimpleListener() {
        @Override
        public void onFinished() {
            super.onFinished();
        }

        @Override
        public void onReset() {
            super.onReset();
        }
    };

    /**
     * Receives the panel's user actions; it is handed to the GiftPanelDialog when showGiftDialog
     * builds it.
     */
    private GiftPanelDialog.GiftPanelListener dialogListener = new GiftPanelDialog.GiftPanelListener() {
        @Override
        public void onDailyPackageAvailable() {
            if (getActivity() == null) {
                return;
            }

            // Opens the daily package dialog and reports its show and dismiss to the host as
            // player events.
            GiftDialogManager.getInstance().show(getActivity(),
                    new GiftDialogManager.DialogCallback() {
                @Override
                public void onDialogShow(boolean isLandscape) {
                    host.postEvent(PlayerEvents.GIFT_DIALOG_SHOWN);
                }

                @Override
                public void onDialogDismiss(boolean isFinish) {
                    host.postEvent(PlayerEvents.GIFT_DIALOG_DISMISSED);
                }
            });
        }

        @Override
        public void sendActivityGift(BiliLiveActivityGift gift, int count) {
            // Qualified so it reaches the outer method of the same name instead of recursing into
            // this override.
            LiveGiftController.this.sendActivityGift(gift, count);
        }

        @Override
        public void onPackageSelected(BiliLivePackage biliLivePackage) {
            // Only items for which isBKeLa is true get a tip from TipsManager; selection does
            // nothing else here.
            if (biliLivePackage.isBKeLa()) {
                TipsManager.getInstance().showMessage(getActivity());
            }
        }

        @Override
        public void sendPackage(BiliLivePackage biliLivePackage, int num) {
            // The toast appears before sendPackageGift checks the count, so it also shows when
            // that method opens the empty or confirm dialog instead of sending.
            ToastUtils.showToast(AppContext2.getInstance().getContext(), R.string.sending_gift);
            sendPackageGift(biliLivePackage, num);
        }

        @Override
        public void onPropSelected(BiliLiveProp biliLiveProp) {
            if (biliLiveProp.isBKeLa()) {
                TipsManager.getInstance().showMessage(getActivity());
            }
        }

        @Override
        public void sendProp(BiliLiveProp biliLiveProp, int num) {
            // Special gifts skip the sending toast; requestSendProp hands them to the host rather
            // than the API when a host callback exists.
            if (!biliLiveProp.isSpecialGift()) {
                ToastUtils.showToast(AppContext2.getInstance().getContext(), R.string.sending_gift);
            }

            // The prop's mType is the coin type that decides which balance checkBalanceAndSend
            // compares against.
            checkBalanceAndSend(biliLiveProp, num, biliLiveProp.mType);
            Analytics4.track(EncodedStrings.decode(new byte[]{}),
                    EncodedStrings.decode(new byte[]{}), biliLiveProp.mName, EncodedStrings.decode(new byte[]{}), String.valueOf(num));
        }

        @Override
        public void onCloseClick() {
            // host is only set in the constructor, so these checks guard against a null host
            // passed in there.
            if (host != null) {
                host.showToast(EncodedStrings.decode(new byte[]{}));
            }
        }

        @Override
        public void onSendClick() {
            Analytics2.track(new AnalyticsEvent.Builder()
                    .setEvent(EncodedStrings.decode(new byte[]{})).build());

            if (host != null) {
                host.showFormatToast(EncodedStrings.decode(new byte[]{}), getUserId());
            }
        }

        @Override
        public void onPriceClick() {
            Analytics2.track(new AnalyticsEvent.Builder()
                    .setEvent(EncodedStrings.decode(new byte[]{})).build());

            if (host != null) {
                host.showFormatToast(EncodedStrings.decode(new byte[]{}), getUserId());
            }
        }
    };

    /**
     * The hidden argument is the initial value of the flag that setHidden later changes; the API
     * singleton is fetched once and kept.
     */
    public LiveGiftController(GiftHost host, boolean hidden) {
        this.host = host;
        this.hidden = hidden;
        giftService = LiveRoomApi.getInstance();
    }

    /**
     * Does not size the dialog now: it installs a show listener so the window exists when its
     * width is set to 4/7 of the current screen width, with wrap-content height, centered. For
     * 1080 pixels that is 4320 / 7 = 617 by integer division. If the activity is gone or
     * finishing, no listener is set and the dialog keeps its default size.
     */
    private void sizeDialog(final Dialog dialog) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = getActivity().getResources().getDisplayMetrics().widthPixels * 4 / 7;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
                window.getDecorView().requestLayout();
            }
        });
    }

    /**
     * Shown when more items are asked for than remain. Confirming sends exactly mGiftNum, which
     * then passes the count check in sendPackageGift. For example, 3 left and 10 asked gives a
     * prompt to send 3.
     */
    private void showPackageConfirm(final BiliLivePackage biliLivePackage) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        BaseDialog dialog = new BaseDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title)
                .setMessage(getActivity().getString(R.string.confirm_to_send_gift, biliLivePackage.mGiftNum))
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        sendPackageGift(biliLivePackage, biliLivePackage.mGiftNum);
                    }
                }).create();
        sizeDialog(dialog);
        dialog.show();
    }

    private void checkBalanceAndSend(final BiliLiveProp prop, final long giftNum, final String coinType) {
        if (getActivity() == null) {
            return;
        }

        // Without seed data the local balance is unknown, so the check is skipped and the request
        // goes straight out.
        if (!UserSeedManager.forActivity(getActivity()).hasSeed()) {
            requestSendProp(prop, giftNum, coinType);
            return;
        }

        long currentNum = 0L;
        boolean isSilver = false;
        // A coin type that matches neither branch leaves currentNum at 0, so with a positive price
        // it ends in the not-enough toast.
        if (TextUtils.equals(coinType, "gold")) {
            currentNum = UserSeedManager.forActivity(getActivity()).getGold();
        } else if (TextUtils.equals(coinType, EncodedStrings.decode(new byte[]{}))) {
            isSilver = true;
            currentNum = UserSeedManager.forActivity(getActivity()).getSilver();
        }

        // Take a price of 100 and 5 wanted. A balance of 500 or more sends. A balance of 350 sends
        // nothing and passes 350 / 100 = 3 to the toast as the affordable count. A balance of 50
        // is below one price and gets the first toast with no count.
        if (currentNum >= giftNum * prop.mPrice) {
            requestSendProp(prop, giftNum, coinType);
        } else {
            if (currentNum < prop.mPrice) {
                host.showFormatToast(isSilver ? EncodedStrings.decode(new byte[]{}) : EncodedStrings.decode(new byte[]{}), getUserId());
            } else {
                int availableNum = (int) (currentNum / prop.mPrice);
                host.showFormatToast(isSilver ? EncodedStrings.decode(new byte[]{}) : EncodedStrings.decode(new byte[]{}), getUserId(), availableNum);
            }
        }
    }

    /**
     * Null runnables are dropped. Others are posted even when already on the main thread, so the
     * work never runs inline.
     */
    private void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Tags the send with a random id that is reported as event 2342 before the request and passed
     * to sendGift as well.
     */
    private void requestSendProp(final BiliLiveProp prop, long giftNum, final String coinType) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final int id = Math.abs(RandomUtils2.nextRandomInt());
        final PlayerEventListener2 eventCallback = host.getEventCallback();
        if (eventCallback != null) {
            eventCallback.onEvent(2342, String.valueOf(id));
            // With a host callback, special gifts go to the host as event 2345 with all send
            // details and never reach giftService. Without a callback, they go through the API
            // like any other prop.
            if (prop.isSpecialGift()) {
                eventCallback.onEvent(2345, prop, giftNum,
                        getRoomId(), getUserId(), coinType, id);
                return;
            }
        }

        giftService.sendGift(prop.mId, giftNum, getRoomId(), getUserId(), coinType, id,
                null, getCachedBalance(), new ApiCallback4<BiliLiveSendGift>() {
                    // The medal's full text replaces the success toast only when a new medal (mNew
                    // == 1) has both a name and full text. The returned balances are then written
                    // back, so the next local check in checkBalanceAndSend uses the server's
                    // figures.
                    public void onSuccess(final BiliLiveSendGift sendGift) {
                        if (sendGift != null) {
                            Activity context = getActivity();
                            if (sendGift.getMedal() != null && sendGift.getMedal().mNew == 1
                                    && !TextUtils.isEmpty(sendGift.getMedal().mMedalName) &&
                                    !TextUtils.isEmpty(sendGift.mFullText)) {
                                ToastUtils.showToast(context, sendGift.mFullText);
                            } else {
                                ToastUtils.showErrorToast(context, R.string.send_gift_success);
                            }

                            if (eventCallback != null) {
                                eventCallback.onEvent(2343, JsonUtils.toJson(sendGift));
                            }

                            // The activity is read again because it may have gone since the
                            // request started.
                            if(getActivity() != null) {
                                UserSeedManager.forActivity(getActivity()).setCoins(sendGift.getGoldBalance(),
                                        sendGift.getSilverBalance());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // API errors show the server's message; any other failure shows a generic
                        // string.
                        if (throwable instanceof BiliApiException) {
                            ToastUtils.showErrorToast(getActivity(), throwable.getMessage());
                        } else {
                            ToastUtils.showErrorToast(getActivity(), R.string.send_gift_fail);
                        }
                    }

                    @Override
                    public boolean shouldAbort() {
                        // Tells the callback to abort once the activity is gone or finishing.
                        return getActivity() == null || getActivity().isFinishing();
                    }

                    @Override
                    public void onResult(BiliLiveSendGift o) {
                        // Routes results through the same handling as onSuccess.
                        onSuccess((BiliLiveSendGift)o);
                    }
                });
    }

    /**
     * The hidden check runs on the caller's thread, while creation and show are posted to the main
     * thread. The activity must be a BaseActivity3 for the cast to hold.
     */
    private void showGiftDialog() {
        if (hidden) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (giftDialog != null) {
                    if (!giftDialog.isShowing()) {
                        giftDialog.show();
                    }
                } else if (getActivity() != null) {
                    giftDialog = new GiftPanelDialog((BaseActivity3) getActivity(), dialogListener);
                    giftDialog.show();
                }
            }
        });
    }

    /**
     * Shown instead of sending when the package count is zero or less; its only button closes it.
     */
    private void showEmptyPackageDialog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        BaseDialog dialog = new BaseDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title)
                .setMessage(getActivity().getString(R.string.package_gift_empty_note))
                .setPositiveButton(R.string.btn_i_know, null).create();
        sizeDialog(dialog);
        dialog.show();
    }

    private PlayerEventListener2 getEventCallback() {
        return host.getEventCallback();
    }

    /**
     * Returns -1 when the host has no player parameters; getUserId follows the same rule.
     */
    private long getRoomId() {
        ConnectionParams playerInfo = getPlayerInfo();
        if (playerInfo != null) {
            return playerInfo.getRoomId();
        }

        return -1L;
    }

    private long getCachedBalance() {
        if (cachedBalance <= 0) {
            cachedBalance = AccountManager.getInstance(AppContext2.getInstance().getContext()).getUserId();
        }

        return cachedBalance;
    }

    private long getUserId() {
        ConnectionParams playerInfo = getPlayerInfo();
        if (playerInfo != null) {
            return playerInfo.getUserId();
        }

        return -1L;
    }

    /**
     * Returns whatever the host gives, null included. Callers check for null, and several also
     * check isFinishing, before touching UI.
     */
    private Activity getActivity() {
        Activity activity = host.getActivity();
        if (activity != null) {
            return activity;
        }

        return null;
    }

    /**
     * Builds a new ConnectionParams on each call, so room and user ids follow the host's current
     * PlayerParams.
     */
    private ConnectionParams getPlayerInfo() {
        PlayerParams playerParams = host.getPlayerParams();
        if (playerParams == null) {
            return null;
        }

        return new ConnectionParams(playerParams);
    }

    /**
     * Acts only when the panel is open and no GiftDialogManager dialog is showing. It closes the
     * panel and, 800 ms later, runs the same prepare-and-show steps as onStart, minus the feature
     * check.
     */
    public void reopenDialog() {
        if (giftDialog != null && giftDialog.isShowing() && !GiftDialogManager.getInstance().isDialogShowing()) {
            dismissGiftDialog();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.prepareGiftPanel();
                    showGiftDialog();
                }
            }, 800L);
        }
    }

    /**
     * Request code 4735 with RESULT_OK reopens the panel after the same 800 ms delay; other
     * results are ignored. showGiftDialog still does nothing if the controller has been hidden
     * meanwhile.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4735 && resultCode == Activity.RESULT_OK) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    host.prepareGiftPanel();
                    showGiftDialog();
                }
            }, 800L);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        DailySendManager.getInstance().addListener(eventListener);
    }

    /**
     * Success needs a non-zero mNum. The activity gift count is then changed by -mNum, so a result
     * of 2 takes 2 off. API error -612 also tells ActivityGiftManager the gift is finished, after
     * the message is shown.
     */
    public void sendActivityGift(final BiliLiveActivityGift biliLiveActivityGift, final int count) {
        if (getActivity() == null) {
            return;
        }

        giftService.sendActivityGift(getUserId(), biliLiveActivityGift.mId, count,
                System.currentTimeMillis(), new ApiCallback4<BiliLiveNum>() {
                    public void onSuccess(BiliLiveNum biliLiveNum) {
                        if (biliLiveNum != null && biliLiveNum.mNum != 0) {
                            ToastUtils.showErrorToast(getActivity(), R.string.send_gift_success);
                            ActivityGiftManager.getInstance().notifyGiftReceived(biliLiveActivityGift, -biliLiveNum.mNum);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof BiliApiException) {
                            ToastUtils.showErrorToast(getActivity(), throwable.getMessage());
                            if (((BiliApiException) throwable).mCode == -612) {
                                ActivityGiftManager.getInstance().notifyFinished();
                            }
                        } else {
                            ToastUtils.showErrorToast(getActivity(), R.string.send_gift_fail);
                        }
                    }

                    @Override
                    public boolean shouldAbort() {
                        return getActivity() == null || getActivity().isFinishing();
                    }

                    @Override
                    public void onResult(BiliLiveNum o) {
                        onSuccess((BiliLiveNum)o);
                    }
                });
    }

    /**
     * A count of zero or less left shows the empty dialog. Asking for more than remain shows the
     * confirm dialog for the rest. Only a count within the remaining number reaches the API.
     */
    public void sendPackageGift(final BiliLivePackage biliLivePackage, final int count) {
        if (getActivity() == null) {
            return;
        }

        if (biliLivePackage.mGiftNum <= 0) {
            showEmptyPackageDialog();
            return;
        } else if (biliLivePackage.mGiftNum < count) {
            showPackageConfirm(biliLivePackage);
            return;
        }

        // Same random-id pattern as requestSendProp, here kept as a string that is also passed to
        // sendBags.
        final String packId = String.valueOf(Math.abs(RandomUtils2.nextRandomInt()));
        if (getEventCallback() != null) {
            getEventCallback().onEvent(2342, packId);
        }

        giftService.sendBags(biliLivePackage.mGiftId, count, getRoomId(), getUserId(),
                System.currentTimeMillis(), biliLivePackage.mId, packId,
                getCachedBalance(), new ApiCallback4<BiliLiveSendGift>() {
                    public void onSuccess(BiliLiveSendGift biliLiveSendGift) {
                        if (biliLiveSendGift == null) {
                            return;
                        }

                        if (biliLiveSendGift.getMedal() != null &&
                                biliLiveSendGift.getMedal().mNew == 1 &&
                                !TextUtils.isEmpty(biliLiveSendGift.getMedal().mMedalName) &&
                                !TextUtils.isEmpty(biliLiveSendGift.mFullText)) {
                            ToastUtils.showToast(getActivity(), biliLiveSendGift.mFullText);
                        } else {
                            ToastUtils.showErrorToast(getActivity(), R.string.send_gift_success);
                        }

                        if (getEventCallback() != null) {
                            getEventCallback().onEvent(2343, JsonUtils.toJson(biliLiveSendGift));
                        }

                        // Tells listeners the package dropped by count; sending 3 gives
                        // dispatchPackage(pkg, -3).
                        LivePackageDispatcher.getInstance().dispatchPackage(biliLivePackage, -count);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof BiliApiException) {
                            // Error -612 clears the package list before the server message is
                            // shown.
                            if (((BiliApiException) throwable).mCode == -612) {
                                LivePackageDispatcher.getInstance().notifyCleared();
                            }
                            ToastUtils.showErrorToast(getActivity(), throwable.getMessage());
                        } else {
                            ToastUtils.showErrorToast(getActivity(), R.string.send_gift_fail);
                        }
                    }

                    @Override
                    public boolean shouldAbort() {
                        return getActivity() == null || getActivity().isFinishing();
                    }

                    @Override
                    public void onResult(BiliLiveSendGift o) {
                        onSuccess((BiliLiveSendGift)o);
                    }
                });
    }

    /**
     * The parameter is the new hidden flag. True closes an open panel; false only allows later
     * shows and opens nothing itself.
     */
    public void setHidden(boolean visibility) {
        hidden = visibility;
        if (hidden) {
            dismissGiftDialog();
        }
    }

    /**
     * Mirrors onCreate by removing the same listener, then releases the dialog if one was built.
     */
    public void onDestroy() {
        DailySendManager.getInstance().removeListener(eventListener);
        if (giftDialog != null) {
            giftDialog.release();
        }
    }

    public void onSaveState(Bundle outState) {

    }

    /**
     * Prepares the panel on every start but shows it only when host feature 2336 is on; the
     * tracking call runs either way.
     */
    public void onStart() {
        host.prepareGiftPanel();
        if (host.isFeatureEnabled(2336)) {
            showGiftDialog();
        }

        Analytics4.track(EncodedStrings.decode(new byte[]{}));
    }

    /**
     * Does nothing when no panel exists or it is already closed.
     */
    public void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * The contract the controller needs from the player. The defaults build toast, preparation and
     * feature checks on PlayerEventListener's getActivity, onUserAction and checkFeature.
     */
    public interface GiftHost extends PlayerEventListener {
        PlayerEventListener2 getEventCallback();

        PlayerParams getPlayerParams();

        default void showToast(String message) {
            ToastUtils.show(getActivity(), message);
        }

        /**
         * The format and args follow String.format's rules, and a mismatch throws
         * IllegalFormatException before any toast is shown.
         */
        default void showFormatToast(String format, Object... args) {
            showToast(String.format(format, args));
        }

        /** The player's own steps before the panel opens, as for its other panels. */
        default void prepareGiftPanel() {
            onUserAction();
        }

        /**
         * Feature numbers pass straight to checkFeature, such as 2336 in onStart.
         */
        default boolean isFeatureEnabled(int feature) {
            return checkFeature(feature);
        }
    }
}
