package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.Manifest;
import android.provider.MediaStore;

import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingMediaActivity;
import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.column.api.ColumnRankCategory;
import com.bilibili.column.ui.category.ColumnRankCategoryActivity;
import com.bilibili.lib.sharewrapper.selector.ISharePlatformSelector;
import com.bilibili.lib.sharewrapper.selector.SharePlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The following, column and share part's screens, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class FollowingColumnShareJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static RecyclerView laidOut(Dialog dialog, int id) {
        RecyclerView list = (RecyclerView) dialog.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list;
    }

    @Test
    public void sharePickerSplitsThePlatformsInTwoRowsAndAsksForTheChosenOnesData() {
        final List<String> asked = new ArrayList<>();
        ShareManager manager = new ShareManager(activity(), new ShareManager.ShareListenerAdapter() {
            @Override
            public Bundle getShareData(String platformId) {
                asked.add(platformId);
                return null;
            }
        });
        manager.showSelector("Share", ISharePlatformSelector.Style.BOTTOM_V2, SharePlatform.getPlatforms());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView top = laidOut(dialog, R.id.top_list);
        RecyclerView bottom = laidOut(dialog, R.id.bottom_list);
        assertEquals(6, top.getAdapter().getItemCount());
        assertEquals(1, bottom.getAdapter().getItemCount());
        top.getChildAt(1).performClick();
        assertEquals("WEIXIN", asked.get(0));
    }

    /** The texts of the column cards that the fragment's list shows, in order. */
    static List<String> titles(Fragment fragment) throws Exception {
        final RecyclerView list = fragment instanceof BaseSwipeRecyclerViewFragment
                ? ((BaseSwipeRecyclerViewFragment) fragment).getRecyclerView() : (RecyclerView) fragment.getView().findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void columnRanksShowTheCategorysRankedColumnsWithTheirPlaces() throws Exception {
        server.serve("article/rank/list", "{\"code\":0,\"data\":[{\"id\":1,\"title\":\"Gold\",\"templateId\":4},"
                + "{\"id\":2,\"title\":\"Silver\",\"templateId\":4},{\"id\":3,\"title\":\"Bronze\",\"templateId\":4},{\"id\":4,\"title\":\"Fourth\",\"templateId\":4}]}");
        ColumnRankCategory category = new ColumnRankCategory();
        category.id = 9;
        category.name = "Weekly";
        ArrayList<ColumnRankCategory> categories = new ArrayList<>();
        categories.add(category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnRankCategoryActivity.class)
                .putParcelableArrayListExtra(ColumnRankCategoryActivity.EXTRA_CATEGORIES, categories);
        final ColumnRankCategoryActivity activity = Robolectric.buildActivity(ColumnRankCategoryActivity.class, intent).setup().get();
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty() && activity.getSupportFragmentManager().getFragments().size() > 0);
        ApiServerRule.idleUntil(() -> titles(activity.getSupportFragmentManager().getFragments().get(0)).size() == 4);
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(server.requests().get(0), server.requests().get(0).contains("/article/rank/list?") && server.requests().get(0).contains("cid=9"));
        assertEquals("[Gold, Silver, Bronze, Fourth]", titles(page).toString());
        RecyclerView list = ((BaseSwipeRecyclerViewFragment) page).getRecyclerView();
        assertEquals("4", ((TextView) list.getChildAt(3).findViewById(R.id.rank_badge)).getText().toString());
    }

    @Test
    public void authorsColumnsListWhatTheAuthorPublished() throws Exception {
        server.serve("article/space/list", "{\"code\":0,\"data\":{\"list\":[{\"id\":5,\"title\":\"My travels\",\"templateId\":4},"
                + "{\"id\":6,\"title\":\"Three pictures\",\"templateId\":3,\"imageUrls\":[\"a\",\"b\",\"c\"]}]}}");
        Bundle args = new Bundle();
        args.putLong("mid", 77);
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ColumnsAuthorFragment.class, args)).setup().get();
        final Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        fragment.setUserVisibleHint(true);
        ApiServerRule.idleUntil(() -> titles(fragment).size() >= 2);
        assertTrue(server.requests().get(0), server.requests().get(0).contains("/article/space/list?") && server.requests().get(0).contains("mid=77"));
        assertEquals("[My travels, Three pictures]", titles(fragment).subList(0, 2).toString());
    }

    /** Whether the list screen's state view shows its picture, as for a failed page, and not its spinner. */
    private static boolean showsItsPicture(Fragment fragment) {
        View state = ((BaseSwipeRecyclerViewFragment) fragment).loadingView;
        return state.isShown() && state.findViewById(tv.danmaku.bili.R.id.failed_image).getVisibility() == View.VISIBLE;
    }

    private static Fragment visibleInItsHost(Class<? extends Fragment> page, Bundle args) {
        Fragment fragment = Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), page, args)).setup().get().getSupportFragmentManager().getFragments().get(0);
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Test
    public void columnRanksRecommendsAndAuthorsColumnsShowTheirErrorStateWhenThePageFailsToLoad() throws Exception {
        ArrayList<ColumnRankCategory> categories = new ArrayList<>();
        categories.add(new ColumnRankCategory());
        final ColumnRankCategoryActivity ranks = Robolectric.buildActivity(ColumnRankCategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ColumnRankCategoryActivity.class).putParcelableArrayListExtra(ColumnRankCategoryActivity.EXTRA_CATEGORIES, categories)).setup().get();
        ApiServerRule.idleUntil(() -> ranks.getSupportFragmentManager().getFragments().size() > 0 && showsItsPicture(ranks.getSupportFragmentManager().getFragments().get(0)));
        final Fragment recommends = visibleInItsHost(ColumnRecommendFragment.class, ColumnRecommendFragment.newInstance(new com.bilibili.column.api.Column.Category()).getArguments());
        ApiServerRule.idleUntil(() -> showsItsPicture(recommends));
        Bundle author = new Bundle();
        author.putLong("mid", 77);
        final Fragment authors = visibleInItsHost(ColumnsAuthorFragment.class, author);
        ApiServerRule.idleUntil(() -> showsItsPicture(authors));
    }

    @Test
    public void webViewDialogLoadsThePageWithTheSignedParameters() {
        FragmentActivity activity = activity();
        WebViewDialog dialog = new WebViewDialog(activity, "https://example.org/page", 0);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) dialog.findViewById(R.id.webview);
        String loaded = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("?"));
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void followingOptionsOpenTheChosenPageForResultAndClose() {
        FragmentActivity activity = activity();
        Router3.getInstance().register(StringDecoder.decode(new byte[]{}), StubSingleFragmentActivity.class);
        FollowingOptionsDialog dialog = new FollowingOptionsDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View cancel = dialog.findViewById(R.id.cancel);
        assertTrue(cancel.getWidth() > 0 && cancel.getHeight() > 0);
        dialog.findViewById(R.id.following_option_settings).performClick();
        assertTrue(!dialog.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12450, started.requestCode);
        assertEquals(StubSingleFragmentActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void columnRecommendsShowTheRecommendedColumns() throws Exception {
        server.serve("article/recommends/plus", "{\"code\":0,\"aids_len\":2,\"data\":{\"columns\":[{\"id\":11,\"title\":\"Autumn trip\",\"templateId\":4},"
                + "{\"id\":12,\"title\":\"Winter food\",\"templateId\":4}]}}");
        com.bilibili.column.api.Column.Category category = new com.bilibili.column.api.Column.Category();
        category.id = 3;
        Bundle args = ColumnRecommendFragment.newInstance(category).getArguments();
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ColumnRecommendFragment.class, args)).setup().get();
        final ColumnRecommendFragment fragment = (ColumnRecommendFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.setUserVisibleHint(true);
        ApiServerRule.idleUntil(() -> titles(fragment).size() >= 2);
        assertTrue(server.requests().get(0), server.requests().get(0).contains("/article/recommends/plus?") && server.requests().get(0).contains("pn=1"));
        assertEquals("[Autumn trip, Winter food]", titles(fragment).subList(0, 2).toString());
    }

    @Test
    public void columnCategoryListShowsTheCategorysColumnsAfterTheRecommendPage() throws Exception {
        server.serve("article/recommends", "{\"code\":0,\"aids_len\":1,\"data\":[{\"id\":21,\"title\":\"Game review\",\"templateId\":4}]}");
        com.bilibili.column.api.Column.Category games = new com.bilibili.column.api.Column.Category();
        games.id = 7;
        games.name = "Games";
        ArrayList<com.bilibili.column.api.Column.Category> categories = new ArrayList<>();
        categories.add(games);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.bilibili.column.ui.category.ColumnCategoryActivity.class)
                .putParcelableArrayListExtra(com.bilibili.column.ui.category.ColumnCategoryActivity.EXTRA_CATEGORIES, categories);
        final com.bilibili.column.ui.category.ColumnCategoryActivity activity = Robolectric.buildActivity(
                com.bilibili.column.ui.category.ColumnCategoryActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(android.R.id.list);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof ColumnRecommendFragment);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        final Fragment list = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(list instanceof ColumnCategoryListFragment);
        ApiServerRule.idleUntil(() -> titles(list).size() >= 1);
        assertTrue(server.requests().toString(), server.requests().toString().contains("GET /article/recommends?"));
        assertEquals("Game review", titles(list).get(0));
    }

    @Test
    public void columnHomeShowsItsCategoriesAndArticles() throws Exception {
        server.serve("article/home", "{\"code\":0,\"data\":{\"categories\":[{\"id\":2,\"name\":\"Games\"},{\"id\":3,\"name\":\"Food\"}],"
                + "\"articles\":[{\"id\":31,\"title\":\"Tea notes\",\"templateId\":4},{\"id\":32,\"title\":\"Three rivers\",\"templateId\":3},"
                + "{\"id\":34,\"title\":\"Pick of the week\",\"templateId\":4,\"recImage\":\"r.png\"}]}}");
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ColumnHomeFragment.class, null)).setup().get();
        final Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        ApiServerRule.idleUntil(() -> titles(home).size() >= 3);
        assertTrue(server.requests().get(0), server.requests().get(0).startsWith("GET /article/home"));
        assertEquals("[Tea notes, Three rivers, Pick of the week]", titles(home).toString());
        View categories = ((BaseSwipeRecyclerViewFragment) home).getRecyclerView().getChildAt(0);
        assertEquals("Food", ((TextView) ((android.view.ViewGroup) categories).getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anArticleOpensInTheReaderWithWhatTheViewerDidWithIt() throws Exception {
        server.serve("article/detail/userinfo", "{\"code\":0,\"data\":{\"title\":\"Tea notes\",\"mid\":7,\"like\":1,"
                + "\"stats\":{\"like\":5,\"reply\":3,\"favorite\":2}}}");
        FragmentActivity feed = activity();
        CardActionRouter.openCard(feed, 42);
        final com.bilibili.column.ui.detail.ColumnDetailActivity reader = Robolectric.buildActivity(
                com.bilibili.column.ui.detail.ColumnDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        final TextView title = (TextView) reader.findViewById(R.id.title);
        ApiServerRule.idleUntil(() -> title.getText().length() > 0);
        assertTrue(server.requests().get(0), server.requests().get(0).contains("/article/detail/userinfo?") && server.requests().get(0).contains("id=42"));
        assertEquals("Tea notes", title.getText().toString());
        assertEquals(reader.getString(R.string.column_detail_likes, 5), ((TextView) reader.findViewById(R.id.like_count)).getText().toString());
        assertTrue(reader.findViewById(R.id.like_count).isSelected());
        assertEquals(reader.getString(R.string.column_detail_replies, 3), ((TextView) reader.findViewById(R.id.reply_count)).getText().toString());
        WebView page = (WebView) reader.findViewById(R.id.webview);
        assertTrue(((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(page)).getLastLoadedUrl().endsWith("42"));
    }

    /** Opens the column reader on article 9, as a column card does. */
    private static com.bilibili.column.ui.detail.ColumnDetailActivity openReaderOfArticle9() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.bilibili.column.ui.detail.ColumnDetailActivity.class).putExtra("id", 9L);
        return Robolectric.buildActivity(com.bilibili.column.ui.detail.ColumnDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aLikeTheServerRefusesIsTakenBackInTheReader() throws Exception {
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(42, "key", new UserInfo());
        server.serve("article/detail/userinfo", "{\"code\":0,\"data\":{\"title\":\"Tea notes\",\"like\":0,\"stats\":{\"like\":5}}}");
        server.serve("article/like", "{\"code\":65006,\"message\":\"Too many likes\"}");
        final com.bilibili.column.ui.detail.ColumnDetailActivity reader = openReaderOfArticle9();
        final TextView likes = (TextView) reader.findViewById(R.id.like_count);
        ApiServerRule.idleUntil(() -> likes.getText().length() > 0);
        likes.performClick();
        assertEquals(reader.getString(R.string.column_detail_likes, 6), likes.getText().toString());
        assertTrue(likes.isSelected());
        ApiServerRule.idleUntil(() -> !likes.isSelected());
        assertTrue(server.requests().toString(), server.requests().contains("POST /article/like"));
        assertTrue(server.bodies().toString(), server.bodies().toString().contains("type=1"));
        assertEquals(reader.getString(R.string.column_detail_likes, 5), likes.getText().toString());
    }

    @Test
    public void theReaderSaysWhenTheArticleDoesNotExist() throws Exception {
        server.serve("article/detail/userinfo", "{\"code\":-404}");
        final com.bilibili.column.ui.detail.ColumnDetailActivity reader = openReaderOfArticle9();
        final TextView error = (TextView) reader.findViewById(R.id.error_view);
        ApiServerRule.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(reader.getString(R.string.column_detail_not_found), error.getText().toString());
    }

    @Test
    public void aShareIntoAChatSendsTheShareAndTheWordsAddedToThePickedContact() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        server.serveChat("[]");
        Bundle share = new Bundle();
        share.putString(com.bilibili.bililive.im.share.IMShareEntryActivity.EXTRA_TITLE, "Tea notes");
        share.putString(com.bilibili.bililive.im.share.IMShareEntryActivity.EXTRA_URL, "https://example.org/read/42");
        FragmentActivity sharer = activity();
        new ShareEntryRoute().handle(new ActionRequest(sharer, share));
        com.bilibili.bililive.im.share.IMShareEntryActivity entry = Robolectric.buildActivity(
                com.bilibili.bililive.im.share.IMShareEntryActivity.class, shadowOf(sharer).getNextStartedActivity()).setup().get();
        ((ContactsListFragment) entry.getSupportFragmentManager().getFragments().get(0)).onItemClick(1, 7, "Friend", "", null);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Tea notes", ((TextView) popup.findViewById(R.id.share_pop_name)).getText().toString());
        ((android.widget.EditText) popup.findViewById(R.id.input)).setText("worth a read");
        ApiServerRule.idleUntil(() -> server.requests().contains("POST /im/msg_sync"));
        popup.findViewById(R.id.send).performClick();
        assertTrue(entry.isFinishing());
        ApiServerRule.idleUntil(() -> server.bodies().toString().contains("worth a read")
                && server.bodies().toString().contains("Tea notes"));
        String sent = server.bodies().toString();
        assertTrue(sent, sent.contains("Tea notes") && server.requests().contains("POST /im/send_msg"));
    }

    /** The texts of the card rows (title, else the post's text, or notice) that a following feed's list shows, in order. */
    static List<String> cardTexts(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.card_title);
            if (title == null || title.getVisibility() != View.VISIBLE) {
                title = (TextView) list.getChildAt(i).findViewById(R.id.description);
            }
            if (title != null && title.getVisibility() == View.VISIBLE) {
                texts.add(title.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void userSpaceFeedShowsTheUsersDynamicsAndTheEndOfTheList() throws Exception {
        server.serve("following/feed", "{\"code\":0,\"data\":{\"has_more\":0,\"cards\":["
                + "{\"type\":4,\"card\":\"{\\\"item\\\":{\\\"content\\\":\\\"Day out\\\"}}\",\"description\":{\"dynamicId\":10,\"uid\":77}},"
                + "{\"type\":64,\"card\":\"{\\\"title\\\":\\\"Notes\\\"}\",\"description\":{\"dynamicId\":9,\"uid\":77}},"
                + "{\"type\":99,\"card\":\"{}\",\"description\":{\"dynamicId\":8,\"uid\":77}}]}}");
        final Fragment fragment = userSpace();
        ApiServerRule.idleUntil(() -> cardTexts(fragment).size() >= 3);
        assertTrue(server.requests().get(0), server.requests().get(0).contains("/following/feed?") && server.requests().get(0).contains("host_uid=77"));
        assertEquals("[Day out, Notes, " + fragment.getString(R.string.following_no_dy) + "]", cardTexts(fragment).toString());
    }

    private static Fragment userSpace() {
        return Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), FollowingUserSpaceFragment.class,
                        FollowingUserSpaceFragment.newInstance(77, "Ann").getArguments())).setup().get().getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void userSpaceFeedThatShowedItsEndIsRefreshedFromItsFirstDynamicOnATapOfItsPublishBar() throws Exception {
        server.serve("following/feed", "{\"code\":0,\"data\":{\"has_more\":0,\"cards\":["
                + "{\"type\":4,\"card\":\"{\\\"item\\\":{\\\"content\\\":\\\"Day out\\\"}}\",\"description\":{\"dynamicId\":10,\"uid\":77}}]}}");
        final Fragment fragment = userSpace();
        final String end = fragment.getString(R.string.following_no_dy);
        ApiServerRule.idleUntil(() -> cardTexts(fragment).contains(end));
        server.serve("following/feed", "{\"code\":0,\"data\":{\"has_more\":0,\"cards\":["
                + "{\"type\":4,\"card\":\"{\\\"item\\\":{\\\"content\\\":\\\"Night walk\\\"}}\",\"description\":{\"dynamicId\":11,\"uid\":77}}]}}");
        fragment.getView().findViewById(R.id.following_locb_user_space_publish_layout).performClick();
        ApiServerRule.idleUntil(() -> cardTexts(fragment).contains("Night walk"));
        assertTrue(server.requests().get(1), server.requests().get(1).contains("offset_dynamic_id=0"));
        assertEquals("[Night walk, " + end + "]", cardTexts(fragment).toString());
    }

    @Test
    public void launchersFollowingTabShowsTheRecommendedFeedWithEachCardsAgeAndTheNoticeItIsHanded() throws Exception {
        // the cards were posted two hours ago: the server gives the time in seconds
        long twoHoursAgo = System.currentTimeMillis() / 1000 - 2 * 3600 - 60;
        server.serve("following/recommend", "{\"code\":0,\"data\":{\"has_more\":1,\"cards\":["
                + "{\"type\":8,\"card\":\"{\\\"item\\\":{\\\"description\\\":\\\"Sketches\\\"}}\",\"description\":{\"dynamicId\":31,\"uid\":5,\"timestamp\":" + twoHoursAgo + "}},"
                + "{\"type\":17,\"card\":\"{\\\"title\\\":\\\"Night song\\\"}\",\"description\":{\"dynamicId\":30,\"uid\":6,\"timestamp\":" + twoHoursAgo + "}}]}}");
        FollowingHomeFragment home = ClipJobsTest.launcherTab(FollowingHomeFragment.class);
        final Fragment feed = home.getChildFragmentManager().getFragments().get(0);
        ApiServerRule.idleUntil(() -> cardTexts(feed).size() >= 1);
        assertTrue(feed instanceof RecommendFragment);
        String asked = server.requests().stream().filter(r -> r.contains("/following/recommend?")).findFirst().orElse("");
        assertTrue(asked, asked.contains("page=1"));
        assertEquals("[Sketches, Night song]", cardTexts(feed).toString());
        View card = ((RecyclerView) feed.getView().findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(feed.getString(R.string.time_utils_relative_time_2, 2L), ((TextView) card.findViewById(R.id.time)).getText().toString());
        com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo notice = new com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo();
        notice.content = "Event today";
        home.showNotification(notice);
        assertEquals("[Event today, Sketches, Night song]", cardTexts(feed).toString());
    }

    private static Fragment recommendFeed() {
        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), FollowingHomeFragment.class, null)).setup().get();
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void refreshingTheRecommendedFeedReplacesItsCardsAndKeepsOneEndNotice() throws Exception {
        server.serve("following/recommend", "{\"code\":0,\"data\":{\"has_more\":0,\"cards\":["
                + "{\"type\":4,\"card\":\"{\\\"item\\\":{\\\"content\\\":\\\"Day out\\\"}}\",\"description\":{\"dynamicId\":10,\"uid\":77}}]}}");
        final RecommendFragment feed = (RecommendFragment) recommendFeed();
        final String end = feed.getString(R.string.following_card_all_triggered);
        ApiServerRule.idleUntil(() -> cardTexts(feed).contains(end));
        feed.onRefresh();
        ApiServerRule.idleUntil(() -> server.requests().size() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Day out, " + end + "]", cardTexts(feed).toString());
    }

    @Test
    public void recommendedFeedShowsItsErrorViewWhenThePageFailsToLoad() throws Exception {
        final Fragment feed = recommendFeed();
        ApiServerRule.idleUntil(() -> feed.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(0, cardTexts(feed).size());
    }

    /** The following post screen as its route handler opens it from a feed for a result. */
    private static FollowingPublishActivity publishScreen() {
        FragmentActivity feed = activity();
        new FollowingPublishHandler().handle(new ActionRequest(feed, new Bundle()));
        return Robolectric.buildActivity(FollowingPublishActivity.class, shadowOf(feed).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void aTextPostTakesTheTappedEmoticonAndEmojiAndIsPublishedOnceLongEnough() throws Exception {
        server.serve("following/check_text", "{\"code\":0,\"data\":{\"result\":0}}");
        server.serve("following/publish", "{\"code\":0,\"data\":{\"result\":0,\"dynamic_id\":8}}");
        final Fragment tab = FollowingTabsJobsTest.tab(HomeTabFragment.class);
        FollowingPublishActivity screen = publishScreen();
        EditText input = (EditText) screen.findViewById(R.id.publish_input);
        input.setText("Hi");
        screen.findViewById(R.id.publish).performClick();
        assertEquals(screen.getString(R.string.draf_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("check_text"));

        input.setSelection(2);
        final RecyclerView emoticons = (RecyclerView) screen.findViewById(R.id.publish_emoticons).findViewById(R.id.recycler);
        final RecyclerView emojis = (RecyclerView) screen.findViewById(R.id.publish_emojis).findViewById(R.id.recycler);
        ApiServerRule.idleUntil(() -> emoticons.getChildCount() > 0 && emojis.getChildCount() > 0);
        ((ViewGroup) emoticons.getChildAt(0)).getChildAt(0).performClick();
        emojis.getChildAt(0).performClick();
        String text = "Hi" + screen.getResources().getStringArray(R.array.choice_list_adapter_items)[0] + ItemCatalog.getItems(screen)[0].getName();
        assertEquals(text, input.getText().toString());
        screen.findViewById(R.id.publish).performClick();
        // the screen closed once the post was on its way: the following tab shows it once it is published
        ApiServerRule.idleUntil(() -> cardTexts(tab).contains(text));
        assertTrue(screen.isFinishing());
        String publish = URLDecoder.decode(server.bodies().get(server.requests().indexOf("POST /following/publish")), "UTF-8");
        assertTrue(publish, publish.contains("content=" + text));
    }

    @Test
    public void aPhotoPostUploadsThePicturePickedOnItsPickerUnderItsFieldAndFileNameThenPublishesIt() throws Exception {
        java.io.File photo = server.file("a.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        server.serve("following/check_text", "{\"code\":0,\"data\":{\"result\":0}}");
        // the server answers where the uploaded picture can be had: here, a file on this machine
        server.serve("following/upload_image", "{\"code\":0,\"data\":{\"image_url\":\"file://" + photo.getPath() + "\"}}");
        server.serve("following/publish_draw", "{\"code\":0,\"data\":{\"doc_id\":3}}");
        PlayerMediaPickerJobsTest.MediaStoreProvider.paths = Arrays.asList(photo.getPath(), photo.getPath() + ".gone");
        Robolectric.setupContentProvider(PlayerMediaPickerJobsTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final Fragment tab = FollowingTabsJobsTest.tab(HomeTabFragment.class);
        FollowingPublishActivity screen = publishScreen();
        screen.findViewById(R.id.publish_pictures).performClick();
        FollowingMediaActivity picker = Robolectric.buildActivity(FollowingMediaActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        PlayerMediaPickerJobsTest.pictureTick(picker.findViewById(R.id.recycle)).performClick();
        PlayerMediaPickerJobsTest.barButton(picker).performClick();
        assertTrue(picker.isFinishing());

        ((EditText) screen.findViewById(R.id.publish_input)).setText("Sea view");
        screen.findViewById(R.id.publish).performClick();
        ApiServerRule.idleUntil(() -> cardTexts(tab).contains("Sea view"));
        assertTrue(screen.isFinishing());
        String upload = server.bodies().get(server.requests().indexOf("POST /following/upload_image"));
        assertTrue(upload, upload.matches("(?s).*Content-Disposition: form-data; name=\"file_up\"; filename=\"[^\"]+\\.jpg\"\r\n.*"));
        String publish = URLDecoder.decode(server.bodies().get(server.requests().indexOf("POST /following/publish_draw")), "UTF-8");
        assertTrue(publish, publish.contains(photo.getPath()));
        ImageView picture = (ImageView) tab.getView().findViewById(R.id.cover);
        assertEquals(300, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aLiveRoomsShareTellsTheServerTheChannelAndTheRoom() throws Exception {
        server.serve("live/shareCallback", "{\"code\":0,\"data\":{}}");
        AccountManager.get(null).signIn(5, "key", null);
        tv.danmaku.videoplayer.basic.context.PlayerParams params = new tv.danmaku.videoplayer.basic.context.PlayerParams();
        params.a.put("roomId", 7);
        FragmentActivity activity = activity();
        SharePanel panel = new SharePanel(activity);
        panel.setShareParams("", 0, 0, 0, "", params);
        panel.shareTo(activity, "QQ");
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("shareCallback"));
        assertTrue(server.requests().toString(), server.requests().toString().matches(".*POST /live/shareCallback\\?share_name=qq&room_id=7&sign=\\w+.*"));
    }

    @Test
    public void anArticleCardWithoutACoverShowsItsTitleAndCounts() {
        ArticleCardView card = new ArticleCardView(RuntimeEnvironment.getApplication());
        com.bilibili.bilibililive.im.entity.ArticleInfo article = new com.bilibili.bilibililive.im.entity.ArticleInfo();
        article.title = "Notes";
        article.commentNum = 4;
        card.bind(article);
        assertEquals("Notes", ((TextView) card.findViewById(R.id.title)).getText().toString());
        article.mCoverList = new ArrayList<>();
        card.bind(article);
        assertEquals("4", ((TextView) card.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void webViewDialogOpensAPagesRouteOnlyForThePagesOfItsOwnHosts() throws Exception {
        FragmentActivity activity = activity();
        Router3.getInstance().register(StringDecoder.decode(new byte[]{}), StubSingleFragmentActivity.class);
        WebViewDialog dialog = new WebViewDialog(activity, "https://example.org/page", 0);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) dialog.findViewById(R.id.webview);
        java.lang.reflect.Constructor<WebViewDialog.JsBridge> bridge = WebViewDialog.JsBridge.class.getDeclaredConstructor(WebViewDialog.class);
        bridge.setAccessible(true);
        WebViewDialog.JsBridge js = bridge.newInstance(dialog);
        web.loadUrl("https://example.org/page");
        js.openScheme("{\"url\":\"app://room/7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        web.loadUrl("http://127.0.0.1/page");
        js.openScheme("{\"url\":\"app://room/7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("app://room/7", started.getStringExtra("uri"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCommentDeletedFromTheReadersMenuIsToldOfWithAToast() throws Exception {
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(5, "key", null);
        server.serve("article/detail/userinfo", "{\"code\":0,\"data\":{\"title\":\"Tea notes\",\"stats\":{\"reply\":3}}}");
        server.serve("comment/delete", "{\"code\":0}");
        final com.bilibili.column.ui.detail.ColumnDetailActivity reader = openReaderOfArticle9();
        final TextView title = (TextView) reader.findViewById(R.id.title);
        ApiServerRule.idleUntil(() -> title.getText().length() > 0);
        com.bilibili.app.live.core.api.BiliComment comment = new com.bilibili.app.live.core.api.BiliComment();
        comment.mOid = 9;
        comment.mRpId = 70;
        reader.getPresenter().showReplyDialog(comment, "page");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        final String deleted = reader.getString(R.string.comment_delete_success);
        ApiServerRule.idleUntil(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.bodies().toString(), server.requests().contains("POST /comment/delete") && server.bodies().toString().contains("rpid=70"));
    }

    @Test
    public void columnHomeKeepsEachArticleInItsOwnRowPastOneOfAnUnknownTemplate() throws Exception {
        server.serve("article/home", "{\"code\":0,\"data\":{\"articles\":[{\"id\":30,\"title\":\"Old form\",\"templateId\":1},"
                + "{\"id\":31,\"title\":\"Tea notes\",\"templateId\":4}]}}");
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ColumnHomeFragment.class, null)).setup().get();
        final Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        ApiServerRule.idleUntil(() -> titles(home).size() >= 1);
        assertEquals("[Tea notes]", titles(home).toString());
    }
}
