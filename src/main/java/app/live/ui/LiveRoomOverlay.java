/*
 * Player overlay that lazily inflates a panel when the target page is a PackageTitleView or
 * GiftTitleView, and hides it on any other page. The panel holds a small-TV countdown, task and
 * activity entry icons, a countdown badge and a big-credit image. Incoming player events decide
 * which of these children show and what they display, while clicks on them are sent back out as
 * numbered events through postEvent. On the PackageTitleView page the panel is moved down, and
 * getQualityState decides whether a badge presenter or a lottery listener is attached once to the
 * countdown views. The badge presenter is unregistered on pause and receives resume, release and
 * prepare callbacks while an account is logged in.
 */
package app.live.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomMobileAct;
import com.bilibili.bililive.videoliveplayer.player.widgets.BreatheBadge;
import com.bilibili.bililive.videoliveplayer.ui.live.room.widgets.SmallTvTimeCountView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class LiveRoomOverlay extends PlayerBase implements LotteryClickListener.LotteryHost, LiveRoomHost {
    /**
     * Root of the inflated panel; null until getPlayerHelper inflates it, and its visibility is
     * toggled by onStateChanged.
     */
    private View view;
    /**
     * Container found by view id that receives the inflated panel; getPlayerHelper also checks it
     * to decide whether inflation has already been done.
     */
    private ViewGroup layout;
    private SmallTvTimeCountView smallTvCountView;
    private ImageView activityEntryView;
    private ImageView taskEntryView;
    private ImageView iv;
    private TextView mCountdownTextView;
    private BreatheBadge mBreatheBadge;
    private SilverBadgePresenter mBadgePresenter;
    private boolean isTv=false;



    /**
     * Expects view to be inflated already, since it is dereferenced first. Clearing
     * CENTER_VERTICAL lets the 200dp top margin place the state view from the top instead of
     * centring it.
     */
    private void updateLayout() {
        View v = view.findViewById(R.id.full_state);
        if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((view.findViewById(R.id.full_state)).getLayoutParams());
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.topMargin = DensityUtil.dp2px(getContext(), 200.0f);
            v.setLayoutParams(layoutParams);
        }
        // Quality state picks the countdown controller: 1 attaches a badge presenter, 2 a lottery
        // click listener, 0 resets the countdown views. Each controller is created only on the
        // first call in its state, and any other value changes nothing.
        switch (getQualityState()) {
            case 1:
                if (mBadgePresenter == null) {
                    // The presenter is registered right after binding; onPause later unregisters
                    // it and onResume refreshes it.
                    mBadgePresenter = new SilverBadgePresenter(SilverTaskManager.getInstance(getHostActivity()), this, true);
                    mBadgePresenter.bindViews(mCountdownTextView, mBreatheBadge);
                    mBadgePresenter.register();
                    return;
                }
                return;
            case 2:
                if (lotteryListener == null) {
                    lotteryListener = new LotteryClickListener(this);
                    lotteryListener.bindViews(mCountdownTextView, mBreatheBadge);
                    return;
                }
                return;
            case 0:
                // Blank text, default background and an invisible badge, which keeps the badge's
                // space in the layout.
                mCountdownTextView.setText("");
                mCountdownTextView.setBackgroundResource(R.drawable.bl_bili_drawable);
                mBreatheBadge.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Gates the presenter's resume, release and prepare hooks on the app-wide account being logged
     * in.
     */
    private boolean isSmallTvEnabled() {
        return AccountHelper.from(AppContextProvider.getInstance().getContext()).isLoggedIn();
    }

    /**
     * Returns null when the player has no params yet, so callers must check before use.
     */
    private ConnectionParams buildPlayerConfig() {
        PlayerParams params = getPlayerParams();
        if (params == null) {
            return null;
        }
        return new ConnectionParams(params);
    }

    /**
     * 任务  ，活动图标
     * @param room
     */
    private void showActivityEntries(BiliLiveRoomMobileAct room) {
        // A null room leaves both icons as they were. Each icon shows only when its entry exists
        // and says it should show; the jump URL is stored as the view tag so the click listener
        // can read it back.
        if(room!=null) {
            if (room.task != null && room.task.shouldShow() && taskEntryView != null) {
                taskEntryView.setOnClickListener(taskClickListener);
                taskEntryView.setTag(room.task.jumpUrl);
                taskEntryView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayUri(room.task.icon, taskEntryView);
            } else if (taskEntryView != null) {
                taskEntryView.setVisibility(View.GONE);
            }
            if (room.activity != null && room.activity.shouldShow() && activityEntryView != null) {
                activityEntryView.setOnClickListener(activityClickListener);
                activityEntryView.setTag(room.activity.jumpUrl);
                activityEntryView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayUri(room.activity.icon, activityEntryView);
            } else if (activityEntryView != null) {
                activityEntryView.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener taskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, LiveRoomOverlay.class);
            // Posts event 2353 with the task URL stored by showActivityEntries; a view without a
            // tag posts nothing.
            Object tag = view.getTag();
            if (tag != null) {
                String jumpUrl = (String) tag;
                postEvent(2353, new Object[]{jumpUrl});
            }
        }
    };

    /**
     *活动
     */
    private View.OnClickListener activityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, LiveRoomOverlay.class);
            Object tag = view.getTag();
            // Same flow as the task listener, but posts event 2352 with the activity URL.
            if (tag != null) {
                String jumpUrl = (String) tag;
               postEvent(2352, new Object[]{jumpUrl});
            }
        }
    };

    @Override
    public int getRoomId() {
        // Room id comes from the current player params; 0 when none are set.
        ConnectionParams buildPlayerConfig = buildPlayerConfig();
        if (buildPlayerConfig == null) {
            return 0;
        }
        return buildPlayerConfig.getRoomId();
    }


    /***
     * 小电视    加载view  并且隐藏活动view，小电视 view
     */
    private void getPlayerHelper() {

        // Because layout is assigned before the activity check, this block runs at most once; if
        // the activity is null on that first call, view stays null on later calls as well.
        if (this.layout == null) {
            this.layout = (ViewGroup) findView(2131296990);
            Activity activity = getHostActivity();
            if (activity != null) {
                // Inflated with no parent so addView supplies the layout params; each child starts
                // hidden or blank until events arrive.
                this.view = LayoutInflater.from(activity).inflate(R.layout.l_layout_big_credit, null);
                layout.addView(this.view);

                smallTvCountView = (SmallTvTimeCountView) view.findViewById(R.id.small_tv_count_view);
                smallTvCountView.setVisibility(View.GONE);
                activityEntryView = (ImageView) this.view.findViewById(R.id.entry_img);
                activityEntryView.setVisibility(View.GONE);
                taskEntryView = (ImageView) this.view.findViewById(R.id.task_img);
                taskEntryView.setVisibility(View.GONE);

                mCountdownTextView = (TextView) view.findViewById(R.id.full_state_tv);
                mBreatheBadge = (BreatheBadge) view.findViewById(R.id.breath_badge);

                // The big-credit image starts hidden; the event handler shows it only while the
                // small-TV countdown is not visible.
                iv = (ImageView) view.findViewById(R.id.iv_big_credit);
                iv.setVisibility(View.GONE);
                iv.setOnClickListener(tvClickListener);

            }
        }

    }

    private View.OnClickListener tvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, LiveRoomOverlay.class);
            // Disabling the image stops repeat taps from posting event 2356 again; the last branch
            // of onReceiveEvent enables it again when it hides the image.
            view.setEnabled(false);
            postEvent(2356, new Object[0]);
        }
    };

    @Override
    public void onStateChanged(Page source, Page target) {
        super.onStateChanged(source, target);
        // isTv records whether the target is the PackageTitleView page.
        isTv=target instanceof PackageTitleView;
        // Only these two pages show the panel, inflating it on first need; any other target hides
        // it if it exists.
        if ((target instanceof PackageTitleView) || (target instanceof GiftTitleView)) {
            getPlayerHelper();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // Layout adjustment and countdown controller setup apply to the PackageTitleView page
            // only.
            if ((target instanceof PackageTitleView)) {
                updateLayout();
            }
            return;
        }else if (view != null) {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void onReceiveEvent(String event, Object... objArr) {
        // Base handling runs first. Each branch matches the event against a name decoded from its
        // byte table, and payload arguments are cast without length or type checks, so senders
        // must pass them in the order read.
        super.onReceiveEvent(event, objArr);

       // Shows the small-TV count from an Integer first argument and hides the big-credit image in
       // its favour.
       if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (smallTvCountView != null) {
                smallTvCountView.setVisibility(View.VISIBLE);
                int i = (Integer) objArr[0];
                smallTvCountView.setTVNums(i);
            }
            if (iv != null) {
                iv.setVisibility(View.GONE);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Like the previous branch, but also sets the countdown time text from a String second
            // argument.
            if (smallTvCountView != null) {
                smallTvCountView.setVisibility(View.VISIBLE);
                int i = (Integer) objArr[0];
                String str = (String) objArr[1];
                smallTvCountView.setTVNums(i);
                smallTvCountView.setTvCountTime(str);
            }
            if (iv != null) {
                iv.setVisibility(View.GONE);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            if (smallTvCountView != null) {
                smallTvCountView.setVisibility(View.VISIBLE);
                int i = (Integer) objArr[0];
                String str = (String) objArr[1];
                smallTvCountView.setTVNums(i);
                smallTvCountView.setTvCountTime(str);
            }
            if (iv != null) {
                iv.setVisibility(View.GONE);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // Hides the countdown; the early return happens only when the view exists.
            if (smallTvCountView != null) {
                smallTvCountView.setVisibility(View.GONE);
                return;
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // The first argument carries the room's task and activity entries; a null value leaves
            // the icons unchanged.
            Object obj = objArr[0];
            BiliLiveRoomMobileAct obj2 = (BiliLiveRoomMobileAct)obj;
            showActivityEntries(obj2);

        } else if (StringDecoder.decode(new byte[]{}).equals(event)) {
            // The image shows only when the countdown view exists and is not visible; its picture
            // is loaded from the EventType's mEventImg.
            if (iv != null && smallTvCountView != null && smallTvCountView.getVisibility() != View.VISIBLE) {
                iv.setVisibility(View.VISIBLE);
                BiliLiveRoomInfo.EventType eventType = (BiliLiveRoomInfo.EventType) objArr[0];
                ImageLoader.getInstance().displayUri(eventType.mEventImg, iv);
            }
        } else if (StringDecoder.decode(new byte[]{}).equals(event) && iv != null && iv.getVisibility() == View.VISIBLE) {
            iv.setEnabled(true);
            iv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters regardless of login state, pairing with the register call in updateLayout.
        if (mBadgePresenter != null) {
            mBadgePresenter.unregister();
        }
    }

    @Override
    public boolean checkFeature(int i) {
        // Feature checks reduce to the network availability check for the given value.
        return checkNetworkAvailable(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the presenter exists and an account is logged in.
        if (mBadgePresenter != null && isSmallTvEnabled()) {
            mBadgePresenter.refresh();
        }
    }

    /**
     * Events through this host callback are ignored here.
     */
    @Override
    public void onEvent(String str, Object... objArr) {
    }

    @Override
    public boolean isFullscreen() {
        // Fullscreen is taken to mean landscape orientation.
        return isLandscapeMode();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // On release the presenter gets its onResume call, again only for a logged-in account.
        if (mBadgePresenter != null && isSmallTvEnabled()) {
            mBadgePresenter.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is handled by leaving fullscreen.
        performExitFullscreen();
    }

    @Override
    public Activity getActivity() {
        return getHostActivity();
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        // Hands the prepared media player to the presenter's onPlayerStart when it exists and an
        // account is logged in.
        if (mBadgePresenter != null && isSmallTvEnabled()) {
            mBadgePresenter.onPlayerStart(mediaPlayer);
        }
    }


}
