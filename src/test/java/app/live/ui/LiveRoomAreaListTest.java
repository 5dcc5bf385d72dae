/*
 * Opens the area room list activity in its favourite-tags mode and drives it with served JSON for
 * the favourite tags and the area room list. Each test waits with idleUntil until an expected text
 * shows. It then checks the shown texts, the title, the sub-area bar's visibility and the query
 * strings the server rule recorded. The tests cover the tag row switching rooms, an empty tag list
 * that never asks for rooms, and the different messages for a no-online answer and for a failed
 * load.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaVideoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An area's room list as the live home opens it for the viewer's favourite tags. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomAreaListTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * The intent carries parent area 2 and area 33 with the favourite flag set. The first test
     * expects area_parent_id=2 and area_id=33 in the room request, so these numbers and the first
     * served tag must agree.
     */
    private LiveAreaVideoListActivity openFavourites() {
        return Robolectric.buildActivity(LiveAreaVideoListActivity.class,
                LiveAreaVideoListActivity.createIntent(RuntimeEnvironment.getApplication(), "", 2, 33, true)).setup().get();
    }

    @Test
    public void favouriteTagsListTheFirstTagsRoomsAndAnotherTagLoadsItsOwn() throws Exception {
        server.serve("live/getFavTag", "{\"code\":0,\"data\":{\"tags\":[{\"id\":33,\"parent_id\":2,\"name\":\"Painting\"},"
                + "{\"id\":34,\"parent_id\":2,\"name\":\"Music\"}]}}");
        server.serve("live/getAreaRoomList", "{\"code\":0,\"data\":[{\"id\":1,\"roomid\":7,\"title\":\"Drawing live\",\"uname\":\"Ann\"}]}");
        LiveAreaVideoListActivity activity = openFavourites();
        View root = activity.getWindow().getDecorView();
        // The room title needs both the tag answer and the room answer, so waiting on it also
        // covers the tag names checked below.
        ApiServerRule.idleUntil(() -> LiveRoomJobsTest.texts(root).contains("Drawing live"));

        List<String> shown = LiveRoomJobsTest.texts(root);
        assertTrue(shown.toString(), shown.contains("Painting") && shown.contains("Music") && shown.contains("Ann"));
        assertEquals(activity.getString(R.string.live_fav_tag_title), activity.getTitle().toString());
        // The first room request names the first tag, id 33, under its parent 2, with type 0.
        assertTrue(server.requests().toString(), server.requests().toString().contains("area_parent_id=2&type=0&area_id=33"));

        RecyclerView row = (RecyclerView) activity.findViewById(R.id.sub_area_recycler);
        // Child 1 of the sub-area row is the second tag, Music with id 34, so the click must send
        // a fresh room request with area_id=34 and the same parent and type.
        row.getChildAt(1).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("area_id=34"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("area_parent_id=2&type=0&area_id=34"));
    }

    @Test
    public void withoutFavouriteTagsTheListSaysSoAndHidesTheRow() throws Exception {
        // With an empty tags array the page must show the empty-favourites text and hide the
        // sub-area bar.
        server.serve("live/getFavTag", "{\"code\":0,\"data\":{\"tags\":[]}}");
        LiveAreaVideoListActivity activity = openFavourites();
        View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> LiveRoomJobsTest.texts(root).contains(activity.getString(R.string.live_empty_fav_tag)));

        assertTrue(LiveRoomJobsTest.texts(root).contains(activity.getString(R.string.live_empty_fav_tag)));
        assertEquals(View.GONE, activity.findViewById(R.id.sub_area_bar).getVisibility());
        // No tag means no room request is made at all.
        assertTrue(server.requests().toString(), !server.requests().toString().contains("getAreaRoomList"));
    }

    @Test
    public void anAreaWithNoRoomOnlineSaysSoWhileAFailedLoadSaysItFailed() throws Exception {
        server.serve("live/getFavTag", "{\"code\":0,\"data\":{\"tags\":[{\"id\":33,\"parent_id\":2,\"name\":\"Painting\"}]}}");
        // The test expects this code to produce the no-online-room text, not the load-failed text.
        server.serve("live/getAreaRoomList", "{\"code\":65530,\"message\":\"none online\"}");
        LiveAreaVideoListActivity activity = openFavourites();
        View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> LiveRoomJobsTest.texts(root).contains(activity.getString(R.string.live_no_online_room)));
        assertTrue(LiveRoomJobsTest.texts(root).contains(activity.getString(R.string.live_no_online_room)));

        // The room path is served again with code 500 before the only tag, child 0, is clicked.
        // The reload must then show the load-failed text.
        server.serve("live/getAreaRoomList", "{\"code\":500,\"message\":\"busy\"}");
        ((RecyclerView) activity.findViewById(R.id.sub_area_recycler)).getChildAt(0).performClick();
        ApiServerRule.idleUntil(() -> LiveRoomJobsTest.texts(root).contains(activity.getString(R.string.live_load_failed)));
        assertTrue(LiveRoomJobsTest.texts(root).contains(activity.getString(R.string.live_load_failed)));
    }
}
