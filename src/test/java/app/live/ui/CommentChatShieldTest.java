/*
 * Drives the streamer's shield-word panel against a fake API server: the camera activity is
 * opened, its panel loads two words, and the test taps the remove icon on one row, then checks
 * that the list drops to one word and that the last request posted that word.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.bilibililive.ui.livestreaming.CameraStreamingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The streamer's shield words: listed from the server, and a tapped one is taken off. */
@RunWith(RobolectricTestRunner.class)
public class CommentChatShieldTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void shieldPanelListsTheRoomsWordsAndTakesATappedOneOff() throws Exception {
        server.serve("live/shield/words", "{\"code\":0,\"data\":[\"spam\",\"ads\"]}");
        // Served before the activity starts, so the update sent by the tap finds its reply.
        server.serve("live/shield/update", "{\"code\":0,\"data\":[\"ads\"]}");
        CameraStreamingActivity activity = Robolectric.buildActivity(CameraStreamingActivity.class,
                CameraStreamingActivity.createIntent(RuntimeEnvironment.getApplication(), 5)).setup().get();
        ShieldFragment fragment = (ShieldFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The words arrive asynchronously, so this waits for the adapter to hold both before
        // asserting.
        ApiServerRule.idleUntil(() -> fragment.listView.getAdapter().getCount() == 2);
        // the newest word first
        assertEquals("ads", fragment.listView.getAdapter().getItem(0));

        ListView list = fragment.listView;
        // Rows exist as children only once the list lays them out, so this waits apart from the
        // adapter count.
        ApiServerRule.idleUntil(() -> list.getChildCount() == 2);
        // With the newest word first, index 1 holds the older word.
        android.view.View row = list.getChildAt(1);
        assertEquals("spam", ((TextView) row.findViewById(R.id.text)).getText().toString());
        android.view.View remove = row.findViewById(R.id.icon);
        // performClick works even on a hidden or zero-sized view, so this checks the icon is
        // really visible.
        assertTrue(remove.isShown() && remove.getWidth() > 0 && remove.getHeight() > 0);
        remove.performClick();
        ApiServerRule.idleUntil(() -> list.getAdapter().getCount() == 1);
        // The request log is the failure message.
        assertTrue(server.requests().toString(), server.requests().get(server.requests().size() - 1).startsWith("POST /live/shield/update"));
        assertTrue(server.bodies().get(server.bodies().size() - 1), server.bodies().get(server.bodies().size() - 1).contains("word=spam"));
        assertTrue(server.bodies().get(server.bodies().size() - 1).contains("type=0"));
    }
}
