/*
 * A player widget that turns incoming player events into silver-exchange, gold-recharge,
 * VIP-purchase, wallet and message dialogs, and captures the video area as a bitmap for sharing.
 * Dialog buttons start activities for result with fixed request codes, and onActivityResult reacts
 * to some codes by resuming playback, notifying the player, rebinding the task, gift and seed
 * managers and requesting user seeds. onActivityCreate must run first: it fetches the API instance
 * that requestUserSeed uses and caches the login state that getPlayerHelper reads. Every dialog
 * goes through applyDialogLayout before show(), which sizes it to a fraction of the screen width
 * depending on orientation.
 */
package app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveBuyVipActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LiveRechargeWidget extends PlayerBase {
    private static final String TAG = LiveRechargeWidget.class.getSimpleName();

    /**
     * Set in onActivityCreate; requestUserSeed dereferences it, so seeds cannot be requested
     * before activity creation.
     */
    private LiveRoomApi userSeedRequester;
    /**
     * Login state cached at activity creation and re-read by showSeedDialogs; getPlayerHelper
     * binds the managers only when it is true.
     */
    private boolean isLiveOpen;

    /**
     * Re-reads login state, then binds the silver task manager to the host activity and current
     * room (room id 0 when there are no player params), refreshes tasks with true, binds the gift
     * dialog manager and refreshes seeds. Called after a successful activity result.
     */
    private void showSeedDialogs() {
        isLiveOpen = LoginNavigator.isLoggedIn(AppContext2.getInstance().getContext());
        if (isLiveOpen && getHostActivity() != null) {
            ConnectionParams params = createPlayerParams();
            SilverTaskManager.getInstance(getHostActivity()).bind(getHostActivity(), params == null ? 0 : params.getRoomId());
            SilverTaskManager.getInstance(getHostActivity()).refreshTask(true);
            GiftDialogManager2.getInstance(getHostActivity()).bind(getHostActivity());
            UserSeedManager.forActivity(getHostActivity()).refresh(getHostActivity());
        }
    }

    /**
     * Builds a new ConnectionParams on each call; returns null when the player has no params, so
     * callers must check before reading the room.
     */
    private ConnectionParams createPlayerParams() {
        PlayerParams params = getPlayerParams();
        if (params == null) return null;
        return new ConnectionParams(params);
    }

    /**
     * Picks the message from _seed: zero or negative gives a fixed string, a positive count such
     * as 5 is formatted into the other string. Confirming starts the silver exchange screen with
     * value, request code 47135. Any pending toast is cancelled before the dialog is built.
     */
    private void showSilverExchangeDialog(final long value, int _seed) {
        String message;
        ToastUtils.cancel();
        if (_seed <= 0) {
            message = getHostActivity().getString(2131692360);
        } else {
            message = getHostActivity().getString(2131692332, _seed);
        }
        final BaseDialog dialog = new BaseDialog.AlertDialogBuilder(getHostActivity())
                .setTitle(2131692359)
                .setMessage(message)
                .setNegativeButton(2131693300, null)
                .setPositiveButton(2131691291, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        Activity activity = getHostActivity();
                        // The host activity can be gone by the time the button is pressed; then
                        // nothing is started.
                        if (activity == null) return;
                        activity.startActivityForResult(LiveExchangeSilverActivity.createIntent(activity, 1, value), 47135);
                    }
                }).create();
        applyDialogLayout(dialog);
        dialog.show();
    }

    /**
     * Confirming starts the VIP purchase activity with request code 2340, which onActivityResult
     * answers by posting an event and forcing a seed request. The cancel button has no listener
     * and only closes the dialog.
     */
    private void showBuyVipDialog(final Activity activity, String message) {
        Dialog dialog = new BaseDialog.AlertDialogBuilder(activity, 2131755026)
                .setMessage(message)
                .setPositiveButton(2131690446, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        if (activity == null) return;
                        Intent intent = new Intent(getHostActivity(), LiveBuyVipActivity.class);
                        activity.startActivityForResult(intent, 2340);
                    }
                })
                .setNegativeButton(2131693300, null)
                .create();
        applyDialogLayout(dialog);
        dialog.show();
    }

    /**
     * type is passed unchanged to the renew page; onReceiveEvent sets it to 0 or 1 depending on
     * which event arrived.
     */
    private void showWalletDialog(final Activity activity, String message, final int type) {
        BaseDialog dialog = new BaseDialog.AlertDialogBuilder(activity, 2131755026)
                .setMessage(message)
                .setNegativeButton(2131693300, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(2131693342, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        Activity activity = getHostActivity();
                        if (activity == null) return;
                        TimeToaster.openRenewPage(activity, createPlayerParams().getRoomParams(), type);
                    }
                })
                .create();
        applyDialogLayout(dialog);
        dialog.show();
        // The negative button is looked up and recoloured to an opaque light grey only after
        // show().
        Button btnCancel = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setTextColor(0xffb7b7b7);
    }

    /**
     * Installs an OnShowListener, so sizing happens when the dialog appears; a later
     * setOnShowListener on the same dialog would replace it. Width is a fraction of the display
     * width with integer division, e.g. 1080 pixels gives 1080*6/7 = 925 in portrait and 1080*4/7
     * = 617 in landscape; height wraps content and the window is centred.
     */
    private void applyDialogLayout(final Dialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                int width = getHostContext().getResources().getDisplayMetrics().widthPixels;
                if (isVerticalScreen()) {
                    params.width = width * 6 / 7;
                } else {
                    params.width = width * 4 / 7;
                }
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
                // Requests a new layout pass of the decor view after the window attributes change.
                window.getDecorView().requestLayout();
            }
        });
    }

    /**
     * Formats the given text into a string resource and shows the result in an OK-only dialog.
     */
    private void showMessageDialog(Context context, String message) {
        String content = context.getString(2131692338, message);
        showSimpleDialog(context, content);
    }

    /**
     * Same structure as showSilverExchangeDialog, but with a different confirm label, and
     * confirming starts the gold recharge screen with request code 4735.
     */
    private void showGoldRechargeDialog(final long value, int _seed) {
        String message;
        ToastUtils.cancel();
        if (_seed <= 0) {
            message = getHostActivity().getString(2131692360);
        } else {
            message = getHostActivity().getString(2131692332, _seed);
        }
        final BaseDialog dialog = new BaseDialog.AlertDialogBuilder(getHostActivity())
                .setTitle(2131692359)
                .setMessage(message)
                .setNegativeButton(2131693300, null)
                .setPositiveButton(2131694068, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        Activity activity = getHostActivity();
                        if (activity == null) return;
                        activity.startActivityForResult(LiveGoldRechargeActivity.createIntent(activity, 1, value), 4735);
                    }
                }).create();
        applyDialogLayout(dialog);
        dialog.show();
    }

    /**
     * Pressing OK has no listener and just dismisses the dialog.
     */
    private void showSimpleDialog(Context context, String message) {
        Dialog dialog = new BaseDialog.AlertDialogBuilder(context, 2131755026)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        applyDialogLayout(dialog);
        dialog.show();
    }

    /**
     * Requests seeds only when whenVipUpdate forces it or stored preferences report the VIP state
     * as unknown; otherwise nothing is sent. A successful response posts a player event.
     */
    private void requestUserSeed(final boolean whenVipUpdate) {
        if (whenVipUpdate || LivePrefs.isVipUnknown(getHostContext())) {
            userSeedRequester.getUserSeeds(new ApiCallback4<BiliLiveUserSeed>() {
                @Override
                public void onSuccess(BiliLiveUserSeed biliLiveUserSeed) {
                    onSeedLoaded(biliLiveUserSeed);
                }

                @Override
                public void onError(Throwable t) {

                }

                public void onSeedLoaded(BiliLiveUserSeed data) {
                    postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
                }
            });
        }
    }

    /**
     * Codes 2335 to 2339 and 2343 resume paused playback, send player event 1030 except for 2338,
     * and on RESULT_OK rebind managers and request seeds. Code 2340, from the VIP purchase dialog,
     * posts an event and forces a seed request whatever the result code. 2343 is the code the
     * screenshot branch passes to checkNetworkAvailable. Other codes get only the base handling.
     */
    @Override
    public void onActivityResult(int requestType, int resultCode, Intent data) {
        super.onActivityResult(requestType, resultCode, data);
        if (requestType == 2336
                || requestType == 2335
                || requestType == 2337
                || requestType == 2338
                || requestType == 2339
                || requestType == 2343) {
            if (isPlaybackPaused()) {
                resumePlayback();
            }
            if (requestType != 2338) {
                dispatchPlayerEvent(1030, new Object[0]);
            }
            if (resultCode == Activity.RESULT_OK) {
                showSeedDialogs();
                // With false the request happens only when the stored VIP state is unknown.
                requestUserSeed(false);
            }
        } else if (requestType == 2340) {
            postEvent(StringDecoder.decode(new byte[]{}), new Object[0]);
            requestUserSeed(true);
        }
    }

    /**
     * Order matters: the API and login state are set before getPlayerHelper reads isLiveOpen, and
     * all of it runs before the base class creation logic.
     */
    @Override
    public void onActivityCreate(Bundle arguments) {
        userSeedRequester = LiveRoomApi.getInstance();
        isLiveOpen = LoginNavigator.isLoggedIn(AppContext2.getInstance().getContext());
        getPlayerHelper();
        super.onActivityCreate(arguments);
    }

    /**
     * Unbinds the managers bound by getPlayerHelper or showSeedDialogs; skipped when there is no
     * host activity.
     */
    @Override
    public void onActivityDestroy() {
        if (getHostActivity() != null) {
            SilverTaskManager.getInstance(getHostActivity()).unbind(getHostActivity());
            GiftDialogManager2.getInstance(getHostActivity()).unbind(getHostActivity());
        }
        super.onActivityDestroy();
    }

    @Override
    public void hideMediaControls() {
        super.hideMediaControls();
    }

    /**
     * Dispatches on the event name after base handling, and every branch needs a live host
     * activity. Branches that take arguments ignore the event when args is null or empty, and the
     * casts expect the sender's types: String for message and wallet events, Long with an optional
     * Integer seed for exchange and recharge events. A missing seed becomes 0, which selects the
     * dialog's fixed message.
     */
    @Override
    public void onReceiveEvent(String event, Object... args) {
        super.onReceiveEvent(event, args);
        final Activity activity = getHostActivity();
        if (activity == null) return;
        if (event.equals(StringDecoder.decode(new byte[]{}))) {
            showBuyVipDialog(activity, activity.getString(2131692342));
            Analytics4.report(StringDecoder.decode(new byte[]{}));
        } else if (event.equals(StringDecoder.decode(new byte[]{}))) {
            showBuyVipDialog(activity, activity.getString(2131692341));
            Analytics4.report(StringDecoder.decode(new byte[]{}));
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                showMessageDialog(activity, (String) args[0]);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                showWalletDialog(activity, (String) args[0], 0);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                showWalletDialog(activity, (String) args[0], 1);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Runs only when the network check passes and args[0] is a View used as the anchor. If
            // the container holds a GL video view, capture goes through the screenshot manager
            // with the last flag true and the share panel delivers the bitmap later through a
            // callback; otherwise the returned bitmap is sent at once as event 2344 together with
            // the orientation.
            if (checkNetworkAvailable(2343) && args != null && args.length > 0 && args[0] instanceof View) {
                hideMediaControls();
                ViewGroup container = getVideoContainer();
                View anchor = ((View) args[0]);
                if (container != null && anchor != null) {
                    boolean hasGlSurface = ScreenshotUtils.findGLVideoView(container) != null;
                    if (hasGlSurface) {
                        ScreenshotManager.getInstance(activity).capture(
                                container,
                                anchor,
                                null,
                                null,
                                activity.getResources().getDisplayMetrics(),
                                null,
                                true
                        );
                        SharePanel sharePlatform = new SharePanel((FragmentActivity) getHostActivity());
                        if (sharePlatform != null) {
                            sharePlatform.captureBitmapWithCallback(container, anchor, false, new BitmapListener() {
                                @Override
                                public void onBitmapReady(Bitmap bitmap) {
                                    // A null bitmap dispatches nothing.
                                    if (bitmap == null) return;
                                    dispatchPlayerEvent(2344, bitmap, isVerticalScreen());
                                }
                            });
                        }
                    } else {
                        Bitmap whole_screen = ScreenshotManager.getInstance(activity).capture(
                                container,
                                anchor,
                                null,
                                null,
                                activity.getResources().getDisplayMetrics(),
                                null,
                                false
                        );
                        dispatchPlayerEvent(2344, whole_screen, isVerticalScreen());
                    }
                }
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                long v = (Long) args[0];
                // Missing second argument gives seed 0.
                int s = args.length > 1 ? (Integer) args[1] : 0;
                showSilverExchangeDialog(v, s);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                long v = (Long) args[0];
                int s = args.length > 1 ? (Integer) args[1] : 0;
                showGoldRechargeDialog(v, s);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                showGoldRechargeDialog((Long) args[0], 0);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (args != null && args.length > 0) {
                showSilverExchangeDialog((Long) args[0], 0);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Room params are read only when the player has params.
            if (createPlayerParams() != null) {
                TimeToaster.openWalletPage(activity, createPlayerParams().getRoomParams());
            }
        }
    }

    /**
     * Same binding as showSeedDialogs, but uses the cached login state and passes false to
     * refreshTask; called from onActivityCreate.
     */
    private void getPlayerHelper() {
        if (isLiveOpen && getHostActivity() != null) {
            ConnectionParams params = createPlayerParams();
            SilverTaskManager.getInstance(getHostActivity()).bind(getHostActivity(), params == null ? 0 : params.getRoomId());
            SilverTaskManager.getInstance(getHostActivity()).refreshTask(false);
            GiftDialogManager2.getInstance(getHostActivity()).bind(getHostActivity());
            UserSeedManager.forActivity(getHostActivity()).refresh(getHostActivity());
        }
    }
}
