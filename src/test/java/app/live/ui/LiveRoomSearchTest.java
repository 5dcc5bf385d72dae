package app.live.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The live search's result page: its tabs count the rooms and anchors found, its first tab lists the rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSearchTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void searchResultsShowTheRoomsFoundInTheLiveTab() throws Exception {
        server.serve("live/search", "{\"code\":0,\"data\":{\"room\":{\"list\":[{\"roomid\":7,\"title\":\"Cat stream\",\"uname\":\"Ann\","
                + "\"online\":12}],\"total_room\":1,\"total_page\":1},\"user\":{\"list\":[],\"total_user\":0,\"total_page\":1}}}");
        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), LiveSearchResultFragment.class,
                        LiveSearchResultFragment.newInstance("cat").getArguments())).setup().get();
        View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> texts(root, new ArrayList<>()).contains("Cat stream"));

        List<String> shown = texts(root, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Cat stream") && shown.contains("Ann") && shown.contains("Live (1)"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("/live/search?"));
    }
}
