package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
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

/** The clip detail screen: the presenter loads the clip, shows it and puts the clip player into its card. */
@RunWith(RobolectricTestRunner.class)
public class ClipPlayerJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void clipDetailShowsTheClipAndPutsThePlayerIntoItsCard() throws Exception {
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
        play.performClick();
        ApiServerRule.idleUntil(() -> {
            layout(list);
            return findPlayer(activity) != null;
        });

        Fragment player = findPlayer(activity);
        assertTrue(player.isAdded());
        assertEquals(R.id.content_layout, ((View) player.getView().getParent()).getId());
    }

    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static Fragment findPlayer(ClipDetailActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClipPlayerFragment && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
