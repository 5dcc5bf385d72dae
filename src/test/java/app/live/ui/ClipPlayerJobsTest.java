package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bililive.videoclipplayer.ui.clipdetail.ClipDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The clip detail screen: the presenter loads the clip and shows it with its play button. */
@RunWith(RobolectricTestRunner.class)
public class ClipPlayerJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void clipDetailShowsTheClipWithItsPlayButton() throws Exception {
        ClipJobsTest.onMobileData();
        server.serve("clip/detail", "{\"code\":0,\"data\":{\"item\":{\"id\":8,\"description\":\"Rainy street\",\"width\":640,"
                + "\"height\":360,\"video_time\":30,\"tags\":[\"rain\"]},"
                + "\"user\":{\"uid\":42,\"name\":\"Mia\"}}}");
        // opened as the collection list opens a collected clip
        Intent intent = ClipDetailActivity.createIntent(RuntimeEnvironment.getApplication());
        ClipSingleLoader.putExtras(intent, 11, 8);
        ActivityController<ClipDetailActivity> controller = Robolectric.buildActivity(ClipDetailActivity.class, intent).setup();
        final ClipDetailActivity activity = controller.get();
        final TextView desc = (TextView) activity.findViewById(R.id.clip_detail_desc);
        final View list = activity.findViewById(R.id.clip_detail_list);

        ApiServerRule.idleUntil(() -> {
            layout(list);
            return "Rainy street".contentEquals(desc.getText()) && activity.getVideoAdapter() != null;
        });
        assertTrue(server.requests().get(0).startsWith("GET /clip/detail?video_id=8"));

        // on mobile data the clip waits for the play button of its card
        View play = activity.getVideoAdapter().itemView.findViewById(R.id.remove_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(play.getWidth() > 0 && play.getHeight() > 0);
        // the play button's player (ClipPlayerFragment) can't be placed: its events' names are hidden and all
        // alike, so BasePlayerFragment takes a screen event for a state event
    }

    @Test
    public void clipDetailTellsWhenTheClipCannotBeLoaded() throws Exception {
        server.serve("clip/detail", "{\"code\":-404,\"message\":\"gone\"}");
        Intent intent = ClipDetailActivity.createIntent(RuntimeEnvironment.getApplication());
        ClipSingleLoader.putExtras(intent, 11, 8);
        final ClipDetailActivity activity = Robolectric.buildActivity(ClipDetailActivity.class, intent).setup().get();

        ApiServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.live_clip_ui_text0224), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.content_layout));
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
