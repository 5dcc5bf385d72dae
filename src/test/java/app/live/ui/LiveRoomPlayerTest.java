/*
 * Drives the live room screen under Robolectric. Each test registers canned JSON answers on
 * ApiServerRule for API paths, opens LiveRoomActivity for room 5, then pumps the main looper with
 * ApiServerRule.idleUntil until the expected text or request appears. Answers are normally served
 * before the activity is built, because the room fetches during setup. The retry test opens the
 * room first, so only the fetch made by the retry button finds an answer. Assertions read both the
 * window's visible texts and the request log from server.requests(), so each test checks what the
 * screen sent as well as what it shows.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.DanmakuServer;

/** The live room opened as the program opens it: room info from the API stand-in, the player, the chat list and the online count. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPlayerTest {
    /**
     * JUnit builds a new test-class instance for each test method, so each test gets a fresh rule
     * and starts with no answers served.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void theRoomShowsItsInfoPlayerAndChat() throws Exception {
        // Signing in happens before the activity is built. The relation answer below marks the
        // anchor as followed (follow 1), which is why the follow button later offers to unfollow.
        AccountManager.get(null).signIn(5, "key", null);
        server.serve("live/getRelation", "{\"code\":0,\"data\":{\"follow\":1}}");
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":5,\"title\":\"Evening stream\","
                + "\"uname\":\"Anchor\",\"mid\":9,\"online\":1200,\"status\":\"LIVE\"}}");
        // A single history message in DANMU_MSG form, whose info[1] holds the text "hello room"
        // that the chat list must show.
        server.serve("live/getRoomHistoryMsg", "{\"code\":0,\"data\":{\"room\":[{\"cmd\":\"DANMU_MSG\","
                + "\"info\":[[0,1,25,16777215,1500000000,\"7\"],\"hello room\",[42,\"viewer\"]]}]}}");
        // createIntent carries room id 5, which every served answer and request check below refers
        // to. setup() takes the activity through create, start and resume.
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 5, 0)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The test waits on the chat text. The assertions after this rely on the wait having
        // pumped the room's pending requests.
        ApiServerRule.idleUntil(() -> LiveRoomJobsTest.texts(root).toString().contains("hello room"));

        String shown = LiveRoomJobsTest.texts(root).toString();
        assertTrue(shown, shown.contains("Evening stream") && shown.contains("Anchor") && shown.contains("hello room"));
        // Calling toString on the request list turns contains into a substring search, so any
        // query parameters after room_id=5 are tolerated. The next check is different: it needs an
        // exact entry in the list.
        assertTrue(server.requests().toString(), server.requests().toString().contains("getRoomInfo?room_id=5"));
        // the room's activities are asked for by its room id
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getMobileActivity?room_id=5"));
        // The player fragment is looked up in its frame; the refused-room test checks that the
        // same slot stays empty.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.player_frame) instanceof PlayerFragment);
        // the anchor followed, a tap on the follow button asks to unfollow: Cancel and OK sit on the panel's ground and read; OK unfollows
        activity.findViewById(R.id.card_attention).performClick();
        // getLatestDialog returns the dialog shown most recently, which here is the unfollow
        // confirmation opened by the click.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.cancel, R.id.confirm}) {
            TextView button = (TextView) confirm.findViewById(id);
            assertTrue(((View) button.getParent()).getBackground() != null);
            // 4.5:1 is the WCAG contrast floor for normal-size text. The ground colour is read
            // from the button's surroundings by BangumiJobsTest.groundOf.
            assertTrue(CoreScreensJobsTest.contrast(button.getCurrentTextColor(), BangumiJobsTest.groundOf(button)) >= 4.5);
        }
        confirm.findViewById(R.id.confirm).performClick();
        // uid=9 is the anchor's mid from the room info. The test ends once that unfollow request
        // is logged.
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("unFollowUp?uid=9"));
    }

    @Test
    public void theRoomShowsTheOnlineCountItsChatServerAnswers() throws Exception {
        // The chat server is closed in finally, so a failed assertion does not leave it running
        // for later tests.
        DanmakuServer chat = DanmakuServer.start();
        try {
            // The popularity 4321 differs from the room info's online value of 1200, so a matching
            // count can only have come from the chat server.
            chat.setPopularity(4321);
            // cmt_port_goim points the room's chat connection at this server's port.
            server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":5,\"title\":\"Evening stream\","
                    + "\"online\":1200,\"cmt_port_goim\":" + chat.port() + "}}");
            LiveRoomActivity activity = openRoom5();
            assertTrue("the room joined its chat server", chat.awaitJoin(5000));
            // the chat server answers the room's heartbeat, sent once the heartbeat interval has passed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            chat.push("{\"cmd\":\"DANMU_MSG\",\"info\":[[0,1,25,16777215,1500000000,\"7\"],\"hi\",[42,\"viewer\"]]}");
            TextView count = (TextView) activity.findViewById(R.id.card_video_count);
            // The expected text is built with CountFormatter3 rather than written as a literal, so
            // the test holds however 4321 is compacted.
            String expected = CountFormatter3.formatCompactCountOr(4321, "0");
            // contentEquals compares against the CharSequence directly, because getText need not
            // return a String.
            ApiServerRule.idleUntil(() -> expected.contentEquals(count.getText()));

            assertEquals(expected, count.getText().toString());
        } finally {
            chat.close();
        }
    }

    /**
     * Used by the later tests to open room 5 in the same way the first test does.
     */
    private static LiveRoomActivity openRoom5() {
        return Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 5, 0)).setup().get();
    }

    @Test
    public void aRoomTheServerRefusesShowsTheErrorPageInsteadOfThePlayer() throws Exception {
        // A non-zero code together with a message is the refusal the screen must turn into its
        // error page.
        server.serve("live/getRoomInfo", "{\"code\":-404,\"message\":\"no such room\"}");
        LiveRoomActivity activity = openRoom5();
        View loading = activity.findViewById(R.id.loading);
        // The error page is detected through the loading view becoming visible.
        ApiServerRule.idleUntil(() -> loading.getVisibility() == View.VISIBLE);

        assertTrue(loading.isShown());
        assertTrue(activity.findViewById(R.id.player_container).getVisibility() == View.GONE);
        // No fragment sits in the player frame when the room is refused.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.player_frame) == null);
    }

    @Test
    public void whenTheRoomCantBeFetchedRetryFetchesItAgain() throws Exception {
        LiveRoomActivity activity = openRoom5();
        // Nothing has been served for getRoomInfo yet, so the first fetch fails and the screen
        // puts up its retry view.
        ApiServerRule.idleUntil(() -> activity.findViewById(R.id.retry) != null);
        // This answer is served only after the failure, so only the retried fetch receives the
        // room.
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":5,\"title\":\"Evening stream\"}}");
        activity.findViewById(R.id.retry).performClick();
        View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> LiveRoomJobsTest.texts(root).toString().contains("Evening stream"));

        assertTrue(LiveRoomJobsTest.texts(root).toString().contains("Evening stream"));
        // There must be exactly two getRoomInfo requests: the failed first fetch and the retry.
        // Any extra fetch breaks this count.
        assertTrue(server.requests().toString(), server.requests().stream().filter(r -> r.contains("getRoomInfo")).count() == 2);
    }
}
