/*
 * Robolectric tests of the following home screen's tabs as seen by a signed-in user. Each test
 * serves canned JSON for the feed and live-room paths through the server rule. It then finds its
 * tab with tab() and checks two things: the query the tab sent, and the card texts read by
 * FollowingColumnShareJobsTest.cardTexts. tab() signs in before it builds the activity, so every
 * tab loads as user 42.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The following home page's tabs, as a signed-in user sees them. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTabsJobsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * rule.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Signs in as user 42, then starts a StubSingleFragmentActivity hosting FollowingHomeFragment.
     * Returns the first child fragment of the activity's fragment 0 that is an instance of type.
     */
    static Fragment tab(Class<? extends Fragment> type) {
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(42, "key", new UserInfo());
        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), FollowingHomeFragment.class, null)).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // A tab that was never created fails the test here instead of returning null.
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void homeTabShowsTheLiveRoomsAboveTheTabsFeed() throws Exception {
        // The card field is itself a JSON string inside the JSON answer, hence the doubled
        // escapes.
        server.serve("following/tab", "{\"code\":0,\"data\":{\"has_more\":1,\"cards\":["
                + "{\"type\":4,\"card\":\"{\\\"item\\\":{\\\"content\\\":\\\"Day out\\\"}}\",\"description\":{\"dynamicId\":10,\"uid\":77}}]}}");
        server.serve("following/live_rooms", "{\"code\":0,\"data\":[{\"title\":\"Live now\"}]}");
        final Fragment home = tab(HomeTabFragment.class);
        // One live room plus one feed card make two texts, so the wait ends only once both answers
        // are on screen.
        ApiServerRule.idleUntil(() -> FollowingColumnShareJobsTest.cardTexts(home).size() >= 2);
        // The home tab asks the feed for tab=0; the whole request log is the failure message.
        assertTrue(server.requests().toString(), server.requests().toString().contains("tab=0"));
        // The live room's title comes before the feed card's text.
        assertEquals("[Live now, Day out]", FollowingColumnShareJobsTest.cardTexts(home).toString());
    }

    @Test
    public void videoTabShowsItsTabsFeed() throws Exception {
        server.serve("following/tab", "{\"code\":0,\"data\":{\"has_more\":0,\"cards\":["
                + "{\"type\":4,\"card\":\"{\\\"item\\\":{\\\"content\\\":\\\"Clip\\\"}}\",\"description\":{\"dynamicId\":11,\"uid\":77}}]}}");
        final Fragment videos = tab(VideoTabFragment.class);
        ApiServerRule.idleUntil(() -> FollowingColumnShareJobsTest.cardTexts(videos).size() >= 1);
        // The video tab asks the feed for tab=8.
        assertTrue(server.requests().toString(), server.requests().toString().contains("tab=8"));
        assertEquals("Clip", FollowingColumnShareJobsTest.cardTexts(videos).get(0));
    }

    @Test
    public void videoTabAsksForTheNextPageWhileTheServerHasMore() throws Exception {
        server.serve("following/tab", "{\"code\":0,\"data\":{\"has_more\":1,\"cards\":["
                + "{\"type\":4,\"card\":\"{\\\"item\\\":{\\\"content\\\":\\\"Clip\\\"}}\",\"description\":{\"dynamicId\":11,\"uid\":77}}]}}");
        final VideoTabFragment videos = (VideoTabFragment) tab(VideoTabFragment.class);
        ApiServerRule.idleUntil(() -> FollowingColumnShareJobsTest.cardTexts(videos).size() >= 1);
        // The first answer had has_more 1, so a further loadData asks for the next page, which
        // carries page=2.
        videos.loadData();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("page=2"));
    }

    @Test
    public void aTabShowsItsErrorViewWhenItsFirstPageFailsToLoad() throws Exception {
        final Fragment home = tab(HomeTabFragment.class);
        // No feed answer is served here, so the first load is expected to fail, showing the error
        // view and no cards.
        ApiServerRule.idleUntil(() -> home.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(0, FollowingColumnShareJobsTest.cardTexts(home).size());
    }
}
