package app.live.ui;

import android.content.Intent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNum;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;

public class GiftSender3 {

    private GiftSendDialog landscapeDialog;
    private GiftSendDialog portraitDialog;
    private FragmentActivity activity;
    private BiliLiveRoomInfo roomInfo;

    public GiftSender3(FragmentActivity activity, BiliLiveRoomInfo roomInfo) {
        this.activity = activity;
        this.roomInfo = roomInfo;
    }

    private GiftPanelListener panelListener = new GiftPanelListener() {
        @Override
        public void onPanelRefresh() {
            JumpHelper.openUserSpace(activity, roomInfo.mMid);
        }

        @Override
        public void onActivityGiftSelected(BiliLiveActivityGift gift, int num) {
            sendActivityGift(gift, num);
        }

        @Override
        public void onPackageGiftSelected(BiliLivePackage pkg, int num) {
            ToastUtils2.show(AppContextProvider.getInstance().getContext(), R.string.live_tip_send_gift);
            sendPackageGift(pkg, num);
        }

        @Override
        public void onPropSelected(BiliLiveProp prop, int num) {
            if (!prop.isSpecialGift()) {
                ToastUtils2.show(AppContextProvider.getInstance().getContext(), R.string.live_tip_send_gift);
            }
            checkBalanceAndSend(prop, (long) num, prop.mType);
        }

        @Override
        public void onPanelShown() {
            Analytics2.track(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{})).build());
            LiveGoldRechargeActivity.start(activity, 2, roomInfo.mRoomId);
        }

        @Override
        public void onPanelDismissed() {
            Analytics2.track(new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{})).build());
            LiveExchangeSilverActivity.start(activity, 2, roomInfo.mRoomId);
        }
    };

    private void showEmptyGiftDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.live_room_gift_hint)
                .setMessage(activity.getString(R.string.live_tip_empty_gift))
                .setPositiveButton(R.string.ok, null)
                .create();
        applyDialogLayout(dialog);
        dialog.show();
    }

    private void showConfirmUseDialog(final BiliLivePackage pkg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.live_room_gift_hint)
                .setMessage(activity.getString(R.string.live_tip_none_gift, pkg.mGiftNum))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ClickTracker.onClick(dialogInterface, i);
                        sendPackageGift(pkg, pkg.mGiftNum);
                    }
                }).create();
        applyDialogLayout(dialog);
        dialog.show();
    }

    private void applyDialogLayout(final Dialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Window genderDialogWindow = dialog.getWindow();
                    WindowManager.LayoutParams params = genderDialogWindow.getAttributes();
                    params.width = 4 * activity.getResources().getDisplayMetrics().widthPixels / 7;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                    genderDialogWindow.setAttributes(params);
                    genderDialogWindow.getDecorView().requestLayout();
                }
            });
        }
    }

    private void checkBalanceAndSend(final BiliLiveProp prop, final long num, final String type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!UserSeedManager.forActivity(activity).hasSeed()) {
            this.sendProp(activity, prop, num, type);
            return;
        }
        long cur = 0L;
        if (TextUtils.equals(type, "gold")) {
            cur = UserSeedManager.forActivity(activity).getGold();
        } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}))) {
            cur = UserSeedManager.forActivity(activity).getSilver();
        }
        if (cur >= (prop.mPrice * num)) {
            sendProp(activity, prop, num, type);
            return;
        }
        if (cur >= prop.mPrice) {
            int canSendNum = (int) (cur / prop.mPrice);
            ToastUtils2.show(activity, activity.getString(2131692332, canSendNum));
        } else {
            ToastUtils2.show(activity, 2131692360);
        }
    }

    private void sendProp(final Activity activity, BiliLiveProp prop, long num, String type) {
        if (activity == null) {
            return;
        }
        int randint = Math.abs(RandomUtils2.nextRandomInt());
        LiveRoomApi.getInstance().sendGift(prop.mId, num, roomInfo.mMid, roomInfo.mRoomId, type, randint, null, getCurrentUserId(), new ApiCallback2<BiliLiveSendGift>() {

            public void onSuccess(BiliLiveSendGift gift) {
                if (gift == null) {
                    return;
                }
                if (gift.getMedal() != null && gift.getMedal().mNew == 1 && !TextUtils.isEmpty(gift.getMedal().mMedalName) && !TextUtils.isEmpty(gift.mFullText)) {
                    ToastUtils2.show(activity, gift.mFullText);
                } else {
                    ToastUtils2.showError(activity, R.string.gift_send_success);
                }
                UserSeedManager.forActivity(activity).setCoins(gift.getGoldBalance(), gift.getSilverBalance());
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof BiliApiException) {
                    ToastUtils2.showError(activity, throwable.getMessage());
                } else {
                    ToastUtils2.showError(activity, R.string.gift_send_fail);
                }
            }

            @Override
            public boolean isCancelled() {
                return activity.isFinishing();
            }

            @Override
            public void onDataSuccess(BiliLiveSendGift o) {
                onSuccess((BiliLiveSendGift) o);
            }
        });
    }

    private long getCurrentUserId() {
        return AccountHelper.from(AppContextProvider.getInstance().getContext()).getUserId();
    }

    public void sendActivityGift(final BiliLiveActivityGift gift, int num) {
        if (activity == null || activity.isFinishing() || roomInfo == null) {
            return;
        }
        LiveRoomApi.getInstance().sendActivityGift(roomInfo.mRoomId, gift.mId, num, System.currentTimeMillis(), new ApiCallback2<BiliLiveNum>() {
            public void onSuccess(BiliLiveNum o) {
                if (o != null && o.mNum != 0) {
                    ToastUtils2.showError(activity, R.string.gift_send_success);
                    ActivityGiftManager.getInstance().notifyGiftReceived(gift, -o.mNum);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof BiliApiException) {
                    ToastUtils2.showError(activity, throwable.getMessage());
                    if (((BiliApiException) throwable).mCode == -612) {
                        ActivityGiftManager.getInstance().notifyFinished();
                    }
                } else {
                    ToastUtils2.showError(activity, R.string.gift_send_fail);
                }
            }

            @Override
            public boolean isCancelled() {
                return !(activity != null && !activity.isFinishing());
            }

            @Override
            public void onDataSuccess(BiliLiveNum o) {
                onSuccess((BiliLiveNum) o);
            }
        });
    }

    public void sendPackageGift(final BiliLivePackage pkg, final int sendNum) {
        if (activity == null || activity.isFinishing() || roomInfo == null) {
            return;
        }
        if (pkg.mGiftNum <= 0) {
            showEmptyGiftDialog();
        } else if (pkg.mGiftNum < sendNum) {
            showConfirmUseDialog(pkg);
        } else {
            final long sendTime = System.currentTimeMillis();
            final String uuid = String.valueOf(Math.abs(RandomUtils2.nextRandomInt()));
            LiveRoomApi.getInstance().sendBags(pkg.mGiftId, sendNum, roomInfo.mMid, roomInfo.mRoomId, sendTime, pkg.mId, uuid, getCurrentUserId(), new ApiCallback2<BiliLiveSendGift>() {
                public void onSuccess(BiliLiveSendGift gift) {
                    if (gift == null) {
                        return;
                    }
                    if (gift.getMedal() != null && gift.getMedal().mNew == 1 && !TextUtils.isEmpty(gift.getMedal().mMedalName) && !TextUtils.isEmpty(gift.mFullText)) {
                        ToastUtils2.show(activity, gift.mFullText);
                    } else {
                        ToastUtils2.showError(activity, R.string.gift_send_success);
                    }

                    LivePackageDispatcher.getInstance().dispatchPackage(pkg, -sendNum);
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable instanceof BiliApiException) {
                        if (((BiliApiException) throwable).mCode == -612) {
                            LivePackageDispatcher.getInstance().notifyCleared();
                        }
                        ToastUtils2.showError(activity, throwable.getMessage());
                    } else {
                        ToastUtils2.showError(activity, R.string.gift_send_fail);
                    }
                }

                @Override
                public boolean isCancelled() {
                    return !(activity != null && !activity.isFinishing());
                }

                @Override
                public void onDataSuccess(BiliLiveSendGift o) {
                    onSuccess((BiliLiveSendGift) o);
                }
            });
        }
    }

    public void showGiftPanel(PlayerScreenMode mode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mode == PlayerScreenMode.LANDSCAPE) {
            if (null == landscapeDialog) {
                landscapeDialog = GiftSendDialog.newInstance(mode.ordinal());
                landscapeDialog.setCallback(panelListener);
            }
            landscapeDialog.show(activity.getSupportFragmentManager(), StringDecoder.decode(new byte[]{}));
        } else {
            if (null == portraitDialog) {
                portraitDialog = GiftSendDialog.newInstance(mode.ordinal());
                portraitDialog.setCallback(panelListener);
            }
            portraitDialog.show(activity.getSupportFragmentManager(), StringDecoder.decode(new byte[]{}));
        }
    }

    public void setRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 4735 || requestCode == 47135) && resultCode == -1 && activity != null) {
            UserSeedManager.forActivity(activity).reload();
        }
    }

    public void onDestroy() {
        for (GiftSendDialog dialog : new GiftSendDialog[]{landscapeDialog, portraitDialog}) {
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    public void clearListener() {
        for (GiftSendDialog dialog : new GiftSendDialog[]{landscapeDialog, portraitDialog}) {
            if (dialog != null) {
                dialog.setCallback(null);
            }
        }
    }
}
