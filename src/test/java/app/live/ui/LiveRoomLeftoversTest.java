/*
 * Robolectric tests that open four live-room screens the way the program does and check their jobs
 * against a canned API server. Each test registers JSON replies for endpoint paths with
 * server.serve, builds the screen as an activity, and waits with idleUntil for the asynchronous
 * reply to reach the views. It then clicks through the screen and asserts both the shown text and
 * the request lines the server recorded. JUnit creates a new test instance for each method, so the
 * server field, its replies and its recorded requests never carry from one test to the next.
 */
package app.live.ui;

import static app.live.ui.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the live room's leftover screens, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomLeftoversTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void titleFactoryShowsTheWornTitlePicksAMaterialCountAndFusesIt() throws Exception {
        // The worn title has id 7 and cat 2, and both come back in later requests: owner_id=7 in
        // the materials query and cat=2&id=7 in the fuse request. Its score of 100 and the level
        // bound of 1000 are what the level text shows as "100/1000".
        server.serve("live/getUserWearedTitleDetail", "{\"code\":0,\"data\":{\"name\":\"Star\",\"score\":100,\"count\":1,\"id\":7,\"cat\":2,"
                + "\"levels\":[0,500,1000],\"level_titles\":[{\"img\":\"a.png\"}],\"title\":{\"img\":\"a.png\"},\"price\":50}}");
        // A single material, id 3, so the grid holds exactly one cell. Its id becomes the key of
        // the bubble parameter sent on confirm.
        server.serve("live/getTitleMaterials", "{\"code\":0,\"data\":[{\"id\":3,\"name\":\"Stone\",\"imageUrl\":\"s.png\",\"price\":100,\"maxCount\":5}]}");
        server.serve("live/combineTitle", "{\"code\":0,\"data\":{\"score\":200,\"old_level\":0,\"new_level\":0}}");
        // Hosts the fragment in the stub single-fragment activity. setup() drives the activity
        // through create, start and resume, which lets the fragment fire its requests.
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), LiveTitleFactoryFragment.class, null)).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.verticals);
        // The adapter holds its one item only after the materials reply has been parsed on the
        // main looper. The test therefore polls this count instead of idling the looper once.
        idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Star", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // The materials request must be scoped to the worn title's id, 7.
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getTitleMaterials?owner_id=7"));
        assertEquals("100/1000", ((TextView) activity.findViewById(R.id.title_level_text)).getText().toString());

        // Measuring and laying the grid out is what creates its child views. Without it,
        // getChildAt(0) has nothing to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(0).performClick();
        // Picking the material shows its name with an empty count after the colon, because no
        // count has been chosen yet.
        assertEquals("Stone: ", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.equip).performClick();
        // Runs the posted work that shows the count popup, so getLatestPopupWindow can find it.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first child of the scroll select view is the column that holds one view per count
        // entry.
        ViewGroup numbers = (ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.scroll_select_view)).getChildAt(0);
        assertEquals(6, numbers.getChildCount());
        // The entry at index 1 stands for the count 2, as the bubble in the fuse request below
        // shows.
        numbers.getChildAt(1).performClick();
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();

        // Confirming sends combineTitle. The result AlertDialog only appears after that reply, so
        // waiting for the dialog also waits for the request.
        activity.findViewById(R.id.confirm).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        String request = server.requests().toString();
        // The bubble value is URL-encoded JSON {"3":"2"}, mapping material id 3 to the picked
        // count 2. It sits beside the title's cat 2, id 7 and page 0.
        assertTrue(request, request.contains("combineTitle?cat=2&id=7&page=0&bubble=%7B%223%22%3A%222%22%7D"));
    }

    @Test
    public void attentionRouteOpensTheFollowedAnchorsList() throws Exception {
        // One page of followed anchors holding a single row, so the name Dana is enough to tell
        // the list has loaded.
        server.serve("live/getMyAttentions", "{\"code\":0,\"data\":{\"total_page\":1,\"list\":[{\"uname\":\"Dana\",\"roomid\":9}]}}");
        // Builds the intent through the route, as the program's navigation does. The request
        // carries only the application context.
        Intent intent = new LiveAttentionRoute().buildIntent(new ActionRequest(RuntimeEnvironment.getApplication(), null));
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class, intent).setup().get();
        // Polls until a TextView showing "Dana" exists anywhere under the decor view.
        idleUntil(() -> LiveRoomJobsTest.textView(activity.getWindow().getDecorView(), "Dana") != null);
        assertEquals(activity.getString(R.string.live_my_attention), activity.getTitle().toString());
        // The first request asks for page 1 with 20 items per page.
        assertTrue(server.requests().toString(), server.requests().get(0).contains("getMyAttentions?page=1&page_size=20"));
    }

    @Test
    public void labelEditorMarksTheFavouriteAreasAddsOneFromATabAndSavesThem() throws Exception {
        // Area 5 is already a favourite, so it starts selected. The area list adds area 6, marked
        // hot, under the same parent 1.
        server.serve("live/getFavTag", "{\"code\":0,\"data\":{\"tags\":[{\"id\":5,\"parent_id\":1,\"name\":\"Chat\"}]}}");
        server.serve("live/getAreaListByParentId", "{\"code\":0,\"data\":[{\"id\":5,\"parent_id\":1,\"name\":\"Chat\"},{\"id\":6,\"parent_id\":1,\"name\":\"Sing\",\"is_hot\":1}]}");
        server.serve("live/setFavTag", "{\"code\":0,\"data\":{}}");
        final com.bilibili.bililive.videoliveplayer.ui.live.label.LiveLabelEditActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.label.LiveLabelEditActivity.class).setup().get();
        // The second tags view only appears once the area list arrives, so the test checks it is
        // non-null before counting its two children.
        idleUntil(() -> activity.findViewById(R.id.tags_view_2) != null && ((ViewGroup) activity.findViewById(R.id.tags_view_2)).getChildCount() == 2);
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.tags_view_2);
        // The favourite area 5 is preselected.
        assertTrue(tags.getChildAt(0).isSelected());
        tags.getChildAt(1).performClick();
        assertTrue(tags.getChildAt(1).isSelected());
        // After the click, the selection holds the favourite 5 and the newly picked 6.
        assertEquals(2, activity.selectedAreas.size());

        activity.findViewById(R.id.save_labels).performClick();
        // Saving finishes the activity only after the setFavTag reply arrives.
        idleUntil(activity::isFinishing);
        // The selected ids go out comma-joined under bgm, with the comma URL-encoded as %2C.
        assertTrue(server.requests().toString(), server.requests().toString().contains("setFavTag?bgm=5%2C6"));
        // A successful save hands RESULT_OK back to the caller.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void allLivesListsTheRoomsAndHidesTheViewerCountOfARoundRoom() throws Exception {
        // Room 1 is an ordinary live room with 12 viewers online. Room 2 is a round room with
        // round_status 1 and no owner or online count.
        server.serve("live/getLiveRoomList", "{\"code\":0,\"data\":[{\"room_id\":1,\"title\":\"Live one\",\"online\":12,\"owner\":{\"name\":\"Ann\"}},"
                + "{\"room_id\":2,\"title\":\"Replay\",\"is_round\":true,\"round_status\":1}]}");
        final com.bilibili.bililive.videoliveplayer.ui.live.LiveAllActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.LiveAllActivity.class).setup().get();
        // Waiting on the second room's title makes sure both rows are bound.
        idleUntil(() -> LiveRoomJobsTest.textView(activity.getWindow().getDecorView(), "Replay") != null);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The room list is the first view under the activity's content frame.
        RecyclerView rooms = (RecyclerView) content.getChildAt(0);
        assertEquals("Live one", ((TextView) rooms.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Ann", ((TextView) rooms.getChildAt(0).findViewById(R.id.owner)).getText().toString());
        assertEquals(View.VISIBLE, rooms.getChildAt(0).findViewById(R.id.popularity).getVisibility());
        // The round room hides its popularity view, while the live room keeps it visible.
        assertEquals(View.GONE, rooms.getChildAt(1).findViewById(R.id.popularity).getVisibility());
    }
}
