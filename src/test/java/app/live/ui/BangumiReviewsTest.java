/*
 * Robolectric tests that open the review, cinema, movie and follow screens and check what they
 * show. Each test first tells the ApiServerRule which JSON body to return for each API path. It
 * then opens the screen through BangumiListsTest.open, passing the arguments and a text the screen
 * is expected to show. Checks then search the view tree for texts with BangumiJobsTest.showsText,
 * read the request lines the server recorded, or lay a RecyclerView out by hand to read its rows.
 * Some tests serve a new body for a path partway through, and they expect the next request for
 * that path to get it.
 */
package app.live.ui;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.review.ReviewMediaDetail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The review pages, the cinema and movie homes and the follow home, each opened in the generic host and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BangumiReviewsTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Depth-first search that checks a view itself before its children, in child order. It returns
     * the first RecyclerView it meets, so the search never looks inside a list it has already
     * found. It returns null when the tree holds no RecyclerView.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The review home and editor screens take their arguments as a single int under the key
     * "TYPE".
     */
    private static Bundle type(int type) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        return args;
    }

    @Test
    public void cinemaMineListsTheFollowedSeries() throws Exception {
        server.serve("api/cinema/follow", "{\"result\":[{\"seasonId\":\"8\",\"title\":\"Night Train\",\"isStarted\":false,\"pubTimeShow\":\"soon\"}],\"pages\":1}");
        BangumiListsTest.open(BangumiCinemaMineFragment.class, null, "Night Train");
    }

    /**
     * The h2000dp qualifier makes the screen very tall, so rows far down the list (the fall
     * entries and the banner's retry) are laid out and their texts can be found.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void cinemaTabShowsItsRegionsModulesAndBannersRetryThenTheFall() throws Exception {
        // The banner image points at server.url(), so its load goes to the test server rather than
        // to the network. The retry check below is what the test expects of this banner.
        server.serve("api/cinema/index", "{\"banners\":[{\"cover\":\"" + server.url() + "/a.png\"}],\"regions\":[{\"title\":\"Movie\"},{\"title\":\"Drama\"}],"
                + "\"modules\":[{\"title\":\"Hot\",\"style\":\"list\",\"items\":[{\"title\":\"Big Film\"}]}],\"nextCursor\":\"1\"}");
        server.serve("api/cinema/fall", "{\"list\":[{\"title\":\"Fall Pick\",\"cursor\":\"8\"}]}");
        // The open only returns once the fall's item is shown, so both requests have been answered
        // before the checks below run.
        View root = BangumiListsTest.open(CinemaTabFragment.class, null, "Fall Pick");
        assertTrue(BangumiJobsTest.showsText(root, "Big Film"));
        assertTrue(BangumiJobsTest.showsText(root, "Drama"));
        assertTrue(BangumiJobsTest.showsText(root, root.getContext().getString(R.string.retry)));
        // The index is the first recorded request, so the fall request must be the second line.
        // The whole request list is the failure message, so a wrong order is easy to see.
        assertTrue(server.requests().toString(), server.requests().get(1).startsWith("GET /api/cinema/fall"));
    }

    @Test
    public void cinemaMineListsEmptyWhenARefreshFindsNoSeriesLeft() throws Exception {
        // The first body has a single followed series, so the later empty body is what makes the
        // list empty.
        server.serve("api/cinema/follow", "{\"result\":[{\"seasonId\":\"8\",\"title\":\"Night Train\"}],\"pages\":1}");
        View root = BangumiListsTest.open(BangumiCinemaMineFragment.class, null, "Night Train");
        // every series was unfollowed elsewhere
        server.serve("api/cinema/follow", "{\"result\":[],\"pages\":1}");
        BangumiListsTest.pullToRefresh(root);
        // The first wait proves the refresh reached the server. The second waits until the old row
        // has gone from the screen, which can only happen once the reply is handled.
        ApiServerRule.idleUntil(() -> server.requests().size() == 2);
        ApiServerRule.idleUntil(() -> !BangumiJobsTest.showsText(root, "Night Train"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void cinemaTabRefreshReloadsTheFallAfterItsLastPage() throws Exception {
        server.serve("api/cinema/index", "{\"modules\":[{\"title\":\"Hot\",\"style\":\"list\",\"items\":[{\"title\":\"Big Film\"}]}]}");
        // An empty fall means the screen ends at its no-more footer, so the open waits for the
        // footer text instead of a fall item.
        server.serve("api/cinema/fall", "{\"list\":[]}");
        View root = BangumiListsTest.open(CinemaTabFragment.class, null, org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.bangumi_footer_no_more));
        // A fall item is served only after the last page was reached. The refresh must ask for the
        // fall again and show its item.
        server.serve("api/cinema/fall", "{\"list\":[{\"title\":\"Fall Pick\",\"cursor\":\"8\"}]}");
        BangumiListsTest.pullToRefresh(root);
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "Fall Pick"));
    }

    @Test
    public void followHomeShowsTheRecommendedSeries() throws Exception {
        server.serve("api/follow/home", "{\"recommendBangumi\":{\"videoBeanList\":[{\"seasonId\":\"2\",\"title\":\"Moon Road\"}]}}");
        // The recommend list gets an empty array so that request still has a valid body. Only the
        // series from the home body is expected.
        server.serve("api/recommend/list", "[]");
        BangumiListsTest.open(BangumiFollowHomeFragment.class, null, "Moon Road");
    }

    @Test
    public void movieHomeShowsTheHotMoviesTheFallAndTheBannersRetry() throws Exception {
        server.serve("api/movie/home", "{\"banners\":[{\"img\":\"" + server.url() + "/a.png\",\"isAd\":true,\"isAdLoc\":true}],"
                + "\"hots\":[{\"movieId\":1,\"title\":\"Hot One\"},{\"movieId\":2,\"title\":\"Hot Two\"},"
                + "{\"movieId\":3,\"title\":\"Hot Three\"}],\"falls\":[{\"id\":\"f1\",\"title\":\"Weekend Pick\"}]}");
        server.serve("api/ugc/videos", "[]");
        Bundle args = new Bundle();
        args.putInt("", 3);
        // The open waits for the middle of the three hot titles. The fall title is then checked
        // separately.
        View root = BangumiListsTest.open(MovieHomeFragment.class, args, "Hot Two");
        assertTrue(BangumiJobsTest.showsText(root, "Weekend Pick"));
        assertTrue(BangumiJobsTest.showsText(root, root.getContext().getString(R.string.retry)));
    }

    @Test
    public void reviewHomeListsMyReviews() throws Exception {
        server.serve("review/mine/recommends", "{\"code\":0,\"data\":[{\"reviewId\":3,\"reviewTitle\":\"Worth It\",\"reviewContent\":\"Great\","
                + "\"media\":{\"mediaId\":2,\"title\":\"Town\"},\"voterRating\":{\"score\":8}}]}");
        // The screen is given TYPE 2, and the review title from the body must appear.
        BangumiListsTest.open(ReviewHomeFragment.class, type(2), "Worth It");
    }

    @Test
    public void editorTopicsListTheTopics() throws Exception {
        server.serve("review/editor/topics", "{\"code\":0,\"data\":[{\"id\":1,\"title\":\"Autumn Picks\",\"desc\":\"Five shows\"}]}");
        View root = BangumiListsTest.open(ReviewEditorRecommendFragment.class, type(2), "Autumn Picks");
        // Both the topic's title and its desc text must be rendered.
        assertTrue(BangumiJobsTest.showsText(root, "Five shows"));
    }

    @Test
    public void longReviewsOfAMediaPutTheTopReviewFirst() throws Exception {
        // The top review is the same review as the second entry of reviews. The test expects it in
        // the list's top row, while the other review still appears.
        server.serve("review/media/reviews", "{\"code\":0,\"data\":{\"total\":2,\"reviews\":[{\"reviewId\":1,\"reviewTitle\":\"Second Look\"},"
                + "{\"reviewId\":2,\"reviewTitle\":\"First Look\"}],\"topReview\":{\"reviewId\":2,\"reviewTitle\":\"First Look\"}}}");
        ReviewMediaDetail media = new ReviewMediaDetail();
        media.mediaId = 12;
        Bundle args = new Bundle();
        // The media detail goes in as a Parcelable argument, and its mediaId of 12 must reach the
        // first request as media_id=12.
        args.putParcelable("", media);
        View root = BangumiListsTest.open(LongReviewListFragment.class, args, "Second Look");
        assertTrue(server.requests().get(0), server.requests().get(0).contains("media_id=12"));
        // getChildAt(0) is the first laid-out row of the first RecyclerView in the tree, so "First
        // Look" must be drawn in the topmost row.
        assertTrue(BangumiJobsTest.showsText(list(root).getChildAt(0), "First Look"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void reviewIndexShowsTheMediaTheRecommendedReviewsAndTheBannersRetry() throws Exception {
        server.serve("review/index", "{\"code\":0,\"data\":{\"banners\":[{\"title\":\"Top\",\"imageUrl\":\"" + server.url() + "/a.png\"}],"
                + "\"medias\":[{\"mediaId\":4,\"title\":\"Harbor\",\"score\":9}]}}");
        server.serve("review/recommend", "{\"code\":0,\"data\":[{\"reviewId\":5,\"reviewTitle\":\"Calm Waters\",\"media\":{\"mediaId\":4}}]}");
        // The open waits for the recommended review. The media title and the banner's retry text
        // are then checked separately.
        View root = BangumiListsTest.open(ReviewIndexFragment.class, null, "Calm Waters");
        assertTrue(BangumiJobsTest.showsText(root, "Harbor"));
        assertTrue(BangumiJobsTest.showsText(root, root.getContext().getString(R.string.retry)));
    }

    @Test
    public void feedbackImagesOfferToAddAnImage() throws Exception {
        // Nothing is served here. The 3 given to newArguments is expected to show up in the
        // description text "feedback image desc 3".
        View root = BangumiListsTest.open(BangumiFeedbackImageFragment.class, BangumiFeedbackImageFragment.newArguments(4, 3), "add image");
        assertTrue(BangumiJobsTest.showsText(root, "feedback image desc 3"));
    }

    @Test
    public void reviewRankingListsTheRankedSeriesAndToastsAFailedAnswer() throws Exception {
        // The second media's score of 8 is expected to read "8.0" on screen, and its rank "2"
        // comes from its position (index 1 plus one).
        server.serve("review/ranking", "{\"code\":0,\"result\":[{\"mediaId\":5,\"title\":\"Spring Show\",\"rating\":{\"mediaScore\":9.1,\"voterCount\":20}},"
                + "{\"mediaId\":6,\"title\":\"Night Train\",\"rating\":{\"mediaScore\":8,\"voterCount\":3}}]}");
        // The activity is built directly rather than through open, because the test needs the
        // fragment instance to set a region.
        android.support.v4.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.createIntent(
                        org.robolectric.RuntimeEnvironment.getApplication(), ReviewRankingFragment.class, null)).setup().get();
        // The stub activity places its fragment in R.id.stub_fragment_container.
        final ReviewRankingFragment fragment = (ReviewRankingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.stub_fragment_container);
        com.bilibili.bangumi.api.review.ReviewRankingRegion region = new com.bilibili.bangumi.api.review.ReviewRankingRegion();
        region.id = 2;
        // setRegion starts the load, and the request line must carry region=2.
        fragment.setRegion(region);
        // The adapter is captured once and read again after the second setRegion, so the same
        // adapter must be emptied by the failure.
        final RecyclerView.Adapter<?> adapter = fragment.getRecyclerView().getAdapter();
        ApiServerRule.idleUntil(() -> adapter.getItemCount() == 2);
        assertTrue(server.requests().contains("GET /review/ranking?region=2"));
        RecyclerView ranking = fragment.getRecyclerView();
        // The list is measured and laid out by hand at 1080x1920, so its rows exist as children
        // that can be read.
        ranking.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ranking.layout(0, 0, 1080, 1920);
        View second = ranking.getChildAt(1);
        org.junit.Assert.assertEquals("2", ((android.widget.TextView) second.findViewById(R.id.ranking)).getText().toString());
        org.junit.Assert.assertEquals("Night Train", ((android.widget.TextView) second.findViewById(R.id.title)).getText().toString());
        org.junit.Assert.assertEquals("8.0", ((android.widget.TextView) second.findViewById(R.id.rating)).getText().toString());

        // An error code with a message: when the same region is set again, the list must empty and
        // the message must be the latest toast.
        server.serve("review/ranking", "{\"code\":-404,\"message\":\"no ranking\"}");
        fragment.setRegion(region);
        ApiServerRule.idleUntil(() -> adapter.getItemCount() == 0);
        assertTrue("no ranking".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void reviewIndexSpacesTheMiddleOfThreeMediasEvenly() throws Exception {
        // Three medias, and the middle one is checked for even spacing. The banner has no image.
        server.serve("review/index", "{\"code\":0,\"data\":{\"banners\":[{\"title\":\"Top\"}],\"medias\":[{\"mediaId\":4,\"title\":\"Harbor\"},"
                + "{\"mediaId\":5,\"title\":\"Middle Bay\"},{\"mediaId\":6,\"title\":\"Cove\"}]}}");
        View root = BangumiListsTest.open(ReviewIndexFragment.class, null, "Middle Bay");
        RecyclerView list = list(root);
        BangumiListsTest.assertSpacedEvenly(list, BangumiListsTest.findText(root, "Middle Bay"));
    }

    @Test
    public void followHomeShowsAFollowedSeasonWhoseProgressHasNoLastEpisode() throws Exception {
        // A signed-in account is what makes the screen use the followed list from api/follow/mine;
        // the earlier follow test serves no such path.
        UserInfo user = new UserInfo();
        user.name = "Ann";
        AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()).signIn(5, "key5", user);
        server.serve("api/follow/home", "{}");
        // The followed season has an empty user season, so it has no last-episode data, and its
        // title must still be shown.
        server.serve("api/follow/mine", "{\"mFollowSeasons\":[{\"mSeasonId\":\"4\",\"mTitle\":\"Star Road\",\"mLastEPIndex\":\"5\",\"mUserSeason\":{}}],\"mNoticeList\":[]}");
        server.serve("api/recommend/list", "[]");
        BangumiListsTest.open(BangumiFollowHomeFragment.class, null, "Star Road");
    }

    @Test
    public void movieHomesBannersSlideByThemselvesWhileShownAndAgainOnReturn() throws Exception {
        // Two banners give the banner something to slide to.
        server.serve("api/movie/home", "{\"banners\":[{\"img\":\"" + server.url() + "/a.png\"},{\"img\":\"" + server.url() + "/b.png\"}],"
                + "\"hots\":[{\"movieId\":1,\"title\":\"Hot One\"},{\"movieId\":2,\"title\":\"Hot Two\"},{\"movieId\":3,\"title\":\"Hot Three\"}]}");
        server.serve("api/ugc/videos", "[]");
        Bundle args = new Bundle();
        args.putInt("", 3);
        // The ActivityController is kept so that the host can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity> host =
                org.robolectric.Robolectric.buildActivity(com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.class,
                        com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.createIntent(
                                org.robolectric.RuntimeEnvironment.getApplication(), MovieHomeFragment.class, args)).setup();
        // The decor view is the whole window, so text searches cover the hosted fragment.
        View root = host.get().getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "Hot Two"));
        BangumiJobsTest.assertBannerSlidesWhileShown(root);
        // the user leaves the screen and comes back to it
        host.pause().resume();
        // The banner must slide again after the resume, not only on the first showing.
        BangumiJobsTest.assertBannerSlidesWhileShown(root);
    }

    @Test
    public void cinemaTabsBannersSlideByThemselvesWhileShown() throws Exception {
        server.serve("api/cinema/index", "{\"banners\":[{\"cover\":\"" + server.url() + "/a.png\"},{\"cover\":\"" + server.url() + "/b.png\"}],"
                + "\"regions\":[{\"title\":\"Movie\"}]}");
        // The open waits for the region title, and then the two banners must slide by themselves.
        BangumiJobsTest.assertBannerSlidesWhileShown(BangumiListsTest.open(CinemaTabFragment.class, null, "Movie"));
    }
}
