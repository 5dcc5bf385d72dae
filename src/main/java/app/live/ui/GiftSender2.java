package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNum;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveProp;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;

public class GiftSender2 {
    private Activity activity;
    private LiveRoomApi api;
    protected BiliLiveRoomInfo roomInfo;
    private LiveGiftController2.GiftEventListener listener;
    private long cachedUid;

    public GiftSender2(Activity act, BiliLiveRoomInfo room, LiveGiftController2.GiftEventListener l) {
        activity = act;
        roomInfo = room;
        listener = l;
        api = LiveRoomApi.getInstance();
    }

    public void reset() {
    }

    private void showExchangeDialog(String msg) {
        if (activity != null) {
            new BaseDialog.AlertDialogBuilder(activity).setTitle(2131692359).setMessage(msg).setNegativeButton(2131693300, null).setPositiveButton(2131691291, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    ClickTracker.onClick(di, which);
                    activity.startActivityForResult(LiveExchangeSilverActivity.createIntent(activity, 2, roomInfo.mRoomId), 47135);
                }
            }).create().show();
        }
    }

    private void showRechargeDialog(String msg) {
        if (activity != null) {
            new BaseDialog.AlertDialogBuilder(activity).setTitle(2131692359).setMessage(msg).setNegativeButton(2131693300, null).setPositiveButton(2131694068, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    ClickTracker.onClick(di, which);
                    activity.startActivityForResult(LiveGoldRechargeActivity.createIntent(activity, 2, roomInfo.mRoomId), 4735);
                }
            }).create().show();
        }
    }

    public void sendGift(final BiliLiveProp liveGift, long giftId, String giftType) {
        if (activity == null) {
            return;
        }
        long coinCount = 0;
        boolean isSliverGift = false;
        // Only check the balance when it is known; otherwise let the server decide
        if (UserSeedManager.forActivity(activity).hasSeed()) {
            if (activity != null) {
                if (TextUtils.equals(giftType, "gold")) {
                    coinCount = UserSeedManager.forActivity(activity).getGold();
                } else if (TextUtils.equals(giftType, StringDecoder.decode(new byte[]{}))) {
                    isSliverGift = true;
                    coinCount = UserSeedManager.forActivity(activity).getSilver();
                }
            }
            if (coinCount < giftId * liveGift.mPrice) {
                if (coinCount < liveGift.mPrice) {
                    String msg = "";
                    if (activity != null) {
                        msg = activity.getString(2131692360);
                    }
                    if (isSliverGift) {
                        showExchangeDialog(msg);
                        return;
                    } else {
                        showRechargeDialog(msg);
                        return;
                    }
                }
                int canSendNum = (int) (coinCount / liveGift.mPrice);
                String msg2 = "";
                if (activity != null) {
                    msg2 = activity.getString(2131692332, new Object[]{Integer.valueOf(canSendNum)});
                }
                if (isSliverGift) {
                    showExchangeDialog(msg2);
                    return;
                } else {
                    showRechargeDialog(msg2);
                    return;
                }
            }
        }
        sendProp(liveGift, giftId, giftType);
    }

    private void sendProp(final BiliLiveProp gift, long giftId, String payType) {
        if (roomInfo == null) {
            ToastUtils.showShort(activity, 2131692398);
            return;
        }
        final int globalInfo = Math.abs(RandomUtils2.nextRandomInt());
        if (listener != null) {
            listener.onMessage(String.valueOf(globalInfo));
        }
        if (gift.isSpecialGift()) {
            if (listener != null) {
                listener.onPropSent(gift, giftId, getSenderMid(), roomInfo.mRoomId, payType, globalInfo);
            }
            return;
        }
        api.sendGift(gift.mId, giftId, getSenderMid(), roomInfo.mRoomId, payType, globalInfo, null, getUid(), new ApiCallback4<BiliLiveSendGift>() {
            @Override
            public void onSuccess(BiliLiveSendGift data) {
                if (data != null) {
                    if (data.getMedal() == null || data.getMedal().mNew != 1 || TextUtils.isEmpty(data.getMedal().mMedalName) || TextUtils.isEmpty(data.mFullText)) {
                        ToastUtils.showShort(activity, 2131692399);
                    } else {
                        ToastUtils.showLong(activity, data.mFullText);
                    }
                    if (listener != null) {
                        listener.onGiftSent(data);
                    }
                    if (activity != null) {
                        UserSeedManager.forActivity(activity).setCoins(data.getGoldBalance(), data.getSilverBalance());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof BiliApiException) {
                    ToastUtils.showShort(activity, t.getMessage());
                } else {
                    ToastUtils.showShort(activity, 2131692398);
                }
            }

            @Override
            public boolean isCancelled() {
                return activity == null || activity.isFinishing();
            }
        });
    }

    public void sendActivityGift(final BiliLiveActivityGift gift, int num) {
        if (activity == null) {
            return;
        }
        if (roomInfo == null) {
            ToastUtils.showShort(activity, 2131692398);
            return;
        }
        api.sendActivityGift(roomInfo.mRoomId, gift.mId, num, System.currentTimeMillis(), new ApiCallback4<BiliLiveNum>() {
            @Override
            public void onSuccess(BiliLiveNum data) {
                if (data != null && data.mNum != 0) {
                    ToastUtils.showShort(activity, 2131692399);
                    ActivityGiftManager.getInstance().notifyGiftReceived(gift, -data.mNum);
                    if (listener != null) {
                        listener.onNumChanged(data);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof BiliApiException) {
                    ToastUtils.showShort(activity, t.getMessage());
                    if (((BiliApiException) t).mCode == -612) {
                        ActivityGiftManager.getInstance().notifyFinished();
                        return;
                    }
                    return;
                }
                ToastUtils.showShort(activity, 2131692398);
            }

            @Override
            public boolean isCancelled() {
                return activity == null || activity.isFinishing();
            }
        });
    }

    public void setRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void clearListener() {
        listener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 4735 || requestCode == 47135) && resultCode == -1 && activity != null) {
            UserSeedManager.forActivity(activity).reload();
        }
    }

    private long getSenderMid() {
        if (roomInfo != null && roomInfo.mMid > 0) {
            return roomInfo.mMid;
        }
        return 0;
    }

    private long getUid() {
        if (cachedUid <= 0) {
            cachedUid = AccountManager.get(activity).getUserId();
        }
        return cachedUid;
    }
}
