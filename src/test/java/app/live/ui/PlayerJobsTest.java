/*
 * Tests player plugins and live-room danmaku pieces under Robolectric. Most player tests build a
 * plugin chain with chain(). That helper resolves a canned play-url answer into a MediaResource
 * and puts it on the PlayerParams. It then adds the plugins, binds them through a host whose
 * lookups all go to one FrameLayout, and dispatches create, and only then attaches the player
 * controller and lays the container out at 1080 x 1920. Gesture tests instead wire a GestureView
 * and brightness and volume panels into one container through gestureContainer() and overlay().
 * The other tests cover play-url errors and fallback, routing of danmaku commands, dialogs fed by
 * the fake API server, and heartbeat requests counted from the server's request log.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.bililive.xplayer.toast.PlayerToast;
import com.bilibili.bililive.xplayer.view.GestureView;
import com.bilibili.lib.media.resolver.exception.ResolveMediaSourceException;
import com.bilibili.lib.media.resource.MediaResource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.core.videoview.AspectRatio;

/** The player's plugins, joined to a plugin chain as the player holders join them, playing resolved media. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * A fresh fake API server for each test; the heartbeat and rank tests read its request log.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /** A play url answer, as the play url API gives it: one 16:9 segment of three seconds. */
    static final String PLAY_URL = "{\"code\":0,\"quality\":64,\"width\":1280,\"height\":720,"
            + "\"durl\":[{\"url\":\"http://127.0.0.1/v/1.flv\",\"length\":3000,\"size\":1000}]}";

    /**
     * Passes the answer bytes through PlayUrlResult with code 200 and converts them, asking for
     * quality 64 out of the accepted 16, 32, 64 and 80 with an empty ResolveConfig map; as the
     * error-code test shows, an answer with code -404 throws here instead of returning.
     */
    static MediaResource resolve(String answer) throws Exception {
        PlayUrlResult result = new PlayUrlResult();
        result.setCode(200);
        result.setData(answer.getBytes(StandardCharsets.UTF_8));
        return result.toMediaResource(null, null, 64, new SparseArray<ResolveConfig>(), new int[]{16, 32, 64, 80});
    }

    /** A chain under the player's host plugin, showing in a 1080 x 1920 container of an activity. */
    static PlayerPluginHost chain(MediaResource media, AbstractPlayerPlugin... plugins) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        PlayerParams params = new PlayerParams();
        params.c.obtainResolveParams().mFrom = "vupload";
        // The resolved media is put on the params before binding, so it is already there when the
        // plugins are created.
        params.c.i = media;
        PlayerPluginHost root = bind(activity, container, params, plugins);
        // The controller is attached only after bind and create, so every plugin exists before the
        // player view joins the container.
        root.getPlayerController().attachTo(container);
        // The exact 1080 x 1920 measure fixes the width that the aspect-ratio test scales the
        // video against.
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The plugins under the player's host plugin, bound to the container of the activity and created. */
    static PlayerPluginHost bind(Activity activity, final ViewGroup container, PlayerParams params, AbstractPlayerPlugin... plugins) {
        // Plugins are added in argument order, all of them before the host is bound.
        PlayerPluginHost root = new PlayerPluginHost();
        for (AbstractPlayerPlugin plugin : plugins) {
            root.add(plugin);
        }
        // Both lookups of this host lead to the one container, so any view a plugin searches for
        // or places lands there.
        root.bindHost(activity, new ComponentHost() {
            @Override
            public ViewGroup resolveGroup(ViewGroup parent) {
                return container;
            }

            @Override
            public View findViewById(int id) {
                return container.findViewById(id);
            }
        }, container, params);
        // Create is dispatched last, with no saved state, once binding is done.
        root.dispatchCreate(null);
        return root;
    }

    @Test
    public void aspectRatioAdjusterFitsTheVideoToTheWidthWhenPrepared() throws Exception {
        PlayerPluginHost root = chain(resolve(PLAY_URL), new AspectRatioAdjuster());
        root.startPlaying(root.getActivity(), null);
        // Idling the main looper runs the posted work that prepares and starts the player.
        shadowOf(Looper.getMainLooper()).idle();

        PlayerController3 player = root.getPlayerController();
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());
        ViewGroup.LayoutParams size = player.getRenderView().getLayoutParams();
        assertEquals(1080, size.width);
        // Expected height is 1080 * 720 / 1280 = 607 in integer arithmetic, which is the 1280 x
        // 720 video scaled to the full 1080 width.
        assertEquals(1080 * 720 / 1280, size.height);
        assertEquals(AspectRatio.RATIO_ADJUST_CONTENT, player.getAspectRatio());

        // Advancing 3000 ms, the segment's length, plays the clip to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(PlayerController3.STATE_COMPLETED, player.getState());
    }

    @Test
    public void playUrlAnswerWithAnErrorCodeFailsWithThatCode() throws Exception {
        try {
            // An answer with code -404 must throw inside resolve, before fail() is reached.
            resolve("{\"code\":-404,\"message\":\"gone\"}");
            fail();
        } catch (ResolveMediaSourceException.ResolveInvalidCodeException e) {
            // The exception's b() returns the code from the answer, -404.
            assertEquals(-404, e.b());
        }
    }

    @Test
    public void playUrlAnswerInAQualityThePlayerCantPlayAsksAgainBelowIt() throws Exception {
        PlayUrlResult result = new PlayUrlResult();
        // Quality 112 replaces 64, which is above 80, the top of the accepted list.
        result.setData(PLAY_URL.replace("\"quality\":64", "\"quality\":112").getBytes(StandardCharsets.UTF_8));
        result.toMediaResource(null, null, 64, new SparseArray<ResolveConfig>(), new int[]{16, 32, 64, 80});
        // shouldFallback reports that the answer's quality is not one the player accepts, so a
        // request below it is needed.
        assertTrue(result.shouldFallback());
    }

    @Test
    public void liveDanmakuConnectionHandsEachCommandToItsListenerAndDropsPendingDuplicates() {
        DanmakuClient2 client = new DanmakuClient2();
        final List<String> notices = new ArrayList<>();
        final List<DanmakuItem> items = new ArrayList<>();
        client.setSysNoticeListener(new DanmakuClient2.SysNoticeListener() {
            @Override
            public void onSysNotice(String json) {
                notices.add(json);
            }
        });
        client.setEventListener(new DanmakuClient2.EventListener() {
            @Override
            public void onEventStart() {
            }

            @Override
            public void onEventMessage(String json, DanmakuItem item) {
                items.add(item);
            }

            @Override
            public void onEventEnd() {
            }

            @Override
            public void onEventCount(int count) {
            }

            @Override
            public void onEventNotice(String json) {
            }

            @Override
            public void onEventCommand(String json) {
            }

            @Override
            public void onEventText(String json) {
            }
        });
        // The connection parses each command and routes it by its cmd field: SYS_NOTICE goes to
        // the sys-notice callback and DANMAKU to the event callback, and the client fills both
        // roles.
        DanmakuController2 connection = new DanmakuController2();
        connection.setDanmakuEventCallback(client);
        connection.setSysNoticeCallback(client);
        // Marks id 7 as pending before any command arrives.
        client.addPendingId("7");

        connection.dispatch("{\"cmd\":\"SYS_NOTICE\",\"msg\":\"maintenance\"}");
        // Id 7 is in the pending set, so this danmaku reaches onEventMessage with a null item and
        // the id leaves the set; id 8 below arrives as a parsed item.
        connection.dispatch("{\"cmd\":\"DANMAKU\",\"id\":\"7\",\"text\":\"mine\",\"time\":100}");
        connection.dispatch("{\"cmd\":\"DANMAKU\",\"id\":\"8\",\"text\":\"hello\",\"time\":200}");

        assertEquals(1, notices.size());
        assertTrue(notices.get(0).contains("maintenance"));
        assertEquals(2, items.size());
        assertNull(items.get(0));
        assertEquals("hello", items.get(1).text);
        assertEquals(200, items.get(1).time);
        // The pending id is consumed by its first match, so a second danmaku with id 7 would no
        // longer be dropped.
        assertFalse(client.getPendingIds().contains("7"));
    }

    @Test
    public void controlListenerBinderLocksThePlayerFromTheLockPanel() throws Exception {
        PlayerPluginHost root = chain(resolve(PLAY_URL), new ControlListenerBinder());
        // The panels are built over the player container, and panel 0 is made the current layer so
        // that the lock icon can be found and clicked.
        ControllerHolder panels = new ControllerHolder(root.getPlayerContainer());
        root.setCurrentLayer(panels.getPanelAt(0));

        android.widget.ImageView lock = root.getPlayerContainer().findViewById(R.id.lock_icon);
        lock.performClick();
        assertTrue(root.isLocked());
        // After one second of idle time, the lock icon's drawable shows level 1 while locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, lock.getDrawable().getLevel());

        // A second click toggles the lock back off.
        lock.performClick();
        assertFalse(root.isLocked());
    }

    @Test
    public void playbackStatsReporterSendsAHeartbeatWhilePlaying() throws Exception {
        // Replacing 3000 changes only the segment length, to 60000 ms, so playback lasts past the
        // 15-second step below.
        PlayerPluginHost root = chain(resolve(PLAY_URL.replace("3000", "60000")), new PlaybackStatsReporter3());
        root.startPlaying(root.getActivity(), null);
        // One heartbeat is sent once playback starts.
        ApiServerRule.idleUntil(() -> heartbeats() == 1);
        assertEquals(1, heartbeats());

        // Advancing 15 seconds of main-looper time brings the next heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        ApiServerRule.idleUntil(() -> heartbeats() == 2);
        assertEquals(2, heartbeats());
    }

    /**
     * Recounts from the whole request log on every call, counting requests whose text contains the
     * heartbeat path, because the log keeps growing while polling.
     */
    private int heartbeats() {
        int n = 0;
        for (String request : server.requests()) {
            if (request.contains("/heartbeat_ext/v1/Heartbeat/player")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void floatPlayerStatsReporterReportsTheFirstFrame() throws Exception {
        // The event list is static and shared, so it is cleared to keep earlier tests' events from
        // matching.
        Analytics4.events().clear();
        PlayerPluginHost root = chain(resolve(PLAY_URL), new PlaybackStatsReporter2());
        // View creation is dispatched before playback starts, unlike chain(), which stops after
        // create.
        root.dispatchViewCreated(root.getPlayerContainer(), null);
        root.startPlaying(root.getActivity(), null);
        shadowOf(Looper.getMainLooper()).idle();

        String[] firstFrame = null;
        for (String[] event : Analytics4.events()) {
            // Picks the event whose third field is "305"; if several match, the last one wins.
            if (event.length > 2 && "305".equals(event[2])) {
                firstFrame = event;
            }
        }
        assertTrue(firstFrame != null);
        // Field 9 of that event must parse as a non-negative long.
        assertTrue(Long.parseLong(firstFrame[9]) >= 0);
    }

    /** Hears the toasts the plugins post for the player's toast layer. */
    static class ToastRecorder extends AbstractPlayerPlugin {
        /**
         * Toasts in the order they were posted.
         */
        final List<PlayerToast> toasts = new ArrayList<>();

        @Override
        protected void onAttached() {
            registerEventObserver(this, StringDecoder.decode(new byte[]{}));
        }

        @Override
        protected void onEvent(String name, Object... args) {
            // Only events whose first argument is a PlayerToast are recorded; any other event is
            // ignored.
            if (args.length > 0 && args[0] instanceof PlayerToast) {
                toasts.add((PlayerToast) args[0]);
            }
        }
    }

    @Test
    public void gestureLockControllerTurnsSeekingOffAndHintsWhenTheSoundIsOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GestureView gestureView = new GestureView(activity);
        final FrameLayout container = gestureContainer(activity, gestureView);
        OverlayHost overlay = overlay(container, gestureView);
        PlayerParams params = new PlayerParams();
        params.c.i = resolve(PLAY_URL);
        PlayerPluginHost root = new PlayerPluginHost();
        ToastRecorder toasts = new ToastRecorder();
        // add returns the host, so both plugins are joined in order.
        root.add(new GestureLockController()).add(toasts);
        root.bindHost(activity, overlay, container, params);
        root.dispatchCreate(null);
        root.dispatchViewCreated(container, null);
        // The controller is attached after view creation.
        root.getPlayerController().attachTo(container);
        // The music stream is muted before playback starts, so the sound is already off when play
        // begins.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        root.startPlaying(activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one toast is posted, carrying the gesture-lock string.
        assertEquals(1, toasts.toasts.size());
        assertEquals(activity.getString(R.string.gesture_lock_controller_toast), toasts.toasts.get(0).title.toString());
        final List<Integer> gestures = new ArrayList<>();
        // The listener is set after playback starts, so only gestures made from here on are
        // recorded.
        gestureView.setTouchGestureListener(new GestureView.b() {
            public void onGestureStart(int gesture) { gestures.add(gesture); }
            public void onGestureScroll(int gesture, float distance, int pointers, boolean backwards) { }
            public void onGestureEnd(int gesture, float length, boolean forwards) { }
            public void updateGestureEnabled(android.view.MotionEvent event) { }
            public void notifyTouch(android.view.MotionEvent event) { }
        });
        // A mostly horizontal drag from x 100 to 900 with y moving only 10 px; no gesture starts
        // at all, so the list stays empty.
        swipe(gestureView, 100, 300, 900, 310);
        assertTrue(gestures.isEmpty());
    }

    /** A first brightness drag that runs past the top of the range goes on from the level it started at, not from none. */
    @Test
    public void brightnessDragPastTheTopGoesOnFromItsStartingLevel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GestureView gestureView = new GestureView(activity);
        final FrameLayout container = gestureContainer(activity, gestureView);
        PlayerPluginHost root = new PlayerPluginHost();
        root.add(new GestureLockController());
        root.bindHost(activity, overlay(container, gestureView), container, new PlayerParams());
        root.dispatchCreate(null);
        root.dispatchViewCreated(container, null);
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);

        // far is 1.25 screen heights, so the first move already drags past the full brightness
        // range.
        float far = activity.getResources().getDisplayMetrics().heightPixels * 1.25f;
        long t = android.os.SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 0, 0));
        gestureView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, far, 0));
        // Brightness is clamped at its top, 1.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // A move 2 px further keeps brightness at 1 instead of recomputing it from zero.
        gestureView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, 100, far + 2, 0));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** A player container holding the gesture view and the brightness and volume panels. */
    static FrameLayout gestureContainer(Activity activity, GestureView gestureView) {
        // The gesture view fills a 1080 x 600 area, with the two level panels stacked in the same
        // container.
        FrameLayout container = new tv.danmaku.bili.resizablelayout.ResizableLayout(activity);
        container.addView(gestureView, new FrameLayout.LayoutParams(1080, 600));
        // Each panel's seek bar takes the id passed in, which is the id the gesture code looks it
        // up by.
        container.addView(panel(activity, R.id.player_brightness_container, 2131296643));
        container.addView(panel(activity, R.id.player_volume_container, 2131300722));
        return container;
    }

    /** The player's views as the plugins' host fragment gives them: all in one container. */
    static OverlayHost overlay(final ViewGroup container, final GestureView gestureView) {
        // Every root the plugins ask for is the same container; the loading overlay and the panels
        // view are null.
        return new OverlayHost(null) {
            public ViewGroup resolveGroup(ViewGroup parent) { return container; }
            public View findViewById(int id) { return container.findViewById(id); }
            public ViewGroup getControlRoot() { return container; }
            public ViewGroup getOverlayRoot() { return container; }
            public ViewGroup getBottomContainer() { return container; }
            public LoadingOverlay getLoadingOverlay() { return null; }
            public HintView getPlayerPanels() { return null; }
            public GestureView getGestureView() { return gestureView; }
        };
    }

    @Test
    public void fullscreenPlayerTurnsTheScreenToLandscapeOnceItsHostHoldsIt() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        FrameLayout page = new FrameLayout(activity);
        // The player container sits in the page at 1080 x 608 before any switch.
        page.addView(container, new FrameLayout.LayoutParams(1080, 608));
        activity.setContentView(page);
        PlayerParams params = new PlayerParams();
        params.c.i = resolve(PLAY_URL);
        PlayerPluginHost root = new PlayerPluginHost();
        root.add(new FullscreenPlayerFragment2());
        root.bindHost(activity, overlay(container, new GestureView(activity)), container, params);
        root.dispatchCreate(null);
        root.dispatchViewCreated(container, null);

        // The host listener is set only after create and view creation, and the next layout pass
        // plus idle lets the plugin react to it.
        root.setPlayerHost(new FragmentHostListener() {
            public android.content.Context getContext() { return activity; }
        });
        page.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        // Once its host is set, the plugin requests landscape orientation and sets the fullscreen
        // window flag.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        android.content.res.Configuration landscape = new android.content.res.Configuration(activity.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // A landscape configuration switches the screen mode to LANDSCAPE and resizes the
        // container to be wider than it is tall.
        root.dispatchConfigurationChanged(landscape);
        assertEquals(tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode.LANDSCAPE, root.getScreenMode());
        ViewGroup.LayoutParams size = container.getLayoutParams();
        assertTrue(size.width > size.height);
    }

    @Test
    public void playerBaseAsksItsHostToSignInWhenSignedOut() throws Exception {
        PlayerBase base = new PlayerBase();
        PlayerPluginHost root = chain(resolve(PLAY_URL), base);
        final List<int[]> actions = new ArrayList<>();
        base.setPlayerHost(new FragmentHostListener() {
            @Override
            public android.content.Context getContext() {
                return root.getActivity();
            }

            @Override
            public void dispatchAction(int action, int value) {
                actions.add(new int[]{action, value});
            }
        });

        // While signed out, checkNetworkAvailable(42) returns false, hands the host action 300
        // with value 42, and toasts the please-login string.
        assertFalse(base.checkNetworkAvailable(42));
        assertEquals(1, actions.size());
        assertEquals(300, actions.get(0)[0]);
        assertEquals(42, actions.get(0)[1]);
        assertEquals(root.getActivity().getString(R.string.login_require_please_login),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoAuthorRankListsTheSponsorsOfTheAuthor() throws Exception {
        // Two rank entries for author 7, with Alice ranked first.
        server.serve("api/rank/order", "{\"code\":0,\"data\":{\"rankCount\":2,\"rankList\":["
                + "{\"mid\":7,\"payMid\":11,\"name\":\"Alice\",\"rankOrder\":1,\"elecNum\":30,\"message\":\"Go on\"},"
                + "{\"mid\":7,\"payMid\":12,\"name\":\"Bob\",\"rankOrder\":2,\"elecNum\":5}]}}");
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("mid", 7);
        Activity activity = Robolectric.buildActivity(com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.createIntent(
                        org.robolectric.RuntimeEnvironment.getApplication(), VideoAuthorRankFragment.class, args)).setup().get();
        final View decor = activity.getWindow().getDecorView();
        // Waits for Bob, the last entry, so that both rows have been bound.
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(decor, "Bob"));

        assertTrue(BangumiJobsTest.showsText(decor, "Alice"));
        assertTrue(BangumiJobsTest.showsText(decor, "Go on"));
        assertTrue(BangumiJobsTest.showsText(decor, "Video author rank fragment text 4 30"));
        assertTrue(BangumiJobsTest.showsText(decor, "Bob"));
        // The first request carries mid=7 from the fragment's arguments, and the request text is
        // printed if the check fails.
        assertTrue(server.requests().get(0), server.requests().get(0).contains("mid=7"));
    }

    /** Fetches room 7's info, as the room does before its danmaku input opens; "room" is said once it came. */
    private void enterRoom7(final List<String> said) throws Exception {
        // The callback adds "room" as said.get(0), which is why the dialog tests read their later
        // entries at indices 1 and 2.
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":7}}");
        LiveRoomApi.getInstance().getRoomInfo(7, "", 0, new ApiDataCallback<com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo>() {
            @Override
            public void onSuccess(com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo data) {
                said.add("room");
            }
        });
        ApiServerRule.idleUntil(() -> !said.isEmpty());
    }

    @Test
    public void danmakuInputDialogShowsTheRoomsColoursTellsWhyOneIsClosedAndSends() throws Exception {
        final List<String> said = new ArrayList<>();
        enterRoom7(said);
        // One colour, gold, served with status 0 and type 2.
        server.serve("live/getDanmakuConfig", "{\"code\":0,\"data\":{\"color\":[{\"name\":\"gold\",\"color\":16766720,"
                + "\"status\":0,\"type\":2}],\"mode\":[]}}");
        BaseActivity3 activity = Robolectric.buildActivity(BaseActivity3.class).setup().get();
        DanmakuInputDialog dialog = new DanmakuInputDialog(activity, "hello");
        dialog.setInputCallback(new DanmakuInputDialog.InputCallback() {
            public void onSend(String text) { said.add("send " + text); }
            public void onCustomColorSelected(String color) { }
            public void onColorPicked(int colorType) { }
            public void onColorTip(String tip) { said.add(tip); }
            public void onModeTip(String tip) { }
            public void onDismissText(CharSequence text) { }
        });
        dialog.show();
        final android.support.v7.widget.RecyclerView colors = dialog.findViewById(R.id.color_list);
        // Waits until the colour list has four children.
        ApiServerRule.idleUntil(() -> colors.getChildCount() == 4);

        assertEquals(4, colors.getChildCount());
        // Clicking the fourth colour reports the alert-colour tip through onColorTip, making it
        // said.get(1).
        colors.getChildAt(3).performClick();
        assertEquals(activity.getString(R.string.bili_live_danmaku_panel_alert_color), said.get(1));
        // Send passes on the dialog's initial text, "hello", as said.get(2) and dismisses the
        // dialog.
        dialog.findViewById(R.id.send).performClick();
        assertEquals("send hello", said.get(2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void danmakuInputDialogShowsTheOneModeTheRoomOffers() throws Exception {
        final List<String> said = new ArrayList<>();
        enterRoom7(said);
        // One mode is offered, so the mode list should show exactly one row.
        server.serve("live/getDanmakuConfig", "{\"code\":0,\"data\":{\"color\":[],\"mode\":[{\"name\":\"scroll\",\"mode\":1,\"status\":1}]}}");
        DanmakuInputDialog dialog = new DanmakuInputDialog(Robolectric.buildActivity(BaseActivity3.class).setup().get(), "");
        dialog.show();
        final android.support.v7.widget.RecyclerView modes = dialog.findViewById(R.id.mode_list);
        ApiServerRule.idleUntil(() -> modes.getChildCount() > 0);

        assertEquals(1, modes.getChildCount());
    }

    @Test
    public void danmakuSenderOfAFinishingRoomOpensNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finishing before show() is called, so no dialog may appear.
        activity.finish();
        new DanmakuSender2(activity, new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo(), new java.util.HashSet<String>()).show();
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** A level panel of the player's gesture layer: a container holding its seek bar. */
    static FrameLayout panel(Activity activity, int id, int barId) {
        FrameLayout panel = new FrameLayout(activity);
        panel.setId(id);
        android.widget.SeekBar bar = new android.widget.SeekBar(activity);
        bar.setId(barId);
        panel.addView(bar);
        return panel;
    }

    /**
     * Sends a down event at the start point, five moves 20 ms apart at equal fractions of the
     * path, then an up event at 120 ms; for example, x 100 to 900 moves through 260, 420, 580, 740
     * and 900.
     */
    static void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The danmaku input dialog hands on the trimmed text that is typed and sent, and holds back a blank one. */
    @Test
    public void danmakuInputDialogSendsTrimmedTextOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        DanmakuInputDialog2 dialog = new DanmakuInputDialog2(activity, new DanmakuInputDialog2.InputCallback() {
            @Override
            public void onSend(String inputString) {
                sent.add(inputString);
            }

            @Override
            public void onConfirm() {
            }
        });
        dialog.show();
        android.widget.EditText input = (android.widget.EditText) dialog.findViewById(R.id.input);
        // Blank input sends nothing and keeps the dialog open.
        input.setText("   ");
        dialog.findViewById(R.id.send).performClick();
        assertTrue(sent.isEmpty());
        assertTrue(dialog.isShowing());
        // Padded text is sent trimmed, and the input is cleared after sending.
        input.setText("  hello  ");
        dialog.findViewById(R.id.send).performClick();
        assertEquals(1, sent.size());
        assertEquals("hello", sent.get(0));
        assertEquals("", input.getText().toString());
    }
}
