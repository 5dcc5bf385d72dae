/*
 * Runs a detail page whose header holds a player area inside a collapsing app bar, and passes
 * player events, key and touch input, list taps and account changes between a player helper and a
 * presenter. onCreate binds the views, creates the presenter, attaches an offset listener that
 * swaps the full and collapsed titles, and sizes the player area after the first layout pass.
 * startPlayer fills a Bundle from the season and episode, then builds or reuses the helper and
 * starts playback. The helper reports back through onEvent, and state changes then pin or free the
 * app bar and show or hide the toolbar. The drag callback, the toolbar logic and the title click
 * all read the same value from getPlayerState, so they follow the helper's current state.
 */
package app.live.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bilibili.bangumi.player.breakpoint.PgcBreakpoint;
import com.bilibili.lib.account.subscribe.Topic;
import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements several callback interfaces so that the presenter, the player helper, the account
 * manager and the season list all call back into this one activity.
 */
@Instrumented
public class BaseBangumiDetailActivity extends BaseToolbarActivity implements View.OnClickListener, PlayerHost, DetailPresenter.Callback, AccountListener, PlayerEventListener2, ListActionListener {

    protected CoordinatorLayout coordinatorLayout;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    public TextView titleText;
    protected LinearLayout collapsedTitleLayout;
    protected TextView collapsedTitleText;
    protected View toggleView;
    public ScalableImageView coverImage;
    public ImageView topImageView;
    public LinearLayout bottomLayout;
    protected ImageView bottomIcon;
    protected TextView bottomText;
    protected FrameLayout floatContainer;
    /**
     * Its height is set once, in setupPlayerLayout, from the screen's aspect ratio.
     */
    protected ViewGroup playerContainer;
    protected LinearLayout portraitLayout;
    /**
     * Null until the first startPlayer call, and dropped again when a replay asks for a fresh
     * helper, so every use below checks for null first.
     */
    protected BangumiPlayerParamsBuilder playerHelper;
    public DetailPresenter presenter;
    /**
     * Records the last show or hide sent by the player; it is read when the player resumes after
     * the header expands.
     */
    protected boolean controlsVisible;


    /**
     * Created in onCreate and removed while expandThen forces the header open; enableAppBarScroll
     * adds it back, and onDestroy removes and clears it.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Stops the user from dragging the app bar by hand while the player reports state 3; it is
     * attached to the behavior in setupPlayerLayout.
     */
    private AppBarLayout.Behavior.DragCallback dragCallback = new AppBarLayout.Behavior.DragCallback() {
        @Override
        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
            return getPlayerState() != 3;
        }
    };

    /**
     * Defers the sizing to the first global layout, because view sizes and the app bar behavior
     * are only ready after layout.
     */
    private void setupPlayerLayout(final Bundle savedInstanceState) {
        // 按屏幕短边/长边计算播放区域的高宽比（heightPx/widthPx），上限为 16:10
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so it runs once and the requestLayout calls below cannot
                // trigger it again.
                ViewUtils.removeGlobalLayoutListener(coordinatorLayout, this);
                // Starts from the cover's current ratio, which is kept if either screen dimension
                // reads as zero.
                double heightRatio = coverImage.getHeightRatio();

                Point realSize = DisplayUtils2.getRealSize(getApplicationContext());
                // In multi-window mode on API 24 and above, the window's own size replaces the
                // physical display size, which would be too large.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                    realSize.x = ScreenSize.getWidth(BaseBangumiDetailActivity.this);
                    realSize.y = ScreenSize.getHeight(BaseBangumiDetailActivity.this);
                }

                if (realSize.x > 0 && realSize.y > 0) {
                    int max = Math.max(realSize.x, realSize.y);
                    int min = Math.min(realSize.x, realSize.y);
                    heightRatio = (float) min / max;
                    // Examples: 1080x1920 gives 0.5625 and 1200x1920 gives 0.625, and both are
                    // kept; 1536x2048 gives 0.75, which is replaced by 0.625.
                    if (heightRatio <= 0.6251f) {
                        coverImage.setHeightRatio(heightRatio);
                    } else {
                        heightRatio = 0.625; //默认给16:10
                        coverImage.setHeightRatio(heightRatio);
                    }
                }
                ViewGroup.LayoutParams playerContainerParams = playerContainer.getLayoutParams();
                // Multiplies the ratio by the reported x size; for a 1080x1920 portrait screen
                // that is (int)(0.5625*1080) = 607 px.
                playerContainerParams.height = (int) (heightRatio * realSize.x);
                playerContainer.requestLayout();

                appBarLayout.requestLayout();
                // The behavior can be null when the layout params have none, so the drag callback
                // is only attached when one exists.
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                if (null != behavior) {
                    behavior.setDragCallback(dragCallback);
                }
                // Only logged-in accounts change the presenter here: a restricted account disables
                // it and any other enables it; when logged out, the presenter is left as it is.
                if (null != presenter && AccountManager.get(BaseBangumiDetailActivity.this).isLogin()) {
                    if (AccountManager.get(BaseBangumiDetailActivity.this).isRestricted()) {
                        presenter.setEnabled(false);
                    } else {
                        presenter.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Returns the milliseconds needed to animate the rest of the header open. The caller must
     * already have checked that the behavior is non-null. The reflective method is looked up once
     * and cached in the static field for every instance. If the lookup fails, invoke on the null
     * field throws, the exception is logged, and abs keeps the getTopAndBottomOffset value.
     */
    private int computeCollapseDelay() {
        AppBarLayout.Behavior behavior =
                (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        int abs = behavior.getTopAndBottomOffset();
        if (null == offsetMethod) {
            try {
                Method m = behavior.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}));
                m.setAccessible(true);
                offsetMethod = m;
            } catch (NoSuchMethodException e) {
                ErrorLogger.log(e);
            }
        }
        try {
            abs = (int) offsetMethod.invoke(behavior);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The offset is zero or negative when the header has scrolled up, so its magnitude is
        // taken.
        abs = Math.abs(abs);

        // 按每秒 300dp 的速度计算展开剩余距离所需的毫秒数
        return Math.round(1000 * (abs / getResources().getDisplayMetrics().density) / 300f);
    }

    /**
     * Pins the header by clearing its scroll flags; in state 3 the toolbar is hidden as well. This
     * runs for states 1 to 3 and on a portrait rotation outside states 4 and 5.
     */
    private void resetAppBarState() {
        setScrollFlags2(0);
        if (getPlayerState() == 3) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the login page returns: it fetches user info off the main thread, then continues
     * on the UI thread executor so the presenter is touched on the main thread.
     */
    private void refreshPlayRecord() {
        Task.callInBackground(new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                return AccountManager.get(BaseBangumiDetailActivity.this.getApplicationContext()).fetchUserInfo();
            }
        }).continueWith(new Continuation<UserInfo, Void>() {
            @Override
            public Void then(Task<UserInfo> task) throws Exception {
                // The fetch can finish after the page is gone, and an early return keeps the
                // presenter of a destroyed page from being touched.
                if (isDestroyed()) {
                    return null;
                }
                // Only a completed task with a non-null result makes the presenter reload account
                // data.
                if (task.isCompleted() && task.getResult() != null && null != presenter) {
                    presenter.onAccountInfoLoaded();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * With an attached helper, states -1, 0, 4 and 5 leave the controls alone. Otherwise the
     * toolbar is hidden, and only when a helper is attached are the status bar and controlsVisible
     * updated too.
     */
    protected void hideControls() {
        if (null != playerHelper && playerHelper.isAttached()) {
            int state = getPlayerState();
            if (state == -1 || state == 4 || state == 5 || state == 0) {
                return;
            }
        }
        toolbar.setVisibility(View.GONE);
        if (null != playerHelper && playerHelper.isAttached()) {
            controlsVisible = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Does nothing unless a helper is attached; it is the mirror of hideControls.
     */
    protected void showControls() {
        if (null != playerHelper && playerHelper.isAttached()) {
            toolbar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiFlags(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            controlsVisible = true;
        }
    }

    /**
     * The login result comes back to onActivityResult under REQUEST_CODE, which triggers
     * refreshPlayRecord.
     */
    @Override
    public void requestLogin() {
        Router.openPageWithOnlyIdAlt(this, REQUEST_CODE);
    }

    /**
     * Flag 0 pins the header in place, and non-zero flags let it scroll; requestLayout makes the
     * new flags take effect.
     */
    public final void setScrollFlags2(int flag) {
        ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(flag);
        appBarLayout.requestLayout();
    }


    /**
     * Ignored when no helper is attached. -1 goes to the onPlayerError hook, 0, 4 and 5 free the
     * header and show the toolbar, and 1 to 3 pin the header; other values do nothing.
     */
    protected void onStateChanged(int state, final Object extra) {
        if (null == playerHelper || !playerHelper.isAttached()) {
            return;
        }
        switch (state) {
            case -1:
                onPlayerError();
                break;
            case 0:
            case 4:
            case 5:
                expandPlayerArea();
                break;
            case 1:
            case 2:
            case 3:
                resetAppBarState();
                break;
            default:
                break;
        }
    }

    public void setTitle(BangumiUniformSeason season, BangumiUniformEpisode episode) {
        titleText.setText(BangumiSeasonUtils.getEpisodeTitle(season, episode));
    }

    /**
     * Hides the toggle and pins the header before playback, then builds the player's arguments.
     */
    @Override
    public void startPlayer(@NonNull BangumiUniformSeason season, @NonNull BangumiUniformEpisode episode, @Nullable Bundle extras) {
        toggleView.setVisibility(View.INVISIBLE);
        setScrollFlags2(0);
        setTitle(season, episode);
        // The caller's extras are copied into a new bundle, so the keys added below never touch
        // the caller's bundle.
        Bundle bundle = new Bundle();
        if (null != extras) {
            bundle.putAll(extras);
        }
        // The right is false only when the season lacks play right and the extras flag is
        // explicitly false; a missing flag defaults to true, so with no extras the right stays
        // true.
        boolean hasPlayRight = true;
        if (!BangumiSeasonUtils.hasPlayRight(season) && !bundle.getBoolean(StringDecoder.decode(new byte[]{}), true)) {
            hasPlayRight = false;
        }
        // The presenter is enabled or disabled and refreshed before the player starts.
        refreshPresenter(hasPlayRight);

        List<BangumiUniformEpisode> episodes = season.episodes;

        // Most flags are written as the strings "1" and "0" rather than booleans; the area-limit
        // flag uses "1" and "-1", and the allowsBp result maps true to "0".
        bundle.putString(StringDecoder.decode(new byte[]{}), season.seasonId);
        bundle.putString(StringDecoder.decode(new byte[]{}), season.shareUrl);
        bundle.putInt(StringDecoder.decode(new byte[]{}), season.seasonType);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.hasPlayRight(season));
        bundle.putInt(StringDecoder.decode(new byte[]{}), season.mode);
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.isPaySeason(season) ? "1" : "0");
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.getPaymentTip(season));
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.getPayPackUrl(season));
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.allowsBp(season) ? "0" : "1");
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.isFinished(season) ? "1" : "0");
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.hasAreaLimit(season) ? "1" : "-1");
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.getSpId(season));
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.getAvid(season));
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.isVipFree(season) ? "1" : "0");
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.getCid(season));
        bundle.putString(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.isMovie(season) ? "1" : "0");
        // The icon keys are written only when playerIcon is non-null, so otherwise they are absent
        // from the bundle.
        if (null != season.playerIcon) {
            bundle.putString(StringDecoder.decode(new byte[]{}), season.playerIcon.url1);
            bundle.putString(StringDecoder.decode(new byte[]{}), season.playerIcon.url2);
            bundle.putLong(StringDecoder.decode(new byte[]{}), season.playerIcon.ctime);
        }
        // 没有断点记录时，从当前剧集开始
        PgcBreakpoint breakpoint = new PgcBreakpoint();
        breakpoint.epId = BangumiSeasonUtils.getLastEpId(season);
        breakpoint.index = BangumiSeasonUtils.getLastEpIndex(season);
        breakpoint.progress = BangumiSeasonUtils.getLastEpProgress(season);
        // An epId of 0 means the season has no last-episode record. The given episode's id and
        // index are then used, while progress keeps whatever getLastEpProgress returned.
        if (breakpoint.epId == 0) {
            breakpoint.epId = episode.epid;
            breakpoint.index = episode.index;
        }
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), breakpoint);
        bundle.putString(StringDecoder.decode(new byte[]{}), season.title);
        bundle.putString(StringDecoder.decode(new byte[]{}), season.seasonTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}), season.seasonId);
        // The cast requires season.episodes to be an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList(StringDecoder.decode(new byte[]{}), (ArrayList<BangumiUniformEpisode>) episodes);
        bundle.putParcelable("page", episode);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.isNewEpisode(season));
        bundle.putString(StringDecoder.decode(new byte[]{}), season.squareCover);
        bundle.putInt(StringDecoder.decode(new byte[]{}), season.seasonType);
        bundle.putString(StringDecoder.decode(new byte[]{}), season.title);
        bundle.putString(StringDecoder.decode(new byte[]{}), season.seasonTitle);
        bundle.putString(StringDecoder.decode(new byte[]{}), season.seasonId);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), BangumiSeasonUtils.isNewEpisode(season));
        bundle.putString(StringDecoder.decode(new byte[]{}), season.squareCover);
        bundle.putInt(StringDecoder.decode(new byte[]{}), season.seasonType);
        // Passes the container's view id so the helper knows where to attach the player.
        bundle.putInt(StringDecoder.decode(new byte[]{}), R.id.player_container);

        // When this string flag reads "1" (it defaults to "0" if absent), the current helper is
        // released and dropped, so a new one is built below.
        if ("1".equals(bundle.getString(StringDecoder.decode(new byte[]{}), "0"))) {
            if (playerHelper != null) {
                playerHelper.release();
                playerHelper = null;
            }
        }

        // The existing helper is reused otherwise; the event listener is only set when a helper is
        // created.
        if (null == playerHelper) {
            playerHelper = new BangumiPlayerParamsBuilder();
            playerHelper.setEventListener((PlayerEventListener2) this);
        }
        // The calls must come in this order: prepare against this activity, then the bundle, then
        // play.
        playerHelper.prepare(this).setExtras(bundle).play();
    }


    /**
     * Subscribed to SIGN_IN in onCreate; an override must call super so the presenter still hears
     * of the change.
     */
    @CallSuper
    public void onAccountChanged(Topic topic) {
        if (null != presenter) {
            presenter.onAccountChanged();
        }
    }


    /**
     * Pins the header and detaches the offset listener, so the titles are not swapped while the
     * header animates open; enableAppBarScroll attaches it again.
     */
    public final void expandThen(final Runnable task) {
        setScrollFlags2(0);
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        expandAndRun(task);
    }


    /**
     * Forwards the text to the player and closes the soft keyboard, but only when a helper exists.
     */
    @Override
    public void handleText(String text) {
        if (null != playerHelper) {
            playerHelper.handleText(text);
            KeyboardUtils.hideSoftInput(this, getCurrentFocus(), 0);
        }
    }

    @Override
    public void dispatchText(String text, Object... args) {
        if (null != playerHelper) {
            playerHelper.dispatchText(text, args);
        }
    }

    /**
     * Reached through event 1030, with the first argument as the boolean and the second as the
     * string.
     */
    protected void setPresenterState(boolean offline, String extraInfo) {
        if (null != presenter) {
            presenter.setState(offline, extraInfo);
        }
    }


    /**
     * On API 21 and above the status bar becomes translucent and transparent, so the header draws
     * beneath it.
     */
    @Override
    public void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Replaces every system UI flag rather than adding one; SYSTEM_UI_FLAG_VISIBLE is 0, so
     * passing it clears them all.
     */
    protected final void setSystemUiFlags(int flags) {
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Hook for event 10001, which passes the old and new page as int arguments; it does nothing
     * here.
     */
    protected void onPageChanged(int oldPage, int newPage) {
    }


    protected final void expandAndRun(final Runnable todo) {
        if (null == ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()) {
            return;
        }
        if (Math.abs(((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).getTopAndBottomOffset()) > 0) {
            appBarLayout.setExpanded(true, true);
            int delay = computeCollapseDelay();
            if (null != todo) {
                appBarLayout.postDelayed(todo, delay);
            }
        } else {
            if (null != todo) {
                appBarLayout.post(todo);
            }
        }
    }

    /**
     * A static cache shared by every instance, filled on the first computeCollapseDelay call.
     */
    static Method offsetMethod = null;
    /**
     * The same code is used to open login in requestLogin and to match its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;


    /**
     * Enables or disables the presenter first, then reloads it, so the reload runs with the new
     * right.
     */
    protected void refreshPresenter(boolean hasRight) {
        if (null != presenter) {
            presenter.setEnabled(hasRight);
            presenter.refresh();
        }
    }

    protected void setPresenterEnabled(boolean enabled) {
        if (null != presenter) {
            presenter.setEnabled(enabled);
        }
    }

    /**
     * The helper sees every result; only REQUEST_CODE refreshes account data, whatever the
     * resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != playerHelper) {
            playerHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE) {
            refreshPlayRecord();
        }
    }

    /**
     * When the helper returns false, the back press ends here; true, or no helper, lets the
     * activity handle it.
     */
    @Override
    public void onBackPressed() {
        if (null != playerHelper) {
            if (!playerHelper.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Handles the toggle and the collapsed title, so a subclass override must call super to keep
     * those clicks working.
     */
    @Override
    @CallSuper
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, BaseBangumiDetailActivity.class);
        int id = v.getId();
        if (id == R.id.toggle) {
            onHeaderClick();
        } else if (id == R.id.collapsed_title_layout) {
            // Restores the full title. In states 4 and 5 with a helper, the header is expanded
            // first and the player resumed; any other state goes to onHeaderClick.
            titleText.setVisibility(View.VISIBLE);
            collapsedTitleLayout.setVisibility(View.GONE);
            int state = getPlayerState();
            if (state == 4 || state == 5) {
                if (null != playerHelper) {
                    expandThen(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable may run after a delay, by which time the activity can
                            // be destroyed.
                            if (isDestroyed()) {
                                return;
                            }
                            // Restores the toolbar to match the last show or hide the player sent.
                            if (controlsVisible) {
                                toolbar.setVisibility(View.VISIBLE);
                            } else {
                                toolbar.setVisibility(View.GONE);
                            }
                            playerHelper.resume();
                        }
                    });
                }
            } else {
                onHeaderClick();
            }
        }
    }

    /**
     * Landscape snaps the header open without animation, hides the portrait content and sets a
     * bottom margin of 84 dp on the float container. Portrait restores the header per player
     * state, shows the content and sets the margin to 36 dp. Only portrait informs the presenter,
     * and both orientations close the keyboard.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (null != appBarLayout) {
                appBarLayout.setExpanded(true, false);
            }
            if (null != portraitLayout) {
                portraitLayout.setVisibility(View.GONE);
            }

            if (null != floatContainer) {
                ViewGroup.LayoutParams params = floatContainer.getLayoutParams();
                ((FrameLayout.LayoutParams) params).bottomMargin = BangumiUtils.dpToPx(this, 84f);
                floatContainer.requestLayout();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // States 4 and 5 free the header for scrolling; any other state pins it.
            if (getPlayerState() == 4 || getPlayerState() == 5) {
                expandPlayerArea();
            } else {
                resetAppBarState();
            }
            if (null != portraitLayout) {
                portraitLayout.setVisibility(View.VISIBLE);
            }
            if (null != presenter) {
                presenter.onConfigurationChanged(newConfig);
            }
            if (null != floatContainer) {
                ViewGroup.LayoutParams params = floatContainer.getLayoutParams();
                ((FrameLayout.LayoutParams) params).bottomMargin = BangumiUtils.dpToPx(this, 36f);
                floatContainer.requestLayout();
            }
        }
        KeyboardUtils.hideSoftInput(this, getCurrentFocus(), 0);
    }

    /**
     * The views must be found before the presenter is built, because it binds portraitLayout; the
     * offset listener must exist before setupPlayerLayout and any later enableAppBarScroll call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangumi_activity_detail_new);
        ensureToolbar();
        initNavigationClick();
        getToolbar().setTitle("");

        coordinatorLayout = (CoordinatorLayout) BangumiUtils.findActivityView(this, R.id.coordinatorlayout);
        appBarLayout = (AppBarLayout) BangumiUtils.findActivityView(this, R.id.appbarlayout);
        collapsingToolbar = (CollapsingToolbarLayout) BangumiUtils.findActivityView(this, R.id.collapsing_toolbar);

        titleText = (TextView) BangumiUtils.findActivityView(this, R.id.title);
        collapsedTitleLayout = (LinearLayout) BangumiUtils.findActivityView(this, R.id.collapsed_title_layout);
        collapsedTitleText = (TextView) BangumiUtils.findActivityView(this, R.id.collapsed_title);
        toggleView = BangumiUtils.findActivityView(this, R.id.toggle);
        coverImage = (ScalableImageView) BangumiUtils.findActivityView(this, R.id.cover_image);

        topImageView = (ImageView) BangumiUtils.findActivityView(this, R.id.detail_top_img_view);

        bottomLayout = (LinearLayout) BangumiUtils.findActivityView(this, R.id.bottom);
        bottomIcon = (ImageView) BangumiUtils.findActivityView(this, R.id.bottom_icon);
        bottomText = (TextView) BangumiUtils.findActivityView(this, R.id.bottom_text);

        floatContainer = (FrameLayout) BangumiUtils.findActivityView(this, R.id.floatContainer);
        playerContainer = (ViewGroup) BangumiUtils.findActivityView(this, R.id.player_container);
        portraitLayout = (LinearLayout) BangumiUtils.findActivityView(this, R.id.portrait_layout);

        presenter = new DetailPresenter(this, this);
        presenter.bindView(portraitLayout);


        toggleView.setOnClickListener(this);
        collapsedTitleLayout.setOnClickListener(this);

        int scrimColor = ColorUtils3.getThemeColor(this, R.color.transparent);
        collapsingToolbar.setStatusBarScrimColor(scrimColor);
        collapsingToolbar.setContentScrimColor(scrimColor);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The listener can fire when either view is missing, and then it returns at once.
                if (null == collapsingToolbar || null == toolbar) {
                    return;
                }
                // The header counts as collapsed when its visible height is at most the status bar
                // plus 1.2 toolbars. Example: height 900 and offset -700 leave 200, and 72 +
                // 1.2*168 = 273.6, so it is collapsed.
                boolean isCollapsed = (collapsingToolbar.getHeight() + offset) <= DisplayUtils2.getStatusBarHeight(BaseBangumiDetailActivity.this) + 1.2 * toolbar.getHeight();
                if (!isCollapsed) {
                    // The visibility checks make each swap happen only once per crossing, not on
                    // every offset change.
                    if (titleText.getVisibility() != View.VISIBLE) {
                        titleText.setVisibility(View.VISIBLE);
                        collapsedTitleLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (titleText.getVisibility() == View.VISIBLE) {
                        titleText.setVisibility(View.GONE);
                        collapsedTitleLayout.setVisibility(View.VISIBLE);
                        if (getPlayerState() == 4 || getPlayerState() == 5) {
                            collapsedTitleText.setText("");
                        } else {
                            collapsedTitleText.setText("");
                        }
                    }
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        setupPlayerLayout(savedInstanceState);
        // This subscription is matched by the unsubscribe in onDestroy.
        AccountManager.get(this).subscribe(this, Topic.SIGN_IN);

        //老版本的兼容
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // enableAppBarScroll also skips API levels below 19, so there the header never
            // scrolls.
            setScrollFlags2(0);
        }
    }

    /**
     * Detaches the offset listener, clears the helper's listener so its events stop reaching this
     * activity, and drops the account subscription before super.
     */
    @Override
    public void onDestroy() {
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        offsetListener = null;
        if (null != playerHelper) {
            playerHelper.setEventListener((PlayerEventListener2) null);
        }
        AccountManager.get(this).unsubscribe(this, Topic.SIGN_IN);
        super.onDestroy();
    }

    /**
     * Dispatches the helper's event codes; args are read by position, and codes not listed are
     * ignored.
     */
    @Override
    public void onEvent(int event, Object... args) {
        switch (event) {
            case 1025:
                showControls();
                break;
            case 1026:
                hideControls();
                break;
            case 1027:
                onStateChanged(EventArgs.getInt(0, args), EventArgs.get(1, args));
                break;
            case 1029:
                onEventReset();
                break;
            case 1030:
                setPresenterState(EventArgs.getBoolean(0, args), EventArgs.getString(1, args));
                break;
            case 10001:
                onPageChanged(EventArgs.getInt(0, args), EventArgs.getInt(1, args));
                break;
            default:
                break;
        }
    }

    /**
     * Hook for event 1029; it does nothing here.
     */
    protected void onEventReset() {
    }

    /**
     * Only on API 19 and above: it attaches the offset listener again and sets scroll flags that
     * let the header scroll up to its collapsed height.
     */
    protected final void enableAppBarScroll() {
        if (Build.VERSION.SDK_INT >= 19) {
            appBarLayout.addOnOffsetChangedListener(offsetListener);
            setScrollFlags2(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            appBarLayout.requestLayout();
        }
    }

    /**
     * Empty hook for header clicks; overrides must call super.
     */
    @CallSuper
    protected void onHeaderClick() {
    }

    /**
     * Returns 0 when no helper exists, so dragging is allowed and a collapsed-title click goes to
     * onHeaderClick.
     */
    public int getPlayerState() {
        if (null == playerHelper) {
            return 0;
        }
        return playerHelper.getState();
    }

    /**
     * The helper gets the key first; super is only asked when the helper does not handle it, and
     * either one handling it returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null == playerHelper) {
            return super.onKeyDown(keyCode, event);
        }
        if (!playerHelper.onKeyDown(keyCode, event) && !super.onKeyDown(keyCode, event)) {
            return false;
        }
        return true;
    }

    /**
     * Same order as onKeyDown: the helper first, then super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null == playerHelper) {
            return super.onKeyUp(keyCode, event);
        }
        if (!playerHelper.onKeyUp(keyCode, event) && !super.onKeyUp(keyCode, event)) {
            return false;
        }
        return true;
    }

    /**
     * Same order as onKeyDown: the helper first, then super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == playerHelper) {
            return super.onTouchEvent(event);
        }
        if (!playerHelper.onTouchEvent(event) && !super.onTouchEvent(event)) {
            return false;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The helper hears the focus change before super.
        if (null != playerHelper) {
            playerHelper.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shows the status bar, lets the header scroll again and shows the toolbar; it runs for states
     * 0, 4 and 5 and on a portrait rotation in states 4 and 5.
     */
    protected void expandPlayerArea() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiFlags(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        enableAppBarScroll();
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Hook for state -1; it does nothing here.
     */
    protected void onPlayerError() {
    }

    /** A tap in the season list: an episode ("5") is played as a tap on it is. */
    @Override
    public void onActionClick(View view, String action) {
        // Only views tagged with an episode are passed on; any other view is ignored, as is every
        // tap when there is no presenter.
        if (presenter != null && view.getTag() instanceof BangumiUniformEpisode) {
            presenter.onEpisodeClick((BangumiUniformEpisode) view.getTag());
        }
    }

    /** The season's follow action, in the list's action row (either of its two views). */
    @Override
    public void onFollowClick() {
        if (presenter != null) {
            presenter.toggleFollow();
        }
    }

    /**
     * Handled the same way as onFollowClick.
     */
    @Override
    public void onFollowButtonClick() {
        onFollowClick();
    }

    @Override
    public void onPayClick() {
        // Starts the presenter's pay flow; it does nothing without a presenter.
        if (presenter != null) {
            presenter.pay();
        }
    }

    /** The pay button of the season's payment section: the season's pay order, as the pay action makes it. */
    @Override
    public void onOperationClicked() {
        onPayClick();
    }

    @Override
    public void onSponsorClicked() {
        // Passes the sponsor action to the presenter; it does nothing without a presenter.
        if (presenter != null) {
            presenter.sponsor();
        }
    }

    // The guide mask, the comments (this page loads none) and their footer, and the whole episode list lead
    // to nothing any file holds for this page: they do nothing here.
    @Override
    public void showGuideMask(View view) {
    }

    @Override
    public void onActionClicked() {
    }

    @Override
    public void clickCommentItem(View view) {
    }

    @Override
    public void onSeasonClicked() {
    }
}
