/*
 * Opens LiveSearchResultFragment for the query "cat" in a single-fragment host. The canned
 * live/search answer holds one room and no anchors. The test checks that the room's title, its
 * anchor's name and the tab label "Live (1)", built from total_room, are shown.
 */
package app.live.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The live search's result page: its tabs count the rooms and anchors found, its first tab lists the rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSearchTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void searchResultsShowTheRoomsFoundInTheLiveTab() throws Exception {
        server.serve("live/search", "{\"code\":0,\"data\":{\"room\":{\"list\":[{\"roomid\":7,\"title\":\"Cat stream\",\"uname\":\"Ann\","
                + "\"online\":12}],\"total_room\":1,\"total_page\":1},\"user\":{\"list\":[],\"total_user\":0,\"total_page\":1}}}");
        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), LiveSearchResultFragment.class,
                        LiveSearchResultFragment.newInstance("cat").getArguments())).setup().get();
        View root = activity.getWindow().getDecorView();
        // texts returns a List here, so contains needs a view whose whole text equals "Cat
        // stream", not just text that includes it.
        ApiServerRule.idleUntil(() -> LiveRoomJobsTest.texts(root).contains("Cat stream"));

        List<String> shown = LiveRoomJobsTest.texts(root);
        // "Live (1)" comes from total_room 1. The anchors tab, with total_user 0, is not checked.
        assertTrue(shown.toString(), shown.contains("Cat stream") && shown.contains("Ann") && shown.contains("Live (1)"));
        // Only the path is matched; the query parameters that follow it are not pinned.
        assertTrue(server.requests().toString(), server.requests().toString().contains("/live/search?"));
    }
}
