/*
 * Opens each series list screen inside StubSingleFragmentActivity with its argument Bundle and
 * waits until a known title shows. It then checks what the screen sent to the server rule. open is
 * the common path: it builds the host from createIntent and waits with idleUntil on
 * BangumiJobsTest.showsText. shown fetches the hosted fragment from the container, so tests can
 * call its refresh, load-more or order methods directly. Calling server.serve again between steps
 * changes the answer for later requests of that path, which is how the reload tests tell the first
 * load from the second.
 */
package app.live.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The series list screens, each opened in the generic host as the router opens it and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BangumiListsTest {
    /**
     * JUnit gives every test method a fresh rule, so request indexes such as get(0) count from
     * that test's first request.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /** Opens the fragment in the generic host and checks that the text shows; gives the host's window. */
    static View open(Class<? extends Fragment> fragment, Bundle args, String text) throws Exception {
        // setup drives create, start and resume, so the fragment is attached and has sent its
        // first request before the wait starts.
        Activity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragment, args)).setup().get();
        final View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, text));
        // The text is the assertion message, so a failure names the text that never appeared.
        assertTrue(text, BangumiJobsTest.showsText(root, text));
        return root;
    }

    @Test
    public void followRecommendListsTheSeries() throws Exception {
        server.serve("api/follow/recommend", "[{\"seasonId\":\"5\",\"title\":\"Summer Wars\",\"favouritesOld\":12}]");
        open(BangumiFollowRecommendFragment.class, null, "Summer Wars");
    }

    @Test
    public void categoryStylesListTheTags() throws Exception {
        server.serve("api/category/style", "{\"result\":[{\"mId\":\"7\",\"mName\":\"Mecha\"}],\"pages\":1,\"total\":1}");
        open(BangumiCategoryStyleFragment.class, null, "Mecha");
    }

    @Test
    public void sponsorRecommendListsTheSponsoredSeries() throws Exception {
        server.serve("api/sponsor/seasons", "{\"result\":{\"list\":[{\"seasonId\":\"3\",\"title\":\"Rain Town\",\"newestIndex\":\"2\"}],\"pages\":1}}");
        View root = open(SponsorRecommendFragment.class, null, "Rain Town");
        // The sponsor seasons request must carry filter=1.
        assertTrue(server.requests().get(0), server.requests().get(0).contains("filter=1"));
    }

    @Test
    public void movieIndexListsTheMoviesOfTheFirstFilter() throws Exception {
        server.serve("api/movie/filter", "{\"indexType\":[{\"id\":2,\"name\":\"Newest\"}],\"areas\":[{\"id\":0,\"name\":\"All areas\"}]}");
        server.serve("api/movie/index", "{\"list\":[{\"movieId\":1,\"title\":\"Your Tale\"}],\"pages\":1}");
        View root = open(MovieIndexFragment.class, null, "Your Tale");
        // Index 1 is the second request: the filter comes first, and the index request must use
        // the first indexType's id, 2, as its sort.
        String index = server.requests().get(1);
        assertTrue(index, index.startsWith("GET /api/movie/index") && index.contains("sort=2"));
    }

    @Test
    public void domesticHomeShowsTheLatestSeriesAndTheVideos() throws Exception {
        server.serve("api/home/domestic", "{\"latestBangumis\":[{\"seasonId\":\"1\",\"title\":\"Home Grown\"}]}");
        server.serve("api/ugc/videos", "[{\"aid\":9,\"title\":\"Fan Cut\"}]");
        // The domestic home loads two sources: the home answer for the latest series and the
        // videos list. The wait is on the video title, and the series title is checked after it.
        View root = openDomesticHome("Fan Cut");
        assertTrue(BangumiJobsTest.showsText(root, "Home Grown"));
    }

    @Test
    public void editorRecommendListsThePicks() throws Exception {
        server.serve("api/recommend/list", "[{\"id\":4,\"title\":\"Editors Pick\",\"cursor\":4}]");
        open(EditorRecommendFragment.class, new Bundle(), "Editors Pick");
    }

    @Test
    public void reviewDataShowsTheMediaLoadedByItsId() throws Exception {
        server.serve("review/media", "{\"code\":0,\"data\":{\"mediaId\":28,\"title\":\"Spring Show\",\"typeName\":\"TV\",\"publish\":{}}}");
        Bundle args = new Bundle();
        args.putInt("", 28);
        View root = open(ReviewDataFragment.class, args, "Spring Show");
        // The id 28 put in the arguments must reach the request as media_id=28.
        assertTrue(server.requests().get(0), server.requests().get(0).contains("media_id=28"));
    }

    @Test
    public void commentAppealWaitsForAChoiceThenSendsTheChosenReason() throws Exception {
        server.serve("review/appeal", "{\"code\":0}");
        com.bilibili.bangumi.api.review.UserReview review = new com.bilibili.bangumi.api.review.UserReview();
        review.reviewId = 77;
        review.reviewType = 1;
        Bundle args = new Bundle();
        args.putParcelable("", review);
        Activity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ReviewCommentAppealFragment.class, args)).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the reason row, whose text is "review appeal reality 2".
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "review appeal reality 2"));
        // the submit waits for a reason to be chosen
        assertTrue(!activity.findViewById(R.id.submit).isEnabled());
        // Tapping that row chooses it. The submit button must then be enabled and laid out with a
        // size.
        findText(root, "review appeal reality 2").performClick();
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        assertTrue(BangumiJobsTest.shownWithSize(activity.findViewById(R.id.submit)));
        activity.findViewById(R.id.submit).performClick();
        ApiServerRule.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        String body = server.bodies().get(0);
        // The body must carry the review's id and reason 2. With reviewType 1 set on the review,
        // it must also carry type=2.
        assertTrue(body, body.contains("review_id=77") && body.contains("reason=2") && body.contains("type=2"));
    }

    @Test
    public void cinemaTabShowsItsModules() throws Exception {
        server.serve("api/cinema/documentary", "{\"modules\":[{\"title\":\"Nature\",\"style\":\"list\",\"head\":{\"title\":\"Nature\"},"
                + "\"items\":[{\"title\":\"Deep Sea\",\"link\":\"http://example.invalid/1\"}]}]}");
        server.serve("api/ugc/videos", "[{\"aid\":9,\"title\":\"Whale Cut\"}]");
        // The CinemaSubItem's first value, 5, must appear as tid=5 in the request for the first
        // page of videos.
        View root = open(CinemaCommonFragment.class,
                CinemaCommonFragment.newArguments(new com.bilibili.bangumi.ui.cinema.CinemaSubItem(5, "doc", "", "Docs")), "Whale Cut");
        assertTrue(BangumiJobsTest.showsText(root, "Deep Sea"));
        assertTrue(BangumiJobsTest.showsText(root, "Whale Cut"));
        assertTrue(server.requests().toString(), server.requests().contains("GET /api/ugc/videos?tid=5&page=1"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void cinemaHomeShowsItsModulesAndTheFall() throws Exception {
        server.serve("api/cinema/home", "{\"modules\":[{\"title\":\"Hot\",\"style\":\"list\",\"items\":[{\"title\":\"Big Film\"}]},"
                + "{\"title\":\"New\",\"style\":\"card\",\"items\":[{\"title\":\"Card One\"},{\"title\":\"Card Two\"}]}]}");
        server.serve("api/cinema/fall", "{\"title\":\"Daily\",\"list\":[{\"title\":\"Fall Pick\",\"cursor\":\"8\"}]}");
        // The card style with two items supplies the card view whose foreground is checked below.
        View root = open(CinemaHomeFragment.class, null, "Fall Pick");
        assertTrue(BangumiJobsTest.showsText(root, "Big Film"));
        // a card's round corner lies over its cover and text: a shape with a clear middle
        FrameLayout card = (FrameLayout) root.findViewById(R.id.bangumi_card_view_holder_view);
        // The foreground must be a GradientDrawable whose fill is Color.TRANSPARENT.
        assertTrue(((GradientDrawable) card.getForeground()).getColor().getDefaultColor() == Color.TRANSPARENT);
    }

    @Test
    public void movieWeekendListsTheFalls() throws Exception {
        server.serve("api/movie/weekend", "[{\"id\":1,\"title\":\"Sunday Film\",\"cursor\":\"1\"}]");
        open(MovieWeekendFragment.class, null, "Sunday Film");
    }

    /** The user pulls the list of the screen shown in the host down to refresh it. */
    static void pullToRefresh(View root) {
        ((BaseSwipeRefreshFragment) shown(root)).onRefresh();
    }

    /** The fragment that the host of this screen's root shows. */
    static android.support.v4.app.Fragment shown(View root) {
        // getContext on the container gives the host activity, and the cast treats that context as
        // the FragmentActivity itself. The fragment is then looked up by the container id.
        android.support.v4.app.FragmentActivity activity = (android.support.v4.app.FragmentActivity) root.findViewById(R.id.stub_fragment_container).getContext();
        return activity.getSupportFragmentManager().findFragmentById(R.id.stub_fragment_container);
    }

    /** Opens the domestic home as its tab opens it, once it shows the given text. */
    private View openDomesticHome(String text) throws Exception {
        Bundle args = new Bundle();
        args.putInt("", 3);
        return open(BangumiDomesticFragment.class, args, text);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void cinemaHomeAndMovieWeekendRefreshReloadTheirFallsAfterTheLastPage() throws Exception {
        // The no-more footer text marks an empty fall, and open waits for it. A new answer is then
        // served, and a pull to refresh must load it. Refresh must therefore restart paging even
        // after the last page was reached.
        String end = RuntimeEnvironment.getApplication().getString(R.string.bangumi_footer_no_more);
        server.serve("api/cinema/home", "{\"modules\":[{\"title\":\"Hot\",\"style\":\"list\",\"items\":[{\"title\":\"Big Film\"}]}]}");
        server.serve("api/cinema/fall", "{\"list\":[]}");
        View home = open(CinemaHomeFragment.class, null, end);
        server.serve("api/cinema/fall", "{\"list\":[{\"title\":\"Fall Pick\",\"cursor\":\"8\"}]}");
        pullToRefresh(home);
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(home, "Fall Pick"));

        // The same check for the weekend list, with an empty array as the first answer.
        server.serve("api/movie/weekend", "[]");
        View weekend = open(MovieWeekendFragment.class, null, end);
        server.serve("api/movie/weekend", "[{\"id\":1,\"title\":\"Sunday Film\",\"cursor\":\"1\"}]");
        pullToRefresh(weekend);
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(weekend, "Sunday Film"));
    }

    @Test
    public void oldCategoryListsTheSeriesOfItsTag() throws Exception {
        server.serve("api/category/tag", "{\"result\":{\"tag\":{\"name\":\"Mecha\"},\"list\":[{\"seasonId\":\"2\",\"title\":\"Iron Giant\",\"newestIndex\":\"3\"}]},\"pages\":1}");
        Bundle args = new Bundle();
        args.putString("", "12");
        View root = open(BangumiCategoryOldFragment.class, args, "Iron Giant");
        // The tag id "12" passed as a string argument must appear as tag_id=12 in the first
        // request.
        assertTrue(server.requests().get(0), server.requests().get(0).contains("tag_id=12"));
    }

    @Test
    public void shortReviewsListTheMediasReviews() throws Exception {
        server.serve("review/media/short_reviews", "{\"code\":0,\"data\":{\"total\":1,\"cursor\":\"c2\","
                + "\"reviews\":[{\"reviewId\":5,\"reviewContent\":\"Loved it\",\"author\":{\"name\":\"Ann\"}}]}}");
        com.bilibili.bangumi.api.review.ReviewMediaDetail media = new com.bilibili.bangumi.api.review.ReviewMediaDetail();
        media.mediaId = 28;
        // newInstance builds the argument Bundle, and open passes it to the host, which creates
        // its own instance. The test does not check the second argument, 1.
        Fragment fragment = ShortReviewListFragment.newInstance(media, 1);
        View root = open(ShortReviewListFragment.class, fragment.getArguments(), "Loved it");
        assertTrue(server.requests().get(0), server.requests().get(0).contains("media_id=28"));
    }

    @Test
    public void searchResultsListTheSeriesTheKeywordFinds() throws Exception {
        server.serve("api/search", "{\"items\":[{\"title\":\"Moon Tale\",\"info\":\"12 episodes\"}],\"totalPages\":1}");
        Bundle args = new Bundle();
        args.putString("", "moon");
        args.putInt("type", 7);
        View root = open(BangumiSearchResultFragment.class, args, "Moon Tale");
        // The keyword from the string argument must reach the request as keyword=moon; the test
        // does not check the type 7.
        assertTrue(server.requests().get(0), server.requests().get(0).contains("keyword=moon"));
    }

    /**
     * Same depth-first walk as showsText, but it returns the first TextView with exactly this
     * text, shown or not, or null.
     */
    static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void oldCategoryReloadsInTheNewOrderAfterTheLastPage() throws Exception {
        server.serve("api/category/tag", "{\"result\":{\"list\":[{\"seasonId\":\"2\",\"title\":\"Iron Giant\",\"newestIndex\":\"3\"}]},\"pages\":1}");
        Bundle args = new Bundle();
        args.putString("", "12");
        View root = open(BangumiCategoryOldFragment.class, args, "Iron Giant");
        // The answer is replaced before setOrder, so the reload shows Giant Robo. Request 1 must
        // carry order=2.
        server.serve("api/category/tag", "{\"result\":{\"list\":[{\"seasonId\":\"4\",\"title\":\"Giant Robo\",\"newestIndex\":\"1\"}]},\"pages\":1}");
        // the sort menu's choice, as its listener hands it on
        ((BangumiCategoryOldFragment) shown(root)).setOrder(2);
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "Giant Robo"));
        assertTrue(server.requests().toString(), server.requests().get(1).contains("order=2"));
    }

    @Test
    public void domesticHomeSpacesTheMiddleOfThreeSeriesEvenly() throws Exception {
        server.serve("api/home/domestic", "{\"latestBangumis\":[{\"seasonId\":\"1\",\"title\":\"Left\"},"
                + "{\"seasonId\":\"2\",\"title\":\"Middle\"},{\"seasonId\":\"3\",\"title\":\"Right\"}]}");
        View root = openDomesticHome("Middle");
        // The middle of three items must have equal space on both sides.
        android.support.v7.widget.RecyclerView list = ((BangumiDomesticFragment) shown(root)).getRecyclerView();
        assertSpacedEvenly(list, findText(root, "Middle"));
    }

    static void assertSpacedEvenly(android.support.v7.widget.RecyclerView list, View inner) {
        View item = inner;
        // Climbs to the list's direct child, because the layout manager keeps decoration widths
        // per item view.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        int left = list.getLayoutManager().getLeftDecorationWidth(item);
        // The left inset must be above 0 and equal to the right one. The message gives both widths
        // if the check fails.
        assertTrue(left + " " + list.getLayoutManager().getRightDecorationWidth(item),
                left > 0 && left == list.getLayoutManager().getRightDecorationWidth(item));
    }

    @Test
    public void domesticHomeRefreshReloadsTheVideosAfterTheirLastPage() throws Exception {
        server.serve("api/home/domestic", "{\"latestBangumis\":[{\"seasonId\":\"1\",\"title\":\"Home Grown\"}]}");
        server.serve("api/ugc/videos", "[{\"aid\":9,\"title\":\"Fan Cut\"}]");
        View root = openDomesticHome("Fan Cut");
        BangumiDomesticFragment fragment = (BangumiDomesticFragment) shown(root);
        server.serve("api/ugc/videos", "[]");
        // loadMore is answered with an empty page. Three requests have been recorded once it is
        // handled: the home answer, the first videos page and the empty page.
        fragment.loadMore();
        ApiServerRule.idleUntil(() -> server.requests().size() == 3);
        server.serve("api/ugc/videos", "[{\"aid\":10,\"title\":\"New Cut\"}]");
        fragment.onRefresh();
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "New Cut"));
        // After onRefresh, the fifth request (index 4) must ask for page=1 again, so the refresh
        // restarts video paging after it had run out.
        assertTrue(server.requests().get(4), server.requests().get(4).contains("page=1"));
    }

    @Test
    public void domesticHomesHeadBannersSlideByThemselvesWhileShown() throws Exception {
        // Two head banners for the domestic home. An empty videos answer keeps the list short.
        server.serve("api/home/domestic", "{\"ad\":{\"head\":[{\"id\":\"1\",\"cover\":\"" + server.url() + "/a.png\"},"
                + "{\"id\":\"2\",\"cover\":\"" + server.url() + "/b.png\"}]},\"latestBangumis\":[{\"seasonId\":\"1\",\"title\":\"Home Grown\"}]}");
        server.serve("api/ugc/videos", "[]");
        BangumiJobsTest.assertBannerSlidesWhileShown(openDomesticHome("Home Grown"));
    }

    @Test
    public void cinemaTabsOwnBannersSlideByThemselvesWhileShown() throws Exception {
        // The cinema tab's banners come in its own answer's banners list, not under an ad head.
        // The wait is on the module item "Deep Sea".
        server.serve("api/cinema/documentary", "{\"banners\":[{\"cover\":\"" + server.url() + "/a.png\"},{\"cover\":\"" + server.url() + "/b.png\"}],"
                + "\"modules\":[{\"title\":\"Nature\",\"style\":\"list\",\"head\":{\"title\":\"Nature\"},\"items\":[{\"title\":\"Deep Sea\"}]}]}");
        server.serve("api/ugc/videos", "[]");
        BangumiJobsTest.assertBannerSlidesWhileShown(open(CinemaCommonFragment.class,
                CinemaCommonFragment.newArguments(new com.bilibili.bangumi.ui.cinema.CinemaSubItem(5, "doc", "", "Docs")), "Deep Sea"));
    }
}
