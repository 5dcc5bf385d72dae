/*
 * Manages, for each Activity, the dialogs that show an activity's receive info. One manager is
 * kept per Activity in a weakly keyed map. bind must run before the other methods, because without
 * activityRef and api every public method returns at once. fetchReceiveInfo asks the API for
 * receive info, and a non-empty result goes to showGiftDialog. That method replaces any open gift
 * dialog, requests the gift list and broadcasts the info through ActivityGiftManager.
 * showReceiveDialog follows the same steps, but only shows its dialog when a stored time allows
 * it. unbind removes the map entry and drops the references.
 */
package app.live.ui;

import android.app.Activity;
import android.content.res.Configuration;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityReceiveInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

public class GiftDialogManager2 {
    /**
     * Weak keys let an entry go once its Activity is collected; unbind also removes the entry
     * explicitly.
     */
    private static WeakHashMap<Activity, GiftDialogManager2> instances
            = new WeakHashMap<Activity, GiftDialogManager2>();
    /**
     * Held weakly so the manager does not keep the Activity reachable; every use calls get() again
     * and stops when it is null or the Activity is finishing.
     */
    private WeakReference<Activity> activityRef;
    private LiveRoomApi api;
    private ActivityReceiveDialog giftDialog;
    private ActivityReceiveDialog receiveDialog;

    private GiftDialogManager2() {
    }

    /**
     * Returns null for a null activity. Otherwise it gives back the same manager for the same
     * Activity on every call. A newly created manager is unbound until bind is called.
     */
    public static GiftDialogManager2 getInstance(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (!instances.containsKey(activity)) {
            instances.put(activity, new GiftDialogManager2());
        }
        return instances.get(activity);
    }

    private void showGiftDialog(BiliLiveActivityReceiveInfo receiveInfo) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing()) {
            return;
        }
        if (api == null) {
            return;
        }
        // Dismissing first ensures this manager has at most one gift dialog open at a time.
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        // The current orientation picks the portrait or landscape form of the dialog.
        int state = activityRef.get().getResources().getConfiguration().orientation;
        boolean isPortrait = state == Configuration.ORIENTATION_PORTRAIT;
        giftDialog = new ActivityReceiveDialog(activityRef.get(), isPortrait, 2131755026,
                receiveInfo);
        giftDialog.show();
        // The gift list is requested after the dialog is shown; both callbacks leave the result
        // and any error unused.
        api.getActivityGift(LiveRoomApi.getDensityKey(activityRef.get()),
                new ApiCallback4<List<BiliLiveActivityGift>>() {
                    public void onDataSuccess(List<BiliLiveActivityGift> result) {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onSuccess(List<BiliLiveActivityGift> o) {
                        onDataSuccess(o);
                    }
                });
        // The broadcast runs on the caller's thread after the dialog is up, so ActivityGiftManager
        // listeners see the same receive info the dialog was built from.
        ActivityGiftManager.getInstance().notifyReceiveInfo(receiveInfo);
    }

    public void fetchReceiveInfo() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing()) {
            return;
        }
        if (api == null) {
            return;
        }
        api.shareActivityGift(LiveRoomApi.getDensityKey(activityRef.get()),
                new ApiCallback4<BiliLiveActivityReceiveInfo>() {
                    public void onDataSuccess(BiliLiveActivityReceiveInfo receiveInfo) {
                        // Only a non-empty activity list opens the dialog. Null or empty
                        // responses, like errors, end without any visible effect.
                        if (receiveInfo != null && receiveInfo.mLists != null
                                && !receiveInfo.mLists.isEmpty()) {
                            showGiftDialog(receiveInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public boolean isCancel() {
                        // The callback counts as cancelled once the Activity is gone or finishing,
                        // and the check runs again each time it is asked.
                        return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing();
                    }

                    @Override
                    public void onSuccess(BiliLiveActivityReceiveInfo o) {
                        onDataSuccess(o);
                    }
                });
    }

    public void showReceiveDialog(BiliLiveActivityReceiveInfo receiveInfo) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing()) {
            return;
        }
        if (api == null) {
            return;
        }
        if (receiveDialog != null) {
            receiveDialog.dismiss();
            receiveDialog = null;
        }
        // A stored value of 0 means no time is stored. A stored future time suppresses the dialog,
        // but the gift request and the broadcast below still run.
        long timestamp = LivePrefs.getTimestamp(activityRef.get());
        // Show only when no time is stored or the stored time has passed
        if (timestamp == 0 || timestamp <= System.currentTimeMillis()) {
            int state = activityRef.get().getResources().getConfiguration().orientation;
            boolean isPortrait = state == Configuration.ORIENTATION_PORTRAIT;
            receiveDialog = new ActivityReceiveDialog(activityRef.get(), isPortrait, 2131755026,
                    receiveInfo);
            receiveDialog.show();
            // A stored past time is reset to 0 after the dialog is shown, so later calls take the
            // zero branch.
            if (timestamp > 0) {
                LivePrefs.setTimestamp(activityRef.get(), 0);
            }
        }
        api.getActivityGift(LiveRoomApi.getDensityKey(activityRef.get()),
                new ApiCallback4<List<BiliLiveActivityGift>>() {
                    public void onDataSuccess(List<BiliLiveActivityGift> result) {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onSuccess(List<BiliLiveActivityGift> o) {
                        onDataSuccess(o);
                    }
                });
        ActivityGiftManager.getInstance().notifyReceiveInfo(receiveInfo);
    }

    public void bind(Activity activity) {
        // Refreshes the Activity reference and the API instance; until this runs, every fetch or
        // show call is a no-op.
        activityRef = new WeakReference<>(activity);
        api = LiveRoomApi.getInstance();
    }

    public void unbind(Activity activity) {
        if (activity != null) {
            instances.remove(activity);
        }
        // Open dialogs are not dismissed here, only forgotten, along with the Activity reference.
        activityRef = null;
        giftDialog = null;
        receiveDialog = null;
    }
}
