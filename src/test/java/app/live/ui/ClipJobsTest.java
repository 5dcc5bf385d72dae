/*
 * Robolectric tests for the clip screens, the clip loaders and the clip drafts. Each test serves
 * JSON bodies for API paths through the ApiServerRule. It opens a fragment in
 * StubSingleFragmentActivity or in a tab of MainActivity, then idles the main looper until rows
 * appear. Checks read row texts, the request lines and bodies the server recorded, and the intents
 * Robolectric records as started. The wait helpers differ: awaitList and awaitChildren force a
 * 1080x1920 layout themselves, while awaitRowsShown relies on the window's own layout and also
 * checks that each row is visible. The draft tests use local storage only and serve nothing.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;

import com.bilibili.bililive.videoclipplayer.ui.clipdetail.ClipDetailActivity;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/** The clip part's screens, opened as the program hosts them and fed by the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClipJobsTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Polls up to 300 rounds, about 10 ms apart. Each round runs the main-looper messages that are
     * due and forces an exact 1080x1920 measure and layout, because a list that gets no layout
     * pass has no children. It stops once the child count reaches the target, and otherwise it
     * runs all 300 rounds, about 3 seconds plus the idle time. The list is returned either way, so
     * each caller's own assertion reports any shortfall.
     */
    private static RecyclerView awaitList(FragmentActivity activity, int id, int children) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            if (list.getChildCount() >= children) {
                break;
            }
            // Sleeping between rounds lets the request's background work progress before the next
            // idle.
            Thread.sleep(10);
        }
        return list;
    }

    /** Waits for the list's rows as the hosting activity lays out its window, and checks each is shown with a size inside it. */
    private static RecyclerView awaitRowsShown(FragmentActivity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // No layout is forced here, so the rows must come from the window's own layout pass, as a
        // user would see them.
        for (int i = 0; i < 300 && list.getChildCount() < rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Each of the first rows rows must exist, be shown all the way up its parents, and have a
        // visible rectangle on screen. The failure message names the row's index.
        for (int i = 0; i < rows; i++) {
            View row = list.getChildAt(i);
            assertTrue("row " + i + " shown in the window", row != null && row.isShown() && row.getGlobalVisibleRect(new Rect()));
        }
        return list;
    }

    /**
     * The fragment is hosted with no arguments, and setup() takes the activity through create,
     * start and resume until it is visible.
     */
    private static FragmentActivity host(Class<? extends android.support.v4.app.Fragment> fragment) {
        Intent intent = StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragment, null);
        return Robolectric.buildActivity(StubSingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void collectionListsTheCollectedClipsAndOpensOneOnItsCover() throws Exception {
        server.serve("clip/collections", "{\"code\":0,\"data\":{\"page_num\":1,\"total_page\":1,\"items\":["
                + "{\"video_id\":7,\"description\":\"Cat on a piano\",\"video_time\":12,\"watched_num\":1500,\"damaku_num\":3,\"cover\":{\"default\":\"\"}},"
                + "{\"video_id\":8,\"description\":\"Rainy street\",\"video_time\":30,\"watched_num\":2,\"damaku_num\":0,\"cover\":{\"default\":\"\"}}]}}");
        FragmentActivity activity = host(ClipCollectionFragment.class);
        // The activity is built with setup(), so the list is filled only once its reply is
        // handled, which is why awaitList polls.
        RecyclerView list = awaitList(activity, R.id.rv, 2);

        assertEquals(2, list.getChildCount());
        assertEquals("Cat on a piano", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Rainy street", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The first request must ask for page 1.
        assertTrue(server.requests().get(0).startsWith("GET /clip/collections?page=1"));

        // Clicking the second row's cover must start the clip detail activity. Robolectric records
        // the intent instead of launching it.
        list.getChildAt(1).findViewById(R.id.cover).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * The user id goes under "mid" and must reach the request as uid, as the personal zone test
     * checks.
     */
    private static FragmentActivity personalZone(long mid) {
        Bundle args = new Bundle();
        args.putLong("mid", mid);
        Intent intent = StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ClipVideoPersonalZoomFragment.class, args);
        return Robolectric.buildActivity(StubSingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void personalZoneListsTheUsersClipsAndOpensOne() throws Exception {
        server.serve("clip/user/videos", "{\"code\":0,\"data\":{\"has_more\":false,\"next_offset\":\"\","
                + "\"user\":{\"uid\":42,\"name\":\"Mia\"},\"items\":["
                + "{\"id\":5,\"description\":\"Morning run\",\"cover\":\"\",\"video_time\":20,\"upload_time_text\":\"today\"}]}}");
        FragmentActivity activity = personalZone(42);
        RecyclerView list = awaitList(activity, R.id.recycler, 1);

        assertEquals("Morning run", ((TextView) list.getChildAt(0).findViewById(R.id.video_title_text)).getText().toString());
        assertEquals("today", ((TextView) list.getChildAt(0).findViewById(R.id.video_upload_time)).getText().toString());
        assertTrue(server.requests().get(0).startsWith("GET /clip/user/videos?uid=42"));

        list.getChildAt(0).findViewById(R.id.video_cover).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void personalZoneTellsWhenTheUserHasNoClipsOrTheListFails() throws Exception {
        // A successful reply with an empty items list must show the empty-attention tip.
        server.serve("clip/user/videos", "{\"code\":0,\"data\":{\"has_more\":false,\"user\":{\"uid\":42},\"items\":[]}}");
        FragmentActivity empty = personalZone(42);
        // This waits for a row that never comes, so awaitList runs its full 3 seconds of polling,
        // which gives the reply time to be handled before the tip is read.
        awaitList(empty, R.id.recycler, 1);
        assertEquals(empty.getString(R.string.bili_clip_attention_empty), tips(empty));

        // Deleting the body file for this path leaves the second screen's request without a served
        // body, so its failure tip is shown instead.
        server.file("clip/user/videos.json").delete();
        FragmentActivity failed = personalZone(42);
        awaitList(failed, R.id.recycler, 1);
        assertEquals(failed.getString(R.string.bili_clip_no_attention_video), tips(failed));
    }

    /**
     * Returns the tip text of the first LoadingImageView among frame_loading's direct children, or
     * null when there is none. String.valueOf turns a null tip text into "null".
     */
    private static String tips(FragmentActivity activity) {
        RelativeLayout frame = (RelativeLayout) activity.findViewById(R.id.frame_loading);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof LoadingImageView) {
                return String.valueOf(((LoadingImageView) frame.getChildAt(i)).getLoadingTips().getText());
            }
        }
        return null;
    }

    @Test
    public void clipLoaderReadsTheClipAndThrowsTheApisErrorCode() throws Exception {
        Intent intent = new Intent();
        // putExtras writes the clip id 7 and a second value of 0 into the intent that the loader
        // reads.
        ClipSingleLoader.putExtras(intent, 7, 0);
        server.serve("clip/detail", "{\"code\":0,\"data\":{\"item\":{\"id\":7,\"description\":\"Cat on a piano\"},\"user\":{\"uid\":42}}}");
        // loadPair blocks until the reply is parsed. The first item's video description and user
        // id come from the body's item and user objects.
        Pair<List<ClipVideoItem>, Integer> page = new ClipSingleLoader(intent).loadPair();
        assertEquals("Cat on a piano", page.first.get(0).mClipVideo.mDesc);
        assertEquals(42, page.first.get(0).mClipUser.mUid);

        // A non-zero code must make loadPair throw the API exception, with that code in mCode.
        server.serve("clip/detail", "{\"code\":-404,\"message\":\"gone\"}");
        try {
            new ClipSingleLoader(intent).loadPair();
            fail();
        } catch (BiliApiException e) {
            assertEquals(-404, e.mCode);
        }
    }

    @Test
    public void clipDraftsAreKeptAndListedLastEditedFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Drafts are stored by file name and read back by it, with the video path as the stored
        // value.
        VideoClipEditSession first = new VideoClipEditSession("a.mp4", "/sdcard/a.mp4");
        first.saveToDraft(context);
        // The 5 ms pause gives the second draft a later save time, so b.mp4 comes first in the
        // last-edited-first list.
        Thread.sleep(5);
        new VideoClipEditSession("b.mp4", "/sdcard/b.mp4").saveToDraft(context);

        assertEquals("/sdcard/a.mp4", VideoClipEditSession.read(context, "a.mp4").getVideoPath());
        List<VideoClipEditSession> drafts = VideoClipEditSession.readFromDraft(context);
        assertEquals("/sdcard/b.mp4", drafts.get(0).getVideoPath());
        assertEquals("/sdcard/a.mp4", drafts.get(1).getVideoPath());

        // Deleting must remove the draft both from the read by name and from the draft list.
        first.deleteFromDraft(context);
        assertNull(VideoClipEditSession.read(context, "a.mp4"));
        assertEquals(1, VideoClipEditSession.readFromDraft(context).size());
    }

    @Test
    public void draftBoxListsTheDraftsAndDeletesOneOnConfirm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new VideoClipEditSession("a.mp4", "/sdcard/a.mp4").saveToDraft(context);
        // The pause again orders the drafts, so b.mp4 is the first row.
        Thread.sleep(5);
        new VideoClipEditSession("b.mp4", "/sdcard/b.mp4").saveToDraft(context);
        FragmentActivity activity = host(DraftBoxFragment.class);
        RecyclerView list = awaitList(activity, R.id.recycler_view, 2);
        assertEquals(2, list.getChildCount());
        // These drafts have no description, so the row shows R.string.no_description.
        assertEquals(activity.getString(R.string.no_description), ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        // Deleting takes two dialogs. The row's delete button opens an action dialog, its delete
        // entry opens a confirm AlertDialog, and only the positive button removes the draft.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.draft_action_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The first row was b.mp4, the latest draft, so b is gone and only a remains.
        assertNull(VideoClipEditSession.read(context, "b.mp4"));
        assertEquals("/sdcard/a.mp4", VideoClipEditSession.readFromDraft(context).get(0).getVideoPath());
    }

    @Test
    public void contributionsListTheUsersClipsWithTheirStatusAndOpenOne() throws Exception {
        // Two clips: status 0 carries play and comment counts, and status 1 carries a status text
        // instead.
        server.serve("clip/personal", "{\"code\":0,\"data\":{\"has_more\":0,\"user\":{\"uid\":42},\"items\":["
                + "{\"id\":5,\"description\":\"Morning run\",\"video_time\":20,\"status\":0,\"watched_num\":321,\"comment_num\":12},"
                + "{\"id\":6,\"description\":\"Night walk\",\"video_time\":9,\"status\":1,\"status_text\":\"In review\"}]}}");
        FragmentActivity activity = host(ClipVideoContributeFragment.class);
        // awaitRowsShown is used because the iv_more check below needs a real width and height
        // from the window layout.
        RecyclerView list = awaitRowsShown(activity, R.id.recycler_view_5, 2);

        assertEquals("Morning run", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The counts are checked only as endings, so any label before the number is allowed.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_count_play)).getText().toString().endsWith(" 321"));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_count_comment)).getText().toString().endsWith(" 12"));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_status).getVisibility());
        assertEquals("In review", ((TextView) list.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        // For the status 1 clip, neither count may be shown.
        assertFalse(list.getChildAt(1).findViewById(R.id.tv_count_play).isShown() || list.getChildAt(1).findViewById(R.id.tv_count_comment).isShown());
        // The first request must ask for pages of 20.
        assertTrue(server.requests().get(0).startsWith("GET /clip/personal?page_size=20"));

        // The status 1 clip's cover starts nothing, while the status 0 clip's cover opens the
        // detail.
        list.getChildAt(1).findViewById(R.id.img_cover).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.img_cover).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipDetailActivity.class.getName(), started.getComponent().getClassName());

        View more = list.getChildAt(0).findViewById(R.id.iv_more);
        assertTrue(more.isShown() && more.getWidth() > 0 && more.getHeight() > 0);

        // a pull to refresh whose page brings no clip list empties the list and says so
        server.serve("clip/personal", "{\"code\":0,\"data\":{\"has_more\":0,\"user\":{\"uid\":42}}}");
        ((ClipVideoContributeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stub_fragment_container)).onRefresh();
        // The loading view is taken as the last child of the fragment's root.
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.clip_video_contribute_fragment_view);
        final TextView tips = ((LoadingImageView) frame.getChildAt(frame.getChildCount() - 1)).getLoadingTips();
        final String empty = activity.getString(R.string.clip_play_list_empty);
        // The wait holds until the tip reads the empty-list text. The adapter must also have
        // dropped both earlier rows.
        ApiServerRule.idleUntil(() -> empty.contentEquals(tips.getText()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Two clips by two different users, with ids 7 and 8. The attention, top list and launcher
     * tests all use them.
     */
    private static final String TWO_CLIPS = "[{\"item\":{\"id\":7,\"description\":\"Cat on a piano\",\"video_time\":12},\"user\":{\"uid\":3,\"name\":\"Ann\"}},"
            + "{\"item\":{\"id\":8,\"description\":\"Rainy street\",\"video_time\":30},\"user\":{\"uid\":4,\"name\":\"Bo\"}}]";

    /**
     * The attention list of a signed-in user, fed by a pull to refresh: its list is set up at its first layout, and a page
     * that comes before that layout finds no list (the first show's own request may fail meanwhile).
     */
    private FragmentActivity attention(String page) throws Exception {
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(42, "key", new UserInfo());
        FragmentActivity activity = host(ClipAttentionFragment.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The adapter is set at the list's first layout. The page is served only after that, so
        // the refresh below is what delivers it.
        ApiServerRule.idleUntil(() -> list.getAdapter() != null);
        server.serve("clip/attention", page);
        ((ClipAttentionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stub_fragment_container)).onRefresh();
        return activity;
    }

    @Test
    public void attentionListTellsWhenTheUserFollowsNoOneAndWhenNoClipCame() throws Exception {
        // empty_follow true must give the tip for following no one.
        FragmentActivity activity = attention("{\"code\":0,\"data\":{\"empty_follow\":true,\"items\":[]}}");
        final LoadingImageView loading = (LoadingImageView) ((ViewGroup) activity.findViewById(R.id.loading_layout)).getChildAt(0);
        final String noFollow = activity.getString(R.string.clip_main_empty_attention);
        ApiServerRule.idleUntil(() -> noFollow.contentEquals(loading.getLoadingTips().getText()));

        // With empty_follow false and no items, the same loading view must show the no-clips tip
        // instead.
        server.serve("clip/attention", "{\"code\":0,\"data\":{\"empty_follow\":false,\"items\":[]}}");
        ((ClipAttentionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stub_fragment_container)).onRefresh();
        final String noClips = activity.getString(R.string.clip_main_empty_videos);
        ApiServerRule.idleUntil(() -> noClips.contentEquals(loading.getLoadingTips().getText()));
    }

    @Test
    public void topListShowsItsErrorAndAsksNoClipsWhenTheTagsFail() throws Exception {
        server.serve("clip/tags", "{\"code\":-500,\"message\":\"down\"}");
        FragmentActivity activity = host(ClipTopListFragment.class);
        final View retry = activity.findViewById(R.id.loading_view).findViewById(tv.danmaku.bili.R.id.retry);
        // The wait holds until the loading view offers retry, which shows that the tag failure was
        // handled.
        ApiServerRule.idleUntil(() -> retry.isShown());

        assertEquals(View.GONE, activity.findViewById(R.id.tags).getVisibility());
        // When the tags fail, the tag row stays hidden and no request is made for the top clips.
        assertTrue(!server.requests().toString().contains("/clip/tops"));
    }

    @Test
    public void topListShowsTheClipsOfTheOnlyTagWhenOneCame() throws Exception {
        server.serve("clip/tags", "{\"code\":0,\"data\":{\"tags\":[\"funny\"]}}");
        // With one tag, its clips must be requested with tag=funny and shown as two rows.
        server.serve("clip/tops", "{\"code\":0,\"data\":{\"has_more\":false,\"items\":" + TWO_CLIPS + "}}");
        FragmentActivity activity = host(ClipTopListFragment.class);
        assertEquals(2, awaitList(activity, R.id.list, 2).getChildCount());
        assertTrue(server.requests().toString().contains("GET /clip/tops?tag=funny"));
    }

    @Test
    public void aCardsAddToListEntryPutsTheClipIntoThePickedFolder() throws Exception {
        server.serve("clip/folders", "{\"code\":0,\"data\":[{\"id\":9,\"name\":\"Cats\"}]}");
        server.serve("clip/action", "{\"code\":0,\"data\":\"ok\"}");
        // The folder and action bodies are served before the page, so both are ready when the menu
        // is used.
        FragmentActivity activity = attention("{\"code\":0,\"data\":{\"has_more\":false,\"items\":" + TWO_CLIPS + "}}");
        RecyclerView list = awaitList(activity, R.id.recycler_view, 2);

        // another user's clip: its menu offers favorite and add to list
        list.getChildAt(0).findViewById(R.id.more).performClick();
        // The menu's list is measured with an AT_MOST height so it takes its rows' own height. The
        // second row, add to list, is then clicked.
        RecyclerView menu = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, 1920);
        menu.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder picker fills once the folder list arrives, so the test waits for its single
        // folder.
        final android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ApiServerRule.idleUntil(() -> picker.getListView().getAdapter().getCount() == 1);
        // Position 0 is the folder with id 9.
        picker.getListView().performItemClick(null, 0, 0);

        ApiServerRule.idleUntil(() -> server.requests().toString().contains("POST /clip/action"));
        // The last recorded body must carry video_id=7, from the first clip's row, and action=9,
        // the picked folder's id.
        String body = server.bodies().get(server.bodies().size() - 1);
        assertTrue(body, body.contains("video_id=7") && body.contains("action=9"));
    }

    @Test
    public void topListReloadsTheClipsOfATagPickedInItsRow() throws Exception {
        server.serve("clip/tags", "{\"code\":0,\"data\":{\"tags\":[\"all\",\"funny\",\"cats\"]}}");
        server.serve("clip/tops", "{\"code\":0,\"data\":{\"has_more\":false,\"items\":" + TWO_CLIPS + "}}");
        FragmentActivity activity = host(ClipTopListFragment.class);
        awaitList(activity, R.id.list, 2);
        // The tag row must lay out all three tags.
        RecyclerView tags = awaitList(activity, R.id.tag_list, 3);

        // The third tag is "cats".
        tags.getChildAt(2).performClick();
        // This moves the main looper's clock on by 300 ms, so any work the click posted with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("GET /clip/tops?tag=cats"));
        assertTrue(server.requests().toString().contains("GET /clip/tops?tag=cats"));
    }

    /** Opens the launcher, shows the home tab that holds the given fragment, and gives that fragment. */
    static <T extends android.support.v4.app.Fragment> T launcherTab(Class<T> type) {
        // Scans MainActivity.TABS for the entry whose fragment class is the given type, and moves
        // the pager to it. With no match the pager stays where it is, and the search below may
        // return null.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < MainActivity.TABS.length; i++) {
            if (MainActivity.TABS[i].fragment == type) {
                ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(i);
            }
        }
        // Idling lets the pager create and attach the tab's fragment before the fragment manager
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first attached fragment of the given type.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Same forced 1080x1920 layout as awaitList, but the wait and its limit come from
     * ApiServerRule.idleUntil.
     */
    private static RecyclerView awaitChildren(RecyclerView list, int children) throws Exception {
        ApiServerRule.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() >= children;
        });
        return list;
    }

    @Test
    public void launchersTopTabShowsTheTopClips() throws Exception {
        server.serve("clip/tags", "{\"code\":0,\"data\":{\"tags\":[\"all\",\"funny\"]}}");
        server.serve("clip/tops", "{\"code\":0,\"data\":{\"has_more\":false,\"items\":" + TWO_CLIPS + "}}");
        View page = launcherTab(ClipTopListFragment.class).getView();
        RecyclerView list = awaitChildren((RecyclerView) page.findViewById(R.id.list), 2);
        assertEquals("Cat on a piano", ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        assertEquals("Rainy street", ((TextView) list.getChildAt(1).findViewById(R.id.desc)).getText().toString());
        // Both served tags must be in the tag row.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.tag_list)).getAdapter().getItemCount());
        // the top clips of the second tag are asked for
        assertTrue(server.requests().toString().contains("GET /clip/tops?tag=funny"));
    }

    /**
     * On mobile data (Robolectric's network), as the program's network monitor sees it once a second has passed: no clip
     * plays by itself, as mobile data is not allowed (a playing clip reaches the player's event named by a hidden string).
     */
    static void onMobileData() {
        // Moves the main looper's clock on by one second, so the work queued for that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void launchersAttentionTabShowsTheFollowedUsersClipsOnceShown() throws Exception {
        // This runs before the tab exists, so the monitor has already seen the network once the
        // list fills.
        onMobileData();
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(42, "key", new UserInfo());
        server.serve("clip/attention", "{\"code\":0,\"data\":{\"has_more\":false,\"items\":" + TWO_CLIPS + "}}");
        ClipAttentionFragment tab = launcherTab(ClipAttentionFragment.class);
        RecyclerView list = awaitChildren((RecyclerView) tab.getView().findViewById(R.id.recycler_view), 2);
        assertEquals("Cat on a piano", ((TextView) list.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        // The second row's name comes from the second clip's user.
        assertEquals("Bo", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // The attention list must ask for pages of 10.
        assertTrue(server.requests().toString().contains("GET /clip/attention?page_size=10"));

        // Clicking the second card must start the clip detail activity.
        list.getChildAt(1).findViewById(R.id.click_area).performClick();
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ClipDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void clipDialogBaseRefusesAHostThatDoesNotHandItsEvents() {
        // BaseActivity does not hand on the dialog's events. Either show or the idle that runs its
        // transaction must throw IllegalArgumentException, or the test fails.
        BaseActivity plain = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PhotoFeedbackFragment dialog = new PhotoFeedbackFragment();
        try {
            dialog.show(plain.getSupportFragmentManager(), "feedback");
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // the refused dialog is taken out, so that the page can be closed after the test
        plain.getSupportFragmentManager().beginTransaction().remove(dialog).commitNow();
    }

    @Test
    public void clipLoaderIsNoLongerBusyOnceALoadFails() throws Exception {
        server.serve("clip/detail", "{\"code\":-404,\"message\":\"gone\"}");
        server.serve("clip/detail/list", "{\"code\":-500,\"message\":\"busy\"}");
        Intent intent = new Intent();
        ClipSingleLoader.putExtras(intent, 7, 0);
        // The loader is built from the same extras as ClipSingleLoader and is used through
        // AbstractPageLoader.
        AbstractPageLoader loader = new ClipDescLoader(intent);
        try {
            // Each of the three load calls must fail with the API exception, driven by the error
            // bodies served for the detail and list paths.
            loader.loadPair();
            fail();
        } catch (BiliApiException expected) {
        }
        try {
            loader.loadItemsSafely();
            fail();
        } catch (BiliApiException expected) {
        }
        try {
            loader.loadList();
            fail();
        } catch (BiliApiException expected) {
        }
        // the clip player asks for the clip or a page again only while none is loading
        assertFalse(loader.isPairLoading());
        // All three busy flags must be clear after the failures.
        assertFalse(loader.isItemsLoading());
        assertFalse(loader.isListLoading());
    }
}
