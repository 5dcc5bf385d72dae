/*
 * Opens the live areas activity in a visible window and serves its areas, room list and favourite
 * tags. It then clicks the shown favourite tag and checks the intent that click starts. Lookups
 * walk the view tree and match only shown views, so text in hidden pages or panels does not count.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaVideoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The live areas screen: the live home first, its rooms and its area panel, whose favourite tag opens that tag's rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomHomeTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Walks depth-first, parent before children. A hidden parent is still descended into, but
     * isShown also checks every ancestor, so its children are not added either.
     */
    private static List<View> views(View view, List<View> into) {
        if (view.isShown()) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static TextView shownText(View root, String text) {
        for (View view : views(root, new ArrayList<>())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        // Null when no shown TextView has exactly this text.
        return null;
    }

    @Test
    public void liveHomeShowsTheRoomsAndItsAreaPanelOpensAFavouriteTagsRooms() throws Exception {
        server.serve("live/getLiveAreas", "{\"code\":0,\"data\":[{\"id\":2,\"name\":\"Games\"}]}");
        server.serve("live/getLiveRoomList", "{\"code\":0,\"data\":[{\"roomid\":7,\"title\":\"Night stream\"}]}");
        server.serve("live/getFavTag", "{\"code\":0,\"data\":{\"tags\":[{\"id\":33,\"parent_id\":2,\"name\":\"Painting\"}]}}");
        // visible() puts the activity's window on screen, which isShown needs before any view can
        // count.
        LiveAreaActivity activity = Robolectric.buildActivity(LiveAreaActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> shownText(root, "Night stream") != null && shownText(root, "Painting") != null);

        assertTrue(shownText(root, "Night stream") != null);
        assertTrue(shownText(root, "Games") != null);
        shownText(root, "Painting").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveAreaVideoListActivity.class.getName(), opened.getComponent().getClassName());
        // The served favourite tag id 33 travels as area_id, with the fav flag set.
        assertEquals(33, opened.getIntExtra("area_id", 0));
        assertTrue(opened.getBooleanExtra("fav", false));
    }
}
