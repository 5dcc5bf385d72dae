/*
 * Drives the live room's on-screen controls: showPanel binds the activity's views and makes this
 * class their click handler, and onClick turns taps into presenter calls, dialogs or screen-mode
 * changes. The presenter comes from setPlayerView and the room from showRoomInfo. Both should be
 * set first: most tap handlers, the share listener and the dialog buttons call the presenter, and
 * applyScreenMode does nothing without a room. The follow label's selected flag serves as the
 * shared follow state: setLoading writes it, hasPlayer reads it and the follow tap forwards it.
 * The share popup and dialogs are built lazily, once, and reused.
 */
package app.live.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMobileAct;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomSpecialGift;
import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bilibili.lib.ui.CircleImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

@Instrumented
public class RoomPlayerPanel implements View.OnClickListener, RoomContract.RoomPresenter {
    private static final String decodedLabel = StringDecoder.decode(new byte[]{});
    /**
     * Share popup, created on the first attachPlayer call and reused afterwards.
     */
    private SharePopup panelHelper;
    /**
     * Bottom dialog, built on the first dismissKeyboard call.
     */
    private BottomActionDialog moreMenu;
    private FrameLayout topContainer;
    private FrameLayout bottomContainer;
    private LinearLayout infoContainer;
    private TextView roomTitleText;
    private TextView roomIdText;
    private TextView networkText;
    private CircleImageView avatarView;
    private TextView unameText;
    private TextView followText;
    private TextView onlineText;
    private TextView subtitleText;
    private ImageView closeButton;
    private View chatButton;
    private View verticalScreenButton;
    private View giftButton;
    private View landscapeButton;
    private BreatheBadge breatheBadge;
    private ImageView moreButton;
    private View fullscreenButton;
    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    private BiliLiveRoomInfo roomInfo;
    /**
     * Rank dialog, created from whatever room info is current at the first applyScreenMode call;
     * later room info does not reach it.
     */
    private RankDialogFragment roomHelper;
    /**
     * Set by setPlayerView; receives follow, screen-mode, title, fullscreen, release and mute
     * requests.
     */
    private RoomContract.RoomEventListener presenter;
    private SharePopup.ShareListener panelListener;
    private VerticalLiveFragment playerFragment;

    /**
     * Only the share listener is prepared here; the views and the activity stay null until
     * showPanel.
     */
    public RoomPlayerPanel() {
        this.panelListener = new SharePopup.ShareListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPlatformSelected(String platform) {
                // The chosen platform is forwarded to the presenter, which must already be set.
                RoomPlayerPanel.this.presenter.setTitle(platform);
            }

            @Override
            public void onDismiss3() {
            }
        };
    }

    /**
     * On API 21 and later, pushes each view down by the status bar height: a top margin of 8 px
     * with a 24 px bar becomes 32 px. Each call adds the height again, so it should run once per
     * view.
     */
    private void applyTopMargin(View... views) {
        if (Build.VERSION.SDK_INT >= 21) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this.activity);
            for (View view : views) {
                try {
                    // A null view also fails here and is skipped in the same way.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin += statusBarHeight;
                    view.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
                } catch (Exception ignored) {
                    // views outside a ConstraintLayout keep their margins
                }
            }
        }
    }

    /**
     * Writes the flags onto the window's decor view, replacing the flags set before.
     */
    private void setSystemUi(int flags) {
        this.activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void setOnlineCount(int height) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void attachPlayer(ViewGroup view, boolean vertical) {
        if (this.panelHelper == null) {
            this.panelHelper = new SharePopup();
        }
        this.panelHelper.show(this.activity, view, vertical, this.panelListener);
    }

    @Override
    public void setPlayerView(RoomContract.RoomEventListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPanel(LiveRoomActivity target, FragmentManager fragmentManager) {
        this.activity = target;
        this.fragmentManager = fragmentManager;
        this.roomTitleText = (TextView) ButterKnife.findById(target, 2131298355);
        this.roomIdText = (TextView) ButterKnife.findById(target, 2131298344);
        this.networkText = (TextView) ButterKnife.findById(target, 2131298340);
        this.avatarView = (CircleImageView) ButterKnife.findById(target, R.id.avatar_view);
        this.unameText = (TextView) ButterKnife.findById(target, 2131296401);
        this.followText = (TextView) ButterKnife.findById(target, 2131297579);
        this.onlineText = (TextView) ButterKnife.findById(target, R.id.online_text);
        this.subtitleText = (TextView) ButterKnife.findById(target, 2131296418);
        this.closeButton = (ImageView) ButterKnife.findById(target, 2131298315);
        this.chatButton = ButterKnife.findById(target, 2131298341);
        this.verticalScreenButton = ButterKnife.findById(target, 2131298347);
        this.giftButton = ButterKnife.findById(target, 2131298329);
        this.landscapeButton = ButterKnife.findById(target, 2131298348);
        this.breatheBadge = (BreatheBadge) ButterKnife.findById(target, 2131296513);
        this.moreButton = (ImageView) ButterKnife.findById(target, 2131298350);
        this.fullscreenButton = ButterKnife.findById(target, 2131298343);
        this.topContainer = (FrameLayout) ButterKnife.findById(target, 2131298091);
        this.bottomContainer = (FrameLayout) ButterKnife.findById(target, 2131299123);
        this.infoContainer = (LinearLayout) ButterKnife.findById(target, 2131297913);
        this.closeButton.setOnClickListener((View.OnClickListener)this);
        this.chatButton.setOnClickListener((View.OnClickListener)this);
        this.verticalScreenButton.setOnClickListener((View.OnClickListener)this);
        this.giftButton.setOnClickListener((View.OnClickListener)this);
        this.landscapeButton.setOnClickListener((View.OnClickListener)this);
        this.moreButton.setOnClickListener((View.OnClickListener)this);
        this.fullscreenButton.setOnClickListener((View.OnClickListener)this);
        this.followText.setOnClickListener((View.OnClickListener)this);
        if (AppPackageUtils.isInMainPackage()) {
            this.landscapeButton.setVisibility(View.VISIBLE);
        } else {
            this.landscapeButton.setVisibility(View.GONE);
        }
        // The extra view, the avatar and the close button get the status bar margin here, once.
        View view = ButterKnife.findById(target, 2131300303);
        this.applyTopMargin(view, (View)this.avatarView, (View)this.closeButton);
    }

    @Override
    public void setPlayerListener(DanmakuItem danmakuItem) {
    }

    @Override
    public void showRoomInfo(BiliLiveRoomInfo biliLiveRoomInfo) {
        this.roomInfo = biliLiveRoomInfo;
        if (this.roomInfo == null) {
            return;
        }
        this.unameText.setText(biliLiveRoomInfo.mUname);
        if (!TextUtils.isEmpty((CharSequence)biliLiveRoomInfo.mFace)) {
            ImageLoader2.getInstance().displayUri(biliLiveRoomInfo.mFace, this.avatarView);
        } else {
            ImageLoader2.getInstance().displayResource(2131231115, this.avatarView);
        }
        String online = String.valueOf(CountFormatter3.formatCompactLongOr(biliLiveRoomInfo.mOnline, "0"));
        this.onlineText.setText((CharSequence)online);
        String roomNumber = String.valueOf(biliLiveRoomInfo.mRoomNumber);
        this.roomIdText.setText((CharSequence)roomNumber);
        this.roomTitleText.setText((CharSequence)biliLiveRoomInfo.mTitle);
        // The network label is fixed text, not a measured state.
        this.networkText.setText((CharSequence)"wifi");
        this.subtitleText.setText((CharSequence)StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void showSpecialGift(BiliLiveRoomInfo biliLiveRoomInfo, BiliLiveRoomSpecialGift biliLiveRoomSpecialGift) {
    }

    @Override
    public void showMobileAct(BiliLiveRoomMobileAct biliLiveRoomMobileAct) {
    }

    @Override
    public void showToast(String string) {
    }

    @Override
    public void registerListener(String string, DanmakuItem danmakuItem) {
    }

    @Override
    public void applyScreenMode(PlayerScreenMode playerScreenMode) {
        if (this.roomInfo == null) {
            return;
        }
        boolean landscape = playerScreenMode == PlayerScreenMode.LANDSCAPE;
        if (this.roomHelper == null) {
            this.roomHelper = RankDialogFragment.newInstance(this.roomInfo);
        }
        this.roomHelper.showDialog(this.fragmentManager, landscape);
    }

    @Override
    public void loadPlayerParams(PlayerParams source, PlayerEventListener2 config) {
        this.playerFragment = new VerticalLiveFragment();
        this.playerFragment.setRetainInstance(true);
        this.playerFragment.setPlayerParams(source);
        this.playerFragment.setConfig(config);
        this.fragmentManager.beginTransaction().replace(2131299022, this.playerFragment, StringDecoder.decode(new byte[]{})).commitNowAllowingStateLoss();
    }

    @Override
    public void setLoading(boolean followed) {
        if (this.followText == null) {
            return;
        }
        this.followText.setVisibility(View.VISIBLE);
        this.followText.setSelected(followed);
        TextView textView = this.followText;
        int textRes = followed ? 2131692299 : 2131692255;
        textView.setText(textRes);
    }

    @Override
    public void setVolume(int n) {
    }

    @Override
    public void updateRoomInfo(BiliLiveRoomInfo biliLiveRoomInfo) {
    }

    @Override
    public void switchToMode(PlayerScreenMode playerScreenMode) {
    }

    @Override
    public boolean isPlayerReady() {
        return false;
    }

    @Override
    public void destroyPlayer() {
    }

    @Override
    public void pausePlayer() {
    }

    @Override
    public void hideDanmaku() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.setSystemUi(4);
        }
    }

    @Override
    public void showDanmaku() {
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean hasPlayer() {
        if (this.followText == null) {
            return false;
        }
        return this.followText.isSelected();
    }

    @Override
    public void reloadRoom() {
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        BaseDialog.AlertDialogBuilder alertDialogBuilder = new BaseDialog.AlertDialogBuilder(this.activity);
        alertDialogBuilder.setTitle(2131692258).setMessage(2131692259).setNegativeButton(2131690458, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Click tracking runs before the presenter call.
                ClickTracker.onClick(dialogInterface, which);
                RoomPlayerPanel.this.presenter.setFullscreen(false);
            }
        }).setPositiveButton(2131692437, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ClickTracker.onClick(dialogInterface, which);
                RoomPlayerPanel.this.presenter.setFullscreen(true);
            }
        });
        BaseDialog baseDialog = alertDialogBuilder.create();
        baseDialog.show();
    }

    @Override
    public void clearMessages() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void showDetail() {
    }

    @Override
    public void hideDetail() {
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, RoomPlayerPanel.class);
        if (this.closeButton == v) {
            this.activity.finish();
        } else if (this.followText == v) {
            this.presenter.setLocked(this.hasPlayer());
        } else if (this.chatButton == v) {
        } else if (this.verticalScreenButton == v) {
            this.presenter.setScreenMode(PlayerScreenMode.VERTICAL_FULLSCREEN);
        } else if (this.giftButton == v) {
            // Without a session token only a toast is shown; with one, nothing happens here.
            if (!SessionTokenStore.hasToken()) {
                ToastUtils.show(this.activity, this.activity.getString(2131692465), 1);
            }
        } else if (this.landscapeButton == v) {
            // The landscape button asks for VERTICAL_FULLSCREEN through switchScreenMode, whereas
            // the vertical button uses setScreenMode.
            this.presenter.switchScreenMode(PlayerScreenMode.VERTICAL_FULLSCREEN);
        } else if (this.moreButton == v) {
            // Anchors the share popup to another view of the activity, with vertical set to false.
            this.attachPlayer((ViewGroup) this.activity.findViewById(2131298356), false);
        } else if (v == this.fullscreenButton) {
            this.applyScreenMode(PlayerScreenMode.VERTICAL_FULLSCREEN);
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this.activity;
    }

    @Override
    public void pauseRoom() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.setSystemUi(0);
        }
    }

    @Override
    public void resumeRoom() {
    }

    @Override
    public void dismissKeyboard() {
        if (this.moreMenu == null) {
            this.moreMenu = new BottomActionDialog(this.activity);
            this.moreMenu.setConfirmClickListener((View.OnClickListener)new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    CrashTrail.getInstance().onClickEventEnter(view, RoomPlayerPanel.class);
                    RoomPlayerPanel.this.presenter.release();
                    RoomPlayerPanel.this.moreMenu.dismiss();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    RoomPlayerPanel.this.presenter.setMuted(false);
                }
            });
        }
        this.moreMenu.show();
    }

}
