/*
 * Robolectric tests of the review detail, season detail and review comment pages. Each test serves
 * JSON for the paths a page asks for, then opens the activity with the intent its own factory or
 * the router builds. It idles until a known text shows. It then asserts on shown texts, text
 * contrast, chip selection, player state, and the requests and bodies the server recorded.
 * openSignedIn serves a season with extra fields and signs user 5 in before opening it. sent
 * filters recorded requests by prefix, while followWords and field look into the view tree and
 * private fields.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.ui.detail.BangumiDetailActivity;
import com.bilibili.bangumi.ui.review.ReviewCommentActivity;
import com.bilibili.bangumi.ui.review.ReviewDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The series' detail pages, each opened with the intent the code builds for it and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BangumiDetailPagesTest {
    /**
     * The rule gives each test its own server and signs the account out. Activities a test leaves
     * open are closed.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the page's decor view once the given text is on screen, because page data arrives
     * from requests on other threads.
     */
    private View start(Class<? extends Activity> type, Intent intent, String text) throws Exception {
        final View root = open(type, intent).getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, text));
        return root;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void reviewDetailShowsTheMediaAndItsReviews() throws Exception {
        server.serve("review/media/detail", "{\"code\":0,\"data\":{\"mediaId\":7,\"title\":\"Sky Town\",\"typeName\":\"Anime\","
                + "\"area\":[\"Japan\"],\"publish\":{\"isStart\":true},\"rating\":{\"mediaScore\":9.5,\"voterCount\":12},"
                + "\"longReview\":{\"total\":1,\"list\":[{\"reviewId\":4,\"reviewTitle\":\"Deep Dive\",\"reviewContent\":\"Long text\"}]},"
                + "\"shortReview\":{\"total\":3,\"list\":[{\"reviewId\":5,\"reviewContent\":\"Loved it\"}]}}}");
        // Waits for the score, then checks both review lists.
        View root = start(ReviewDetailActivity.class, ReviewDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 7), "9.5");
        assertTrue(BangumiJobsTest.showsText(root, "Deep Dive"));
        assertTrue(BangumiJobsTest.showsText(root, "Loved it"));
        // The media id passed to createIntent reaches the query.
        assertTrue(server.requests().toString(), server.requests().get(0).contains("media_id=7"));
    }

    @Test
    public void reviewDetailThatFailsToLoadReloadsOnTap() throws Exception {
        // No JSON is served in this test, so this page is expected to reach its failed state after
        // its one request.
        View root = Robolectric.buildActivity(ReviewDetailActivity.class,
                ReviewDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 9)).setup().get().getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> server.requests().size() == 1);
        final View loading = root.findViewById(R.id.loading_image);
        ApiServerRule.idleUntil(() -> loading.findViewById(tv.danmaku.bili.R.id.failed_image).isShown());
        assertTrue(loading.findViewById(tv.danmaku.bili.R.id.failed_image).isShown());
        ((View) loading.getParent()).performClick();
        ApiServerRule.idleUntil(() -> server.requests().size() == 2);
        // The reload asks again for the same media.
        assertTrue(server.requests().toString(), server.requests().get(1).contains("/review/media/detail?media_id=9"));
    }

    /**
     * Season template: %d sets the second episode's status, and %s splices extra fields into the
     * data object. For example, format(SEASON, 2, "") gives two episodes, both with status 2, and
     * no extras.
     */
    private static final String SEASON = "{\"code\":0,\"data\":{\"seasonId\":\"33\",\"title\":\"Star Road\",\"evaluate\":\"A long trip\","
            + "\"episodes\":[{\"epid\":101,\"index\":\"1\",\"title\":\"Start\",\"status\":2},{\"epid\":102,\"index\":\"2\",\"title\":\"Turn\",\"status\":%d}]%s}}";

    @Test
    public void seasonPageShowsTheSeasonAndPlaysTheEpisodeOpened() throws Exception {
        server.serve("season", String.format(SEASON, 2, ""));
        // Opens by episode id 102, the second episode of the season.
        Intent intent = Router.createDetailIntentEpid(RuntimeEnvironment.getApplication(), "102", 0);
        BangumiDetailActivity activity = open(BangumiDetailActivity.class, intent);
        // the episode badge colours are hidden strings, so the player parameters fail to build: the player reports an error
        ApiServerRule.idleUntil(() -> activity.getPlayerState() == -1);
        // At this point the player has reported its error, so the page has bound the season.
        View root = activity.getWindow().getDecorView();
        // the season list: the season's card and its episodes
        assertTrue(BangumiJobsTest.showsText(root, "Star Road"));
        assertTrue(BangumiJobsTest.showsText(root, "A long trip"));
        assertTrue(BangumiJobsTest.showsText(root, "Turn"));
        // The title shows the episode that was opened, not the first one.
        assertTrue(activity.titleText.getText().toString(), activity.titleText.getText().toString().contains("Turn"));
        // The season is asked for by the episode id from the intent.
        assertTrue(server.requests().toString(), server.requests().get(0).contains("ep_id=102"));
        // the bar's title and up arrow are light on the dark cover
        assertEquals(0xFFFFFFFF, activity.getToolbar().getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary}).getColor(0, 0));
        // the collapsing bar's own title (the activity title) reads on the cover when open and on the bar's colour when shut
        Object title = field(root.findViewById(R.id.collapsing_toolbar), "collapsingTextHelper");
        // Both backgrounds are read as plain colours; a non-colour drawable would fail the cast.
        int cover = ((android.graphics.drawable.ColorDrawable) root.findViewById(R.id.cover_image).getBackground()).getColor();
        int bar = ((android.graphics.drawable.ColorDrawable) root.findViewById(R.id.appbarlayout).getBackground()).getColor();
        // 4.5 is the WCAG minimum contrast ratio for normal text. The expanded title is checked
        // against the cover and the collapsed title against the bar.
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(((android.content.res.ColorStateList) field(title, "expandedTextColor")).getDefaultColor(), cover) >= 4.5);
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(((android.content.res.ColorStateList) field(title, "collapsedTextColor")).getDefaultColor(), bar) >= 4.5);
        // the episode chips: the chosen one stands apart, its texts and the others' titles read on the chip
        ViewGroup episodes = (ViewGroup) root.findViewById(R.id.recycler_view_2);
        // Child 1 is the opened episode, 102; child 0 is the other.
        View chosen = episodes.getChildAt(1).findViewById(R.id.item_container), other = episodes.getChildAt(0).findViewById(R.id.item_container);
        assertTrue(BangumiJobsTest.groundOf(chosen) != BangumiJobsTest.groundOf(other));
        for (View chip : new View[]{chosen, other}) {
            android.widget.TextView text = (android.widget.TextView) chip.findViewById(R.id.title_text);
            // Both the chosen chip's title and the other chip's title must reach 4.5 against their
            // own ground.
            assertTrue(CoreScreensJobsTest.contrast(text.getCurrentTextColor(), BangumiJobsTest.groundOf(text)) >= 4.5);
        }
        android.widget.TextView index = (android.widget.TextView) chosen.findViewById(R.id.index_text);
        assertTrue(CoreScreensJobsTest.contrast(index.getCurrentTextColor(), BangumiJobsTest.groundOf(index)) >= 4.5);
        // a tap on another episode of the list plays it
        episodes.getChildAt(0).performClick();
        // Idles so that the work posted by the click runs before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.titleText.getText().toString(), activity.titleText.getText().toString().contains("Start"));
        // and its chip becomes the chosen one in place of the one before
        assertTrue(episodes.getChildAt(0).isSelected() && !episodes.getChildAt(1).isSelected());
    }

    @Test
    public void seasonOfASeriesListsItsSeasonsAndOpensAnother() throws Exception {
        // Two seasons are listed: 33, the one shown, and 34.
        server.serve("season", String.format(SEASON, 2, ",\"seasons\":[{\"seasonId\":\"33\",\"title\":\"Part One\"},{\"seasonId\":\"34\",\"title\":\"Part Two\"}]"));
        Intent intent = Router.createDetailIntentEpid(RuntimeEnvironment.getApplication(), "101", 0);
        BangumiDetailActivity activity = open(BangumiDetailActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "Part Two"));
        // Each list child wraps its clickable view at index 0. Tapping the second one must start a
        // new activity.
        ViewGroup seasons = (ViewGroup) root.findViewById(R.id.list);
        ((ViewGroup) seasons.getChildAt(1)).getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so its target class can
        // be checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BangumiDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unpaidPaySeasonShowsItsTipAndIsNotPlayed() throws Exception {
        // A payment block and an unpaid user status are added to the season.
        server.serve("season", String.format(SEASON, 2, ",\"payment\":{\"price\":\"6\",\"tip\":\"Buy to watch\"},\"userStatus\":{\"isPaid\":false}"));
        Intent intent = Router.createDetailIntentEpid(RuntimeEnvironment.getApplication(), "101", 0);
        BangumiDetailActivity activity = open(BangumiDetailActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "Buy to watch"));
        assertTrue(BangumiJobsTest.showsText(root, "Buy to watch"));
        ViewGroup episodes = (ViewGroup) root.findViewById(R.id.recycler_view_2);
        // The tap on the second episode must neither start the player nor send any request.
        episodes.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getPlayerState());
        assertEquals(1, server.requests().size());
    }

    @Test
    public void reviewCommentsListTheReviewsComments() throws Exception {
        // One comment page holding a notice and a single reply.
        server.serve("comment/list", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":20,\"mAmount\":1},"
                + "\"mNotice\":{\"id\":4,\"content\":\"Be kind\"},"
                + "\"mList\":[{\"mRpId\":11,\"mContent\":{\"mMsg\":\"Agreed\"},\"mMember\":{\"mNick\":\"Ann\"}}]}}");
        View root = start(ReviewCommentActivity.class, ReviewCommentActivity.createIntent(RuntimeEnvironment.getApplication(), 21), "Agreed");
        assertTrue(BangumiJobsTest.showsText(root, "Be kind"));
        // The list is fetched by GET with type=16 in its query.
        assertTrue(server.requests().toString(), server.requests().get(0).startsWith("GET /comment/list?") && server.requests().get(0).contains("type=16"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so the owner's
        // class must declare the field itself.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private BangumiDetailActivity openSignedIn(String extra) throws Exception {
        // The second episode's status is 13 instead of 2. The page gets season type 1, the allowBp
        // right and an unfollowed status, and the caller's extra fields are appended last.
        server.serve("season", String.format(SEASON, 13, ",\"seasonType\":1,\"rights\":{\"allowBp\":true},\"userStatus\":{\"isFollowed\":false}" + extra));
        // Signs in before opening, so the page's requests carry user 5 and key5, which the pay
        // body checks rely on.
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(5, "key5", new UserInfo());
        Intent intent = Router.createDetailIntentEpid(RuntimeEnvironment.getApplication(), "102", 0);
        BangumiDetailActivity activity = open(BangumiDetailActivity.class, intent);
        // Waits for the second episode's title, which shows once the season has loaded.
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(activity.getWindow().getDecorView(), "Turn"));
        return activity;
    }

    // the requests of one kind, in the order sent
    private java.util.List<String> sent(String start) {
        // Recorded requests begin with the method and path, so a prefix picks out one kind. A
        // prefix also matches longer paths that start the same way.
        return server.requests().stream().filter(r -> r.startsWith(start)).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void vipOnlyEpisodeIsNotPlayedForAUserWhoIsNotVip() throws Exception {
        BangumiDetailActivity activity = openSignedIn("");
        // Even with everything idle, the opened episode does not start the player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getPlayerState());
        ViewGroup episodes = (ViewGroup) activity.findViewById(R.id.recycler_view_2);
        // Tapping the same episode again leaves the player idle.
        episodes.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getPlayerState());
        // the free episode still plays
        episodes.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.titleText.getText().toString(), activity.titleText.getText().toString().contains("Start"));
    }

    @Test
    public void followActionFollowsTheSeasonAndShowsItFollowed() throws Exception {
        server.serve("api/follow", "{\"code\":0}");
        BangumiDetailActivity activity = openSignedIn("");
        android.widget.TextView label = (android.widget.TextView) activity.findViewById(R.id.follow_label);
        // Before the tap, the label offers to follow.
        assertEquals(activity.getString(R.string.bangumi_season_follow), label.getText().toString());
        assertTrue(BangumiJobsTest.shownWithSize(activity.findViewById(R.id.follow_container)));
        BangumiJobsTest.tap(label);
        ApiServerRule.idleUntil(() -> sent("POST /api/follow").size() == 1);
        // The body must name season 33.
        assertTrue(server.bodies().toString(), server.bodies().contains("mid=&season_id=33"));
        // The label changes only after the follow response is handled.
        ApiServerRule.idleUntil(() -> label.getText().toString().equals(activity.getString(R.string.bangumi_season_followed)));
        assertEquals(activity.getString(R.string.bangumi_season_followed), label.getText().toString());
        // the row shows the followed state once, and a tap on it unfollows
        assertEquals(1, followWords((View) activity.findViewById(R.id.follow_container).getParent(), activity.getString(R.string.bangumi_season_follow)));
        // Served only now, so the unfollow path has an answer when the second tap sends it.
        server.serve("api/unfollow", "{\"code\":0}");
        BangumiJobsTest.tap(label);
        ApiServerRule.idleUntil(() -> sent("POST /api/unfollow").size() == 1);
        ApiServerRule.idleUntil(() -> label.getText().toString().equals(activity.getString(R.string.bangumi_season_follow)));
        // After unfollowing, the row again holds exactly one text that starts with the follow
        // word.
        assertEquals(1, followWords((View) activity.findViewById(R.id.follow_container).getParent(), activity.getString(R.string.bangumi_season_follow)));
    }

    // the shown texts below a view that start with the follow word ("follow" or "followed")
    private static int followWords(View view, String follow) {
        // isShown is false if this view or any ancestor is hidden, so texts inside hidden
        // containers are not counted.
        int count = view instanceof android.widget.TextView && view.isShown()
                && ((android.widget.TextView) view).getText().toString().startsWith(follow) ? 1 : 0;
        // Adds the counts of all descendants, so the result covers the whole subtree below the
        // view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += followWords(((ViewGroup) view).getChildAt(i), follow);
        }
        return count;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void payActionsMakeTheSeasonsPayOrderAndStayUnpaid() throws Exception {
        server.serve("pay/season/order", "{\"code\":0,\"result\":{\"orderId\":\"o1\",\"payPayOrderNo\":\"p1\"}}");
        // A payment block with a price and a tip is added to the signed-in season.
        BangumiDetailActivity activity = openSignedIn(",\"payment\":{\"price\":\"9.9\",\"tip\":\"Buy to watch\"}");
        assertTrue(BangumiJobsTest.shownWithSize(activity.findViewById(R.id.pay_container)));
        BangumiJobsTest.tap(activity.findViewById(R.id.pay_label));
        ApiServerRule.idleUntil(() -> sent("POST /pay/season/order").size() == 1);
        // The body must hold these three parameters in exactly this order.
        assertTrue(server.bodies().toString(), server.bodies().contains("access_key=key5&season_id=33&season_type=1"));
        // the pay button of the season's payment section makes the same order
        assertTrue(BangumiJobsTest.shownWithSize(activity.findViewById(R.id.season_info_view_holder_view_4)));
        BangumiJobsTest.tap(activity.findViewById(R.id.title_view_3));
        // The section's button sends a second order to the same path.
        ApiServerRule.idleUntil(() -> sent("POST /pay/season/order").size() == 2);
        assertEquals(2, sent("POST /pay/season/order").size());
        // Three seconds of looper time pass, and no payment check request may follow.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(server.requests().toString(), 0, sent("GET /pay/season/order/check").size());
        // The tip is still shown, so the season stays unpaid.
        assertTrue(BangumiJobsTest.showsText(activity.getWindow().getDecorView(), "Buy to watch"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void sponsorActionOpensTheSponsorDialogWhosePaymentStaysUnpaid() throws Exception {
        server.serve("sponsor/order", "{\"code\":0,\"result\":{\"orderId\":\"o2\",\"payPayOrderNo\":\"p2\"}}");
        BangumiDetailActivity activity = openSignedIn("");
        assertTrue(BangumiJobsTest.shownWithSize(activity.findViewById(R.id.buy)));
        activity.findViewById(R.id.buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps the most recently shown dialog, which must be the sponsor dialog.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SponsorDialog);
        // each amount to choose, and the custom amount, shows its word
        for (int id : new int[]{R.id.sponsor_flower_5, R.id.sponsor_flower_10, R.id.sponsor_flower_50, R.id.sponsor_flower_450, R.id.sponsor_custom}) {
            assertTrue(BangumiJobsTest.shownWithSize(dialog.findViewById(id)));
        }
        assertTrue(BangumiJobsTest.shownWithSize(dialog.findViewById(R.id.pay_sponsor_submit)));
        dialog.findViewById(R.id.pay_sponsor_submit).performClick();
        // List.contains needs an exact match, so this waits for a request recorded as exactly this
        // method and path.
        ApiServerRule.idleUntil(() -> server.requests().contains("POST /sponsor/order"));
        // With no amount chosen, the order carries amount=10 and the season id.
        assertTrue(server.bodies().toString(), String.join(" ", server.bodies()).contains("amount=10") && String.join(" ", server.bodies()).contains("season_id=33"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // the order's payment is never checked (an earlier test's order, cancelled by this one, may be)
        assertTrue(server.bodies().toString(), !String.join(" ", server.bodies()).contains("order_no=o2"));
    }
}
