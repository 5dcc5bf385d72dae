/*
 * Keeps one controller per activity and coordinates a gift-sending dialog, two sender helpers and
 * the current room info. bind must run before showDialog or dismissDialog, since it creates the
 * helpers and finds or creates the dialog. Dialog callbacks go to the helpers or open recharge,
 * exchange and user-space screens, helper events go to the caller's event listener, and dialog
 * show and dismiss events reach both caller listeners. release drops the map entry and the
 * references to the activity, helpers and dialog.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNum;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class LiveGiftController2 {
    public static final String EVENT_CODE = StringDecoder.decode(new byte[]{});

    /**
     * Held weakly because this controller is a value in the static map; a strong reference from
     * value to key would keep the activity from ever being collected.
     */
    private WeakReference<FragmentActivity> activityRef;

    private GiftSender3 packagePanel;
    private GiftSender2 giftSender;
    private BiliLiveRoomInfo roomInfo;
    /**
     * Receives the dialog's UI events; each branch checks that its helper or the activity is still
     * present, so events arriving after release do nothing.
     */
    private GiftPanelListener dialogCallback = new GiftPanelListener() {
        @Override
        public void onCloseClicked() {
            if (packagePanel != null) {
                packagePanel.showGiftPanel(tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode.VERTICAL_THUMB);
            }
        }

        @Override
        public void onActivityGiftSelected(BiliLiveActivityGift gift, int giftNumber) {
            if (giftSender != null) {
                giftSender.sendActivityGift(gift, giftNumber);
            }
        }

        // Shows a tip only for packages whose isBKeLa flag is set and only while the activity is
        // still alive.
        public void onPackageSelected(BiliLivePackage panelPackage) {
            if (panelPackage.isBKeLa()) {
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    TipsManager.getInstance().showMessage(activity);
                }
            }
        }

        @Override
        public void onPackageGiftSelected(BiliLivePackage panelPackage, int giftNumber) {
            if (packagePanel != null) {
                packagePanel.sendPackageGift(panelPackage, giftNumber);
            }
        }

        public void onPropSelected(BiliLiveProp prop) {
            if (prop.isBKeLa()) {
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null) {
                    TipsManager.getInstance().showMessage(activity);
                }
            }
        }

        @Override
        public void onPropSelected(BiliLiveProp panelPackage, int btnType) {
            if (giftSender != null) {
                giftSender.sendGift(panelPackage, btnType, panelPackage.mType);
            }
        }

        // Opens the user space for the room's mMid, and only when both the activity and room info
        // are present.
        @Override
        public void onPanelRefresh() {
            if (activityRef.get() != null && roomInfo != null) {
                JumpHelper.openUserSpace(activityRef.get(), roomInfo.mMid);
            }
        }

        // Reports an analytics event first, then opens the gold recharge screen.
        @Override
        public void onPanelShown() {
            Analytics2.report(new AnalyticsEvent.Builder()
                    .eventId(StringDecoder.decode(new byte[]{}))
                    .build());

            openGoldRecharge();
        }

        // Reports an analytics event first, then opens the silver exchange screen.
        @Override
        public void onPanelDismissed() {
            Analytics2.report(new AnalyticsEvent.Builder()
                    .eventId(StringDecoder.decode(new byte[]{}))
                    .build());
            openSilverExchange();
        }
    };
    private GiftSendDialog dialog;
    /**
     * Set when the dialog's add transaction is committed. Because that commit runs later, isAdded
     * stays false until it executes, and this flag stops a second add in between.
     */
    private boolean dialogShowing = false;
    /**
     * Passed to GiftSender2 in bind; forwards most events to the caller's listener and refreshes
     * the dialog page when needed.
     */
    private GiftEventListener giftListener = new GiftEventListener() {
        @Override
        public void onDialogShow(DialogInterface dialog) {
            if (eventListener != null) {
                eventListener.onDialogShow(dialog);
            }
        }

        @Override
        public void onNumChanged(BiliLiveNum num) {
            // The new number itself is not used; the dialog simply reloads its current page.
            if (dialog != null) {
                dialog.refreshCurrentPage();
            }
        }

        @Override
        public void onPropSent(BiliLiveProp prop, long positionId, long roomId, int roomNumber, String uid, int wsFlag) {
            if (eventListener != null) {
                eventListener.onPropSent(prop, positionId, roomId, roomNumber, uid, wsFlag);
            }
        }

        @Override
        public void onGiftSent(BiliLiveSendGift sendGift) {
            if (eventListener != null) {
                eventListener.onGiftSent(sendGift);
            }

            if (dialog != null && sendGift != null && sendGift.isFreeActivityGift()) {
                // 活动免费礼物送出后, 刷新礼物背包状态
                dialog.refreshCurrentPage();
            }
        }

        @Override
        public void onMessage(String toastText) {
            if (eventListener != null) {
                eventListener.onMessage(toastText);
            }
        }

        @Override
        public void onDialogDismiss(DialogInterface dialog) {
            if (eventListener != null) {
                eventListener.onDialogDismiss(dialog);
            }
        }
    };

    /**
     * Starts at 546 and is only read and written through its getter and setter; the recharge and
     * exchange screens use the fixed codes 4735 and 47135.
     */
    private int requestCode = 546;
    private GiftEventListener eventListener;
    private DialogEventListener dialogListener;

    /**
     * Activities are weak keys, so an entry disappears once its activity is collected even without
     * a call to release.
     */
    private static WeakHashMap<Activity, LiveGiftController2> controllers = new WeakHashMap<>();

    private LiveGiftController2() {
    }

    /**
     * Returns null for a null activity; otherwise the first call creates and stores a controller,
     * and later calls with the same activity return that same instance.
     */
    public static LiveGiftController2 getInstance(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (!controllers.containsKey(activity)) {
            LiveGiftController2 controller = new LiveGiftController2();
            controllers.put(activity, controller);
        }
        return controllers.get(activity);
    }

    private BiliLiveRoomInfo.Schedule getSchedule() {
        return roomInfo != null ? roomInfo.mSchedule : null;
    }

    /**
     * Does nothing without room info or a live activity; the result comes back with request code
     * 4735.
     */
    private void openGoldRecharge() {
        if (roomInfo == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        final Activity activity = activityRef.get();
        Intent intent = LiveGoldRechargeActivity.createIntent(activity, 2, roomInfo.mRoomId);
        activity.startActivityForResult(intent, 4735);
    }

    private void openSilverExchange() {
        if (roomInfo == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        final Activity activity = activityRef.get();
        Intent intent = LiveExchangeSilverActivity.createIntent(activity, 2, roomInfo.mRoomId);
        activity.startActivityForResult(intent, 47135);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Both helpers receive every result, whatever its request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (giftSender != null) {
            giftSender.onActivityResult(requestCode, resultCode, data);
        }
        if (packagePanel != null) {
            packagePanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The activity reference and room info are replaced only when either differs by identity. The
     * helpers are created once and keep the activity and room given at that time; later room
     * changes reach them through setRoomInfo. The dialog is looked up in the fragment manager on
     * each call so an existing one is reused, and the callback and listeners are attached only
     * when a new dialog is created.
     */
    public void bind(FragmentActivity context, BiliLiveRoomInfo roomInfo) {
        if (activityRef == null || activityRef.get() != context || this.roomInfo != roomInfo) {
            activityRef = new WeakReference<>(context);
            this.roomInfo = roomInfo;
        }
        if (giftSender == null) {
            giftSender = new GiftSender2(activityRef.get(), this.roomInfo, giftListener);
        }
        if (packagePanel == null) {
            packagePanel = new GiftSender3(activityRef.get(), this.roomInfo);
        }
        dialog = GiftSendDialog.findInstance(activityRef.get().getSupportFragmentManager());
        if (dialog == null) {
            dialog = GiftSendDialog.newInstance(tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode.VERTICAL_THUMB.ordinal());
            dialog.setCallback(dialogCallback);
            dialog.addDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the flag lets showDialog add the dialog again.
                    dialogShowing = false;
                    if (eventListener != null) {
                        eventListener.onDialogDismiss(dialog);
                    }

                    if (dialogListener != null) {
                        dialogListener.onDismiss2(dialog);
                    }
                }
            });
            dialog.addShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (eventListener != null) {
                        eventListener.onDialogShow(dialog);
                    }

                    if (dialogListener != null) {
                        dialogListener.onShow2(dialog);
                    }
                }
            });
        }
    }

    public void setEventListener(GiftEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDialogListener(DialogEventListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Updates both helpers along with this controller's own copy.
     */
    public void setRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (giftSender != null) {
            giftSender.setRoomInfo(roomInfo);
        }
        if (packagePanel != null) {
            packagePanel.setRoomInfo(roomInfo);
        }
    }

    /**
     * Resets the gift helper and destroys the package helper but keeps both fields, so they are
     * not recreated by a later bind.
     */
    public void hidePanels() {
        if (giftSender != null) {
            giftSender.reset();
        }
        if (packagePanel != null) {
            packagePanel.onDestroy();
        }
    }

    /**
     * Room info and both caller listeners are kept. With activityRef cleared, showDialog and
     * dismissDialog return early until bind runs again.
     */
    public void release(Activity activity) {
        if (controllers.containsKey(activity)) {
            controllers.remove(activity);
        }
        if (giftSender != null) {
            giftSender.clearListener();
        }
        if (packagePanel != null) {
            packagePanel.clearListener();
        }
        activityRef = null;
        giftListener = null;
        giftSender = null;
        packagePanel = null;
        dialog = null;
    }

    /**
     * Checks in order: a live activity, then a schedule (shows a toast when there is none), then
     * that the dialog is neither added nor already pending.
     */
    public void showDialog() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (getSchedule() == null) {
            ToastUtils.show(activityRef.get(), R.string.live_toast_no_schedule);
            return;
        }
        if (dialog.isAdded() || dialogShowing) {
            return;
        }
        dialogShowing = true;
        // Committing while allowing state loss avoids the exception thrown when the activity has
        // already saved its state.
        activityRef.get().getSupportFragmentManager().beginTransaction().add(dialog, GiftSendDialog.TAG).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Without a schedule the dialog is never shown, so there is nothing to dismiss.
        if (getSchedule() == null) {
            return;
        }
        if (dialog == null || !dialogShowing) {
            return;
        }

        dialog.dismissAllowingStateLoss();
    }

    /**
     * Implemented by the caller through setEventListener; receives dialog show and dismiss plus
     * send results and messages from the gift helper.
     */
    public interface GiftEventListener {
        void onDialogShow(DialogInterface dialog);

        void onNumChanged(BiliLiveNum num);

        void onPropSent(BiliLiveProp prop, long positionId, long roomId, int roomNumber, String uid, int wsFlag);

        void onGiftSent(BiliLiveSendGift sendGift);

        void onMessage(String toastText);

        void onDialogDismiss(DialogInterface dialog);
    }

    /**
     * Second listener for dialog show and dismiss, called after the event listener in each case.
     */
    public interface DialogEventListener {
        void onShow2(DialogInterface dialog);

        void onDismiss2(DialogInterface dialog);
    }
}
