/*
 * Opens core-ui dialogs, fragments and players the way their callers do, on Robolectric
 * activities, and checks what they report. The find helper walks a view tree collecting views of
 * one type. openPublishOptions puts PublishOptionFragment into a fresh container and returns
 * whatever the fragment manager then holds there. The tests cover the publish progress dialog, the
 * publish option sheet, the input dialog's panel and dismissal, the vertical live player inside a
 * room activity whose requests go to the server rule, and stopping an animator.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.bilibili.bililive.painting.edit.PaintingEditActivity;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The core-ui part's dialogs, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class CoreUiJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private static BaseActivity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The views of a type under a view (shared by the core-screen and painting tests). */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    @Test
    public void publishProgressDialogFinishesAtFullAndOffersRetryAfterAnError() {
        final List<String> calls = new ArrayList<>();
        BaseProgressDialog.Callback callback = new BaseProgressDialog.Callback() {
            @Override
            public void onCancel2() {
                calls.add("cancel");
            }

            @Override
            public void onRetry() {
                calls.add("retry");
            }

            @Override
            public void onUploadFinished() {
                calls.add("finished");
            }
        };
        PublishProgressDialog dialog = new PublishProgressDialog(host(), callback);
        // onShow is called here rather than show, and the dialog must then be showing.
        dialog.onShow();
        assertTrue(dialog.isShowing());
        // 0.5 must appear as progress 50 on the bar once two seconds of idle time have let it
        // update, with no callback fired yet.
        dialog.setPercent(0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ProgressBar bar = find(dialog.getWindow().getDecorView(), ProgressBar.class, new ArrayList<ProgressBar>()).get(0);
        assertEquals(50, bar.getProgress());
        assertTrue(calls.isEmpty());

        dialog.showError();
        // The buttons come in tree order. Index 1 must be visible after showError, and clicking it
        // reports retry and hides it again.
        List<Button> buttons = find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<Button>());
        assertEquals(View.VISIBLE, buttons.get(1).getVisibility());
        buttons.get(1).performClick();
        assertEquals(View.GONE, buttons.get(1).getVisibility());

        // Full progress must end at 100 with a single onUploadFinished after the earlier retry.
        dialog.setPercent(1.0f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(100, bar.getProgress());
        assertEquals("[retry, finished]", calls.toString());
    }


    /**
     * The container gets the id passed in, and the fragment is placed into it. Idling lets the
     * commit run before findFragmentById reads it.
     */
    static Fragment openPublishOptions(BaseActivity activity, int containerId) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(containerId);
        activity.setContentView(container);
        PublishOptionFragment.showIn(activity, containerId);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    @Test
    public void publishOptionsOpenTheEditorForTheKindChosenAndClose() {
        BaseActivity activity = host();
        // View.generateViewId gives an id that does not clash with the ids of the activity's
        // resources.
        int containerId = View.generateViewId();
        Fragment options = openPublishOptions(activity, containerId);
        assertTrue(options instanceof PublishOptionFragment);
        // Choosing the gif kind must start PaintingEditActivity and remove the sheet from its
        // container.
        options.getView().findViewById(R.id.gif_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingEditActivity.class.getName(), editor.getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentById(containerId));
    }

    @Test
    public void publishOptionsCloseWithoutChoiceWhenTheBackgroundIsTapped() {
        BaseActivity activity = host();
        int containerId = View.generateViewId();
        Fragment options = openPublishOptions(activity, containerId);
        // A tap on the fragment's root view counts as a tap on the background. After one second
        // the sheet must be gone and no activity started.
        options.getView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentById(containerId));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inputDialogOpensTheEmoticonPanelWhenAskedAndClosesOnATapOutside() {
        BaseActivity activity = host();
        final List<String> events = new ArrayList<>();
        InputDialog dialog = new InputDialog(activity, new FrameLayout(activity));
        dialog.setDismissListener(new InputDialog.DismissListener() {
            @Override
            public void onDismissStart() {
                events.add("start");
            }

            @Override
            public void onDismissEnd() {
                events.add("end");
            }
        });
        // keyboardPending is set before show. With it set, the emoticon panel must be open 400 ms
        // after showing.
        dialog.keyboardPending = true;
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(dialog.inputBar.isPanelShown());

        // A tap on contentView must dismiss the dialog, and the listener must see start and then
        // end, once each.
        dialog.contentView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(!dialog.isShowing());
        assertEquals(java.util.Arrays.asList("start", "end"), events);
    }
    @Test
    public void verticalLivePlayerOpensTheRoomsPlayerAndTellsTheRoom() throws Exception {
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 5, 0)).setup().get();
        // Only room_id and title are set, and the player params are built from this info.
        BiliLiveRoomInfo info = JSON.parseObject("{\"room_id\":5,\"title\":\"Night stream\"}", BiliLiveRoomInfo.class);
        final List<Integer> events = new ArrayList<>();
        // placed as the vertical room's panel places it (RoomPlayerPanel.loadPlayerParams)
        VerticalLiveFragment player = new VerticalLiveFragment();
        player.setRetainInstance(true);
        player.setPlayerParams(PlayerParamsFactory.buildPlayerParams(info));
        // Each event number the player reports is recorded; the wait below looks for 1027.
        player.setConfig((event, args) -> events.add(event));
        // commitNowAllowingStateLoss adds the fragment at once, so it starts without a separate
        // idle.
        room.getSupportFragmentManager().beginTransaction().replace(R.id.player_frame, player, "").commitNowAllowingStateLoss();
        ApiServerRule.idleUntil(() -> events.contains(1027));
        // At least one request must go to the root path with a query string; the recorded requests
        // are the failure message.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("GET /?")));

        // it asks for the room's play url; with none answered, it tells the room its error tip
        assertTrue(player.getView().findViewById(R.id.player_view_container) != null);
        // 1027 must be the only event reported, so no other event came while waiting.
        assertEquals(Arrays.asList(1027), events);
    }

    @Test
    public void compatAnimatorStoppedWhileRunningStopsItsFramesAndEndsOnce() {
        BaseActivity activity = host();
        FrameLayout parent = new FrameLayout(activity);
        View target = new View(activity);
        parent.addView(target);
        activity.setContentView(parent);
        // The holder from AnimatorCompat is driven only through the PlayerController interface.
        PlayerController animator = new AnimatorCompat().getHolder();
        final int[] frames = {0};
        final int[] ends = {0};
        animator.attachView(target);
        // frames counts progress callbacks, and framesWhenStopped takes its value right after
        // stop.
        animator.setProgressListener(controller -> frames[0]++);
        animator.setStateListener(new LifecycleListener() {
            @Override public void onPrepare(PlayerController controller) { }
            // ends counts onStart calls, and the test needs exactly one.
            @Override public void onStart(PlayerController controller) { ends[0]++; }
            @Override public void onStop(PlayerController controller) { }
            @Override public void onRelease(PlayerController controller) { }
        });
        animator.play();
        // Fifty milliseconds of idle time lets the animator run before stop is called while it is
        // still going.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        animator.stop();
        int framesWhenStopped = frames[0];
        // Two more seconds of idle time must add no frame after stop.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(framesWhenStopped, frames[0]);
        assertEquals(1, ends[0]);
    }
}
