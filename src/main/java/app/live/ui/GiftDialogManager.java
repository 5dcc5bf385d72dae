package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveReceiveGift;

import java.util.ArrayList;
import java.util.List;

public class GiftDialogManager {
    private static final String dialogKey = StringDecoder.decode(new byte[] {});
    private static GiftDialogManager instance = new GiftDialogManager();
    private GiftDialogManager.DialogCallback listener;
    private GiftReceiveDialog dialog;
    private LiveRoomApi dataService;
    private Activity context;

    private GiftDialogManager() {
    }

    public static GiftDialogManager getInstance() {
        return instance;
    }

    private void showDialog(List<BiliLiveReceiveGift> gifts) {
        if (this.context != null && this.dialog == null) {
            boolean portrait = this.context.getResources().getConfiguration().orientation == 1;
            this.dialog = new GiftReceiveDialog(this.context, portrait, R.style.Dialog_Light, (ArrayList) gifts);
            final boolean port = portrait;
            this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    if (GiftDialogManager.this.listener != null) {
                        GiftDialogManager.this.listener.onDialogShow(port);
                    }

                }
            });
            final boolean port1 = portrait;
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (((GiftReceiveDialog) dialog).isCheckBoxChecked()) {
                        AppPreferences.getInstance(((GiftReceiveDialog) dialog).getContext()).putBoolean2(StringDecoder.decode(new byte[] {}), false);
                    }

                    GiftDialogManager.this.dialog = null;
                    if (GiftDialogManager.this.listener != null) {
                        GiftDialogManager.this.listener.onDialogDismiss(port1);
                    }

                    GiftDialogManager.this.listener = null;
                }
            });
            this.dialog.show();
            DailySendManager.getInstance().markFailed();
            if (portrait) {
                Analytics4.report(StringDecoder.decode(new byte[] {}));
            } else {
                Analytics4.report(StringDecoder.decode(new byte[] {}));
            }
        }

    }

    public void show(Activity context, GiftDialogManager.DialogCallback callback) {
        this.context = context;
        this.dataService = LiveRoomApi.getInstance();
        if (callback != null) {
            this.listener = callback;
        }

        if (context != null && AppPreferences.getInstance(this.context).getBoolean(StringDecoder.decode(new byte[] {}), true)) {
            this.dataService.getReceiveBags(new ApiCallback4List<List<BiliLiveReceiveGift>>() {
                @Override
                public void onDataSuccess(List<BiliLiveReceiveGift> gifts) {
                    if (gifts != null && !gifts.isEmpty()) {
                        GiftDialogManager.this.showDialog(gifts);
                    }

                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public boolean isCancel() {
                    return GiftDialogManager.this.context == null || GiftDialogManager.this.context.isFinishing();
                }
            });
        }

    }

    public void release() {
        this.context = null;
        this.dialog = null;
        this.listener = null;
    }

    public boolean isDialogShowing() {
        return this.dialog == null ? false : this.dialog.isShowing();
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    public interface DialogCallback {
        void onDialogShow(boolean portrait);

        void onDialogDismiss(boolean portrait);
    }
}
