/*
 * Drives the series screens and dialogs under Robolectric. Each test builds an activity, dialog or
 * fragment, lets the main looper run, and then walks the view tree to find what is on screen.
 * Tests register JSON answers with server.serve before they build the screen, because a screen
 * asks for its data while it starts. Afterwards they read back requests() and bodies().
 * ApiServerRule.idleUntil runs the looper until a condition holds, so the checks after it see the
 * loaded data. BangumiListsTest also calls several of the static helpers here.
 */
package app.live.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;



/** The series (bangumi) screens, opened as the program opens them and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BangumiJobsTest {
    /**
     * JUnit wraps each test with this rule. It builds a new test instance for every test method,
     * so no test sees answers or requests left over from another.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Depth-first search for a TextView whose whole text equals the string exactly, so "Spring
     * Show" does not match "Spring Show 2". A match counts only if isShown holds, meaning the view
     * and all its ancestors are visible. A matching hidden view returns false, and the caller's
     * loop moves on to the next sibling.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A control that the user can see and tap: shown, with a size above 0 once laid out, and a word if it is a text. */
    static boolean shownWithSize(View view) {
        // Width and height stay 0 until a layout pass has run, so callers idle the looper first. A
        // view that is not a TextView passes the last clause automatically.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && (!(view instanceof TextView) || ((TextView) view).getText().length() > 0);
    }

    /** Taps the middle of a view as a finger does: the touch goes down its window to whatever takes it there. */
    static void tap(View view) {
        // getLocationInWindow gives the top-left corner in window coordinates, which is the frame
        // the root's dispatchTouchEvent works in. Adding half the size aims at the centre: a
        // 100×40 view at (20, 300) is hit at (70, 320).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Both events share one down time, giving a zero-length press. Dispatching from the
            // root lets normal hit testing choose the receiver, so a view lying on top would take
            // the tap instead.
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // View posts the click from ACTION_UP instead of running it inline, so idling runs the
        // click before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour a view is drawn on: the first plain background, in its current state, from the view up. */
    static int groundOf(View view) {
        // getCurrent picks the drawable for the view's present state. For a state-list background,
        // that gives the pressed or selected item rather than the list itself.
        android.graphics.drawable.Drawable ground = view.getBackground() == null ? null : view.getBackground().getCurrent();
        if (ground instanceof android.graphics.drawable.ColorDrawable) {
            return ((android.graphics.drawable.ColorDrawable) ground).getColor();
        }
        if (ground instanceof android.graphics.drawable.GradientDrawable) {
            // A GradientDrawable's colour is read as the default colour of its ColorStateList,
            // whatever the view's state.
            return ((android.graphics.drawable.GradientDrawable) ground).getColor().getDefaultColor();
        }
        // With no plain-colour background, the search moves to the parent. A view with a clear
        // background therefore reports the colour of the container behind it.
        return groundOf((View) view.getParent());
    }

    /**
     * Depth-first search that returns the first Banner in the tree, or null if there is none. For
     * a view that is not a ViewGroup, the loop condition ends the search at once.
     */
    static tv.danmaku.bili.widget.Banner bannerIn(View view) {
        if (view instanceof tv.danmaku.bili.widget.Banner) {
            return (tv.danmaku.bili.widget.Banner) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tv.danmaku.bili.widget.Banner found = bannerIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The banner row under the view shows one of its two banners, and turns to the other by itself once the flip time has passed. */
    static void assertBannerSlidesWhileShown(View root) {
        tv.danmaku.bili.widget.Banner banner = bannerIn(root);
        int shown = banner.getCurrentItem();
        // The page count is checked before time moves, so a banner with other than two pages fails
        // here.
        assertTrue(banner.isShown() && banner.getCount() == 2);
        // idleFor advances the looper clock by six seconds and runs any delayed flip the banner
        // posted. With two pages the next index is 1 - shown, so page 0 becomes 1 and page 1
        // becomes 0.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        org.junit.Assert.assertEquals(1 - shown, banner.getCurrentItem());
    }

    /**
     * The message is checked after both show and applyMessage. The ok button must run the positive
     * listener, and the cancel button must leave the dialog dismissed.
     */
    @Test
    public void sponsorActionDialogShowsItsMessageAndRunsItsAction() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SponsorActionDialog dialog = new SponsorActionDialog(activity);
        final boolean[] confirmed = {false};
        dialog.setMessage("Sponsor this series?");
        dialog.setPositiveListener(v -> confirmed[0] = true);
        dialog.show();
        dialog.applyMessage();
        View root = dialog.getWindow().getDecorView();
        assertTrue(showsText(root, "Sponsor this series?"));
        // performClick calls the listener directly, without touch dispatch. The one-element array
        // lets the lambda record the call.
        root.findViewById(R.id.bottom_ok).performClick();
        assertTrue(confirmed[0]);
        root.findViewById(R.id.bottom_cancel).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void chargeFailWindowShowsTheFailureAndCloses() {
        android.support.v4.app.FragmentActivity activity =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // The expected text is the sx string formatted with the label "order 42" and the current
        // account's mid. The check therefore follows whatever mid AccountManager reports.
        ChargeFailFragment fragment = ChargeFailFragment.newInstance("order 42");
        fragment.showIn(activity.getSupportFragmentManager());
        // Lets pending fragment work run so that getDialog has a dialog to return.
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment.getDialog().getWindow().getDecorView();
        assertTrue(showsText(root, activity.getString(R.string.sx, "order 42",
                String.valueOf(AccountManager.get(activity).getMid()))));
        root.findViewById(R.id.ic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A dismissed dialog fragment may already have dropped its dialog, so either null or not
        // showing counts as closed.
        assertTrue(fragment.getDialog() == null || !fragment.getDialog().isShowing());
    }

    /**
     * The first submit has no type chosen and must send nothing. After the first type is picked
     * and content is typed, the submit posts a form. Its decoded body must carry the content, the
     * tag, and the media's title and id.
     */
    @Test
    public void reviewFeedbackSendsWhatTheUserWroteAndCloses() throws Exception {
        server.serve("x/feedback/add", "{\"code\":0}");
        com.bilibili.bangumi.api.review.ReviewMediaBase media = new com.bilibili.bangumi.api.review.ReviewMediaBase();
        media.mediaId = 28;
        media.title = "Spring Show";
        final android.app.Activity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.createIntent(
                        org.robolectric.RuntimeEnvironment.getApplication(), ReviewFeedbackFragment.class,
                        com.bilibili.bangumi.ui.feedback.BaseBangumiFeedbackFragment.buildArguments(media))).setup().get();
        android.widget.RadioGroup types = (android.widget.RadioGroup) activity.findViewById(R.id.feedback_types);
        assertTrue(types.getChildCount() > 0);
        activity.findViewById(R.id.feedback_submit).performClick();
        assertTrue(server.requests().isEmpty());
        types.getChildAt(0).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.feedback_content)).setText("wrong cover");
        activity.findViewById(R.id.feedback_submit).performClick();
        // Runs the looper until finish has been called on the host activity.
        ApiServerRule.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(server.requests().get(0).startsWith("POST /x/feedback/add"));
        // The form body is URL-encoded, so it is decoded before matching text that has spaces,
        // such as "current name Spring Show".
        String body = java.net.URLDecoder.decode(server.bodies().get(0), "UTF-8");
        assertTrue(body, body.contains("wrong cover") && body.contains("tag_id=391"));
        assertTrue(body, body.contains("current name Spring Show") && body.contains("current id 28"));
    }

    /**
     * Same flow as the review feedback test, but with an empty argument Bundle and no content
     * typed. Only the tag expected in the body differs.
     */
    @Test
    public void seriesFeedbackSendsItsOwnTag() throws Exception {
        server.serve("x/feedback/add", "{\"code\":0}");
        android.app.Activity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.createIntent(
                        org.robolectric.RuntimeEnvironment.getApplication(), BangumiFeedbackFragment.class, new android.os.Bundle()))
                .setup().get();
        ((android.widget.RadioGroup) activity.findViewById(R.id.feedback_types)).getChildAt(0).performClick();
        activity.findViewById(R.id.feedback_submit).performClick();
        ApiServerRule.idleUntil(activity::isFinishing);
        assertTrue(java.net.URLDecoder.decode(server.bodies().get(0), "UTF-8").contains("tag_id=162"));
    }

    @Test
    public void seriesHomeTabShowsTheLatestSeries() throws Exception {
        // The answer is served before MainActivity is built, because its series tab asks for
        // api/home while starting. The title of a section from mSections must show next to the
        // latest series.
        server.serve("api/home", "{\"latestBangumis\":[{\"seasonId\":\"11\",\"title\":\"Spring Show\",\"watchingCount\":5}],"
                + "\"mSections\":[{\"mTitle\":\"Editors pick\",\"mFalls\":[{\"id\":3,\"title\":\"Autumn Tale\"}]}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> showsText(root, "Spring Show"));
        assertTrue(showsText(root, "Spring Show"));
        assertTrue(showsText(root, "Editors pick"));
        assertTrue(server.requests().contains("GET /api/home"));
    }

    @Test
    public void endPageLabelsEachRecommendedSeasonWithItsEpisodeCount() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EndPageRecommendView page = new EndPageRecommendView(activity);
        activity.setContentView(page);
        // Each season maps to one label. A, with index SP, gets the playable-count label. B is
        // marked finished and gets the finish label with its totalCount 12. C gets the update
        // label with its index 7.
        page.bindData("Spring Show", "", "11", com.alibaba.fastjson.JSON.parseObject("{\"list\":[{\"title\":\"A\",\"newestEpIndex\":\"SP\"},"
                + "{\"title\":\"B\",\"newestEpIndex\":\"3\",\"isFinish\":true,\"totalCount\":12},{\"title\":\"C\",\"newestEpIndex\":\"7\"}]}",
                com.bilibili.bangumi.api.uniform.BangumiUniformRecommend.class));
        // Waits on the first label; the other two are checked once it has appeared.
        ApiServerRule.idleUntil(() -> showsText(page, "bangumi playable count ep SP"));
        assertTrue(showsText(page, "bangumi finish template 12"));
        assertTrue(showsText(page, "bangumi episode update template 7"));
    }

    @Test
    public void endPageLeavesNoEpisodeLabelOnASeasonWithoutOne() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        EndPageRecommendView page = new EndPageRecommendView(activity);
        activity.setContentView(page);
        StringBuilder list = new StringBuilder("{\"list\":[");
        // Eleven seasons with an index come first, which puts the one without newestEpIndex at
        // position 11, past the first screenful. Its holder is bound only after scrolling and may
        // be recycled from a labelled season. An empty label therefore shows that old text is
        // cleared.
        for (int i = 0; i < 11; i++) {
            list.append("{\"title\":\"S").append(i).append("\",\"newestEpIndex\":\"7\"},");
        }
        list.append("{\"title\":\"Last\"}]}");
        page.bindData("Spring Show", "", "11", com.alibaba.fastjson.JSON.parseObject(list.toString(),
                com.bilibili.bangumi.api.uniform.BangumiUniformRecommend.class));
        ApiServerRule.idleUntil(() -> showsText(page, "S0"));
        android.support.v7.widget.RecyclerView row = (android.support.v7.widget.RecyclerView) page.findViewById(R.id.recommend_recyclerView);
        // Scrolls 60 pixels at a time, at most 40 times (2400 pixels in all), until position 11
        // has a holder.
        for (int i = 0; i < 40 && row.findViewHolderForAdapterPosition(11) == null; i++) {
            row.scrollBy(60, 0);
        }
        ApiServerRule.idleUntil(() -> showsText(page, "Last"));
        TextView label = (TextView) row.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.playable_count);
        assertTrue(label.getText().toString(), label.getText().length() == 0);
    }

    @Test
    public void sponsorDialogHandsOnTheChosenAmount() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.bilibili.bangumi.api.BangumiSponsorRankList ranks = new com.bilibili.bangumi.api.BangumiSponsorRankList();
        // mTotalPayUsers is set; the test does not check it.
        ranks.mTotalPayUsers = 3;
        SponsorDialog dialog = new SponsorDialog(activity).setRankList(ranks);
        final int[] amount = {0};
        dialog.setListener(new SponsorDialog.SponsorListener() {
            public void onAmountSelected(int chosen) {
                amount[0] = chosen;
            }

            public void onRankClicked() {
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();
        assertTrue(shownWithSize(root.findViewById(R.id.pay_sponsor_submit)));
        // Submitting with no choice made hands on 10.
        root.findViewById(R.id.pay_sponsor_submit).performClick();
        assertTrue(amount[0] == 10);
        // Choosing the 50 row and submitting again hands on 50. With no unit price set, the
        // summary uses its no-price form with the amount.
        root.findViewById(R.id.sponsor_flower_50).performClick();
        root.findViewById(R.id.pay_sponsor_submit).performClick();
        assertTrue(amount[0] == 50);
        TextView summary = (TextView) root.findViewById(R.id.pay_sponsor_summary);
        org.junit.Assert.assertEquals("sponsor summary no price 50", summary.getText().toString());
        // the chosen amount's row stands apart from the others, and reads
        TextView chosen = (TextView) root.findViewById(R.id.sponsor_flower_50);
        // groundOf reads each row's background in its current state. The chosen row must therefore
        // resolve to a different colour from the unchosen 10 row.
        assertTrue(groundOf(chosen) != groundOf(root.findViewById(R.id.sponsor_flower_10)));
        // The text colour against that ground must reach a ratio of 4.5, the WCAG minimum for
        // normal-size text.
        assertTrue(CoreScreensJobsTest.contrast(chosen.getCurrentTextColor(), groundOf(chosen)) >= 4.5);
        // With a unit price of 2, choosing 50 again gives the summary amount 50 and total 100,
        // since 50 × 2 = 100.
        dialog.setUnitPrice("2");
        root.findViewById(R.id.sponsor_flower_50).performClick();
        org.junit.Assert.assertEquals("sponsor summary 50 100", summary.getText().toString());
    }

    @Test
    public void seasonDownloadDialogConfirmsWithTheFollowChoice() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.bilibili.bangumi.api.uniform.BangumiUniformSeason season = new com.bilibili.bangumi.api.uniform.BangumiUniformSeason();
        season.title = "Spring Show";
        SeasonDownloadDialog dialog = new SeasonDownloadDialog(activity, season);
        // A Boolean array starting at null lets the check tell "never called" apart from a false
        // choice.
        final Boolean[] follow = {null};
        dialog.setConfirmListener(checked -> follow[0] = checked);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertTrue(showsText(root, "Spring Show"));
        // Layout runs on the looper, and sizes read before this idle would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        TextView box = (TextView) root.findViewById(R.id.check_box);
        assertTrue(box.isShown() && box.getWidth() > 0 && box.getHeight() > 0);
        // Index 0 of getCompoundDrawables is the left drawable. Its fill colour before the click
        // marks the box's starting state.
        int checkedColor = ((android.graphics.drawable.GradientDrawable) box.getCompoundDrawables()[0]).getColor().getDefaultColor();
        box.performClick();
        assertTrue(checkedColor != ((android.graphics.drawable.GradientDrawable) box.getCompoundDrawables()[0]).getColor().getDefaultColor());
        assertTrue(shownWithSize(root.findViewById(R.id.dialog_confirm)));
        root.findViewById(R.id.dialog_confirm).performClick();
        // After one click, confirm must hand on false. Boolean.FALSE.equals also fails if the
        // listener never ran.
        assertTrue(Boolean.FALSE.equals(follow[0]));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void seriesHomeTabShowsItsHeadBannersAndTheirRetry() throws Exception {
        // The first head item is flagged as an ad and ad location, so the ad tag view must show.
        // The cover URLs point at the server rule's own address, and the retry text must show on
        // screen.
        server.serve("api/home", "{\"ad\":{\"head\":[{\"id\":\"1\",\"cover\":\"" + server.url() + "/a.png\",\"isAd\":true,\"isAdLoc\":true},"
                + "{\"id\":\"2\",\"cover\":\"" + server.url() + "/b.png\"}]},"
                + "\"latestBangumis\":[{\"seasonId\":\"11\",\"title\":\"Spring Show\"}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        ApiServerRule.idleUntil(() -> showsText(root, "Spring Show"));
        assertTrue(root.findViewById(R.id.ad_tag).isShown());
        assertTrue(showsText(root, activity.getString(R.string.retry)));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void seriesHomeTabLaysOutEachSectionAfterTheLatestSeries() throws Exception {
        server.serve("api/home", "{\"latestBangumis\":[{\"seasonId\":\"11\",\"title\":\"Spring Show\"},"
                + "{\"seasonId\":\"12\",\"title\":\"Summer Show\"},{\"seasonId\":\"13\",\"title\":\"Winter Show\"}],"
                + "\"mSections\":[{\"mTitle\":\"Editors pick\",\"mFalls\":[{\"id\":3,\"title\":\"Autumn Tale\"}]},"
                + "{\"mTitle\":\"Empty\",\"mFalls\":[]},{\"mTitle\":\"New this week\",\"mFalls\":[{\"id\":4,\"title\":\"Snow Song\"}]}]}");
        final View root = ClipJobsTest.launcherTab(BangumiHomeFragment.class).getView();
        ApiServerRule.idleUntil(() -> showsText(root, "Winter Show"));
        assertTrue(showsText(root, "Editors pick"));
        // a section with nothing in it shows nothing, and the one after it still shows
        assertTrue(!showsText(root, "Empty"));
        assertTrue(showsText(root, "New this week"));
    }

    @Test
    public void seriesHomeTabStopsItsSpinnerOnAnErrorAnswer() throws Exception {
        // No answer is served for api/home here. Once the request has gone out, the loading view
        // must stay shown while the refresh layout's own indicator has stopped.
        final BangumiHomeFragment tab = ClipJobsTest.launcherTab(BangumiHomeFragment.class);
        ApiServerRule.idleUntil(() -> tab.loadingView.isShown());
        // One more second of looper time lets the answer to the request be handled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(server.requests().contains("GET /api/home"));
        assertTrue(tab.loadingView.isShown());
        assertTrue(!tab.getRefreshLayout().isRefreshing());
    }

    @Test
    public void seriesHomeTabsHeadBannersSlideByThemselvesWhileShown() throws Exception {
        // Two head banners with covers at the server rule's address. The shared helper then checks
        // the automatic flip.
        server.serve("api/home", "{\"ad\":{\"head\":[{\"id\":\"1\",\"cover\":\"" + server.url() + "/a.png\"},"
                + "{\"id\":\"2\",\"cover\":\"" + server.url() + "/b.png\"}]},\"latestBangumis\":[{\"seasonId\":\"11\",\"title\":\"Spring Show\"}]}");
        final View root = ClipJobsTest.launcherTab(BangumiHomeFragment.class).getView();
        ApiServerRule.idleUntil(() -> showsText(root, "Spring Show"));
        assertBannerSlidesWhileShown(root);
    }
}
