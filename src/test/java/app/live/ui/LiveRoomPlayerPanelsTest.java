/*
 * Robolectric tests of the live player's panel plugins placed in room-like activities, plus the
 * gift, bag, membership, award, lottery and silver-task screens those panels open. Each test
 * registers canned API replies and uses room() to bind a plugin into a container that also holds
 * the history side panel. PageSwitcher.selectPage then builds a page of the player's page
 * switcher, which becomes the host's current layer. The test clicks that page's buttons and
 * asserts the dialogs, toasts, requests, result codes and balances that follow. The rows and
 * showsWhole helpers idle the main looper and measure views inside a dialog's window.
 */
package app.live.ui;

import static app.live.ui.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveBuyVipActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** The live player's panel plugins in a room, with the pages of the player's page switcher. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPlayerPanelsTest {
    /**
     * A fresh canned API server for each test. It records every request line so assertions can
     * search them.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /** A room's player: the plugin under a chain root, in a container that holds the history side panel. */
    private static PlayerPluginHost room(android.app.Activity activity, PlayerParams params, AbstractPlayerPlugin plugin, View... views) {
        // The given views are added first and the side panel last, so in this FrameLayout the
        // panel lies on top of them.
        final FrameLayout container = new FrameLayout(activity);
        for (View view : views) {
            container.addView(view);
        }
        FrameLayout sidePanel = new FrameLayout(activity);
        // The player finds its history side panel through these ids: panel_container for the
        // panel, recycler_view_2 for the message list and switcher for the text switcher. The
        // opaque black background gives the panel a solid ground.
        sidePanel.setId(R.id.panel_container);
        sidePanel.setBackground(new ColorDrawable(0xFF000000));
        RecyclerView history = new RecyclerView(activity);
        history.setId(R.id.recycler_view_2);
        sidePanel.addView(history);
        TextSwitcher switcher = new TextSwitcher(activity);
        switcher.setId(R.id.switcher);
        sidePanel.addView(switcher);
        container.addView(sidePanel);
        // The container becomes the activity's content before the plugin is bound, so the plugin
        // can look up the panel's views in the activity.
        activity.setContentView(container);
        // Attaches the plugin to the container with the given params and returns the host that the
        // tests drive.
        return PlayerJobsTest.bind(activity, container, params, plugin);
    }

    /** The live player's overlay page of a room, over the room's nested player. */
    private static FrameLayout overlayPage(android.app.Activity activity) {
        // LivePlayerFragment is given a frame with the nested_player id inside the room.
        FrameLayout player = new FrameLayout(activity);
        player.setId(R.id.nested_player);
        PlayerPluginHost root = room(activity, roomParams(), new LivePlayerFragment(), player);
        FrameLayout pages = new FrameLayout(activity);
        // Page 1 of the switcher is the overlay page. Making it the host's current layer fills the
        // pages frame with its views.
        root.setCurrentLayer((MediaItem) new PageSwitcher(pages).selectPage(1));
        return pages;
    }

    /**
     * The title, anchor name and anchor id 42 show up on the player's pages and in the followUp
     * request.
     */
    private static PlayerParams roomParams() {
        PlayerParams params = new PlayerParams();
        params.a.put("title", "Night stream");
        params.a.put("anchorName", "Ann");
        params.a.put("anchorId", 42L);
        return params;
    }

    @Test
    public void livePlayerPanelShowsTheRoomOnItsPageFollowsTheAnchorAndOpensTheGiftDialog() throws Exception {
        // Signs in as user 5, since following and gift sending here run for a signed-in viewer.
        AccountManager.get(null).signIn(5, "key", null);
        server.serve("live/followUp", "{\"code\":0,\"data\":[]}");
        server.serve("live/getUserSeeds", "{\"code\":0,\"data\":{\"gold\":10,\"silver\":20}}");
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":7}}");
        server.serve("live/getActivityGiftList", "{\"code\":0,\"data\":[]}");
        server.serve("live/getRoomGiftList", "{\"code\":0,\"data\":[{\"id\":2,\"name\":\"Cola\",\"price\":100,\"coin_type\":{\"gold\":\"gold\"}}]}");
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();
        // the room binds its own player first, before the test's player takes its place
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.player_frame) != null);
        // A room with id 7 and an empty schedule is bound to the gift controller, so the gift
        // dialog has a room to send to.
        BiliLiveRoomInfo info = new BiliLiveRoomInfo();
        info.mRoomId = 7;
        info.mSchedule = new BiliLiveRoomInfo.Schedule();
        LiveGiftController2.getInstance(activity).bind(activity, info);
        PlayerParams params = roomParams();
        // This room gets the second player fragment, whose panel is page 2 of the switcher.
        PlayerPluginHost root = room(activity, params, new LivePlayerFragment2());

        FrameLayout pages = new FrameLayout(activity);
        root.setCurrentLayer((MediaItem) new PageSwitcher(pages).selectPage(2));
        assertEquals("Night stream", ((TextView) pages.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Ann", ((TextView) pages.findViewById(R.id.room_name_text)).getText().toString());

        TextView follow = (TextView) pages.findViewById(R.id.follow_button);
        follow.performClick();
        // A ConnectionParams built over the same params reports follow state 1 once the followUp
        // reply has been applied.
        idleUntil(() -> new ConnectionParams(params).getFollowState() == 1);
        // The follow request names the anchor id from roomParams.
        assertTrue(server.requests().toString(), server.requests().toString().contains("followUp?uid=42"));
        assertEquals(activity.getString(R.string.live_player_followed), follow.getText().toString());

        // For a signed-in viewer, the lock button opens the gift send dialog. Compare
        // packageTitleAsks, where a signed-out viewer gets a toast instead.
        pages.findViewById(R.id.lock_button).performClick();
        idleUntil(() -> GiftSendDialog.findInstance(activity.getSupportFragmentManager()) != null);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void livePlayerShowsTheRoomsHistoryInItsSidePanelInVerticalFullscreen() throws Exception {
        // One DANMU_MSG history entry, with the text "hello room" from user 42 named "viewer".
        server.serve("live/getRoomHistoryMsg", "{\"code\":0,\"data\":{\"room\":[{\"cmd\":\"DANMU_MSG\","
                + "\"info\":[[0,1,25,16777215,1500000000,\"7\"],\"hello room\",[42,\"viewer\"]]}]}}");
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();
        PlayerPluginHost root = room(activity, roomParams(), new LivePlayerFragment2());
        final RecyclerView history = (RecyclerView) activity.findViewById(R.id.recycler_view_2);

        // Switching to vertical fullscreen is what brings up the history side panel.
        root.setScreenMode(tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode.VERTICAL_FULLSCREEN);
        // Advances the clock by 200 ms so delayed work posted by the mode change can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // The adapter ends up with two messages, and the history line is the second.
        idleUntil(() -> history.getAdapter().getItemCount() == 2);
        List<String> lines = new ArrayList<>();
        for (LazyTextPair line : ((SpannableMessageAdapter) history.getAdapter()).getMessages()) {
            // The empty string forces string concatenation of the pair's two parts.
            lines.add(line.getFirst() + "" + line.getSecond());
        }
        assertTrue(lines.toString(), lines.get(1).contains("hello room"));
        // The side panel is visible in vertical fullscreen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_container).getVisibility());
    }

    @Test
    public void livePlayerOverlayShowsTheRoomAndOpensTheGiftPanelDialog() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        server.serve("live/getRoomGiftList", "{\"code\":0,\"data\":[{\"id\":2,\"name\":\"Cola\",\"price\":100,\"coin_type\":{\"gold\":\"gold\"}}]}");
        BaseActivity3 activity = Robolectric.buildActivity(BaseActivity3.class).setup().get();
        // overlayPage binds LivePlayerFragment and returns the overlay page's views.
        FrameLayout pages = overlayPage(activity);
        assertEquals("Night stream", ((TextView) pages.findViewById(R.id.room_name_text)).getText().toString());

        // On this page, the quality button opens the gift panel dialog.
        pages.findViewById(R.id.quality_button).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof GiftPanelDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packageTitleAsksASignedOutViewerToSignInBeforeAnyPanel() throws Exception {
        // No sign-in happens here, so the viewer is signed out.
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();
        PlayerPluginHost root = room(activity, roomParams(), new LivePlayerFragment2());
        FrameLayout pages = new FrameLayout(activity);
        root.setCurrentLayer((MediaItem) new PageSwitcher(pages).selectPage(2));

        pages.findViewById(R.id.lock_button).performClick();
        // The lock button only shows a toast with a string resource, and no gift dialog opens.
        assertEquals(activity.getString(2131692396), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, GiftSendDialog.findInstance(activity.getSupportFragmentManager()));
    }

    @Test
    public void sendPackagePanelListsTheBagSelectsAGiftAndSendsItOnASecondTap() throws Exception {
        // A bag holding one package: two of the gift "Star".
        server.serve("live/getPlayerBag", "{\"code\":0,\"data\":[{\"id\":1,\"gift_id\":3,\"gift_name\":\"Star\",\"gift_num\":2}]}");
        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), LiveSendPackageFragment.class, null)).setup().get();
        // The stub activity hosts only this fragment, so it is the first in the manager.
        LiveSendPackageFragment panel = (LiveSendPackageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Records the listener calls in order, so both their order and their package names can be
        // checked.
        final List<String> events = new ArrayList<>();
        panel.setListener(new LiveSendPackageFragment.PackageListener() {
            @Override
            public void beforePackageSelected() {
            }

            @Override
            public void onPackageSend(BiliLivePackage pkg) {
                events.add("send " + pkg.mGiftName);
            }

            @Override
            public void onPackageRemoved(BiliLivePackage pkg) {
            }

            @Override
            public void onPackagesLoaded(boolean noData) {
            }

            @Override
            public void onPackageSelected(BiliLivePackage pkg) {
                events.add("select " + pkg.mGiftName);
            }
        });
        final RecyclerView selector = (RecyclerView) activity.findViewById(R.id.package_selector);
        idleUntil(() -> selector.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_package_content).getVisibility());
        // Laying out the selector creates the row view that gets clicked below.
        selector.measure(0, 0);
        selector.layout(0, 0, 1000, 200);
        // A bag row shows the gift name and its count on two lines.
        assertEquals("Star\n2", ((TextView) selector.getChildAt(0)).getText().toString());
        // The first tap on a package selects it, and a second tap on the same package sends it.
        selector.getChildAt(0).performClick();
        selector.getChildAt(0).performClick();
        assertEquals(Arrays.asList("select Star", "send Star"), events);
    }

    @Test
    public void buyVipMonthTabShowsTheOfferAndBuysWithGoldWhenTheViewerChoosesGold() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        // The month offer costs 30 gold, and a balance of 900000 gold covers it.
        server.serve("live/getMonthVipInit", "{\"code\":0,\"data\":{\"price\":30,\"list\":[{\"img\":\"\",\"desc\":\"badge\"}]}}");
        server.serve("live/getUserSeeds", "{\"code\":0,\"data\":{\"gold\":900000,\"silver\":0}}");
        server.serve("live/buyMonthVip", "{\"code\":0,\"data\":[]}");
        org.robolectric.android.controller.ActivityController<LiveBuyVipActivity> controller = Robolectric.buildActivity(LiveBuyVipActivity.class).setup();
        LiveBuyVipActivity activity = controller.get();
        final TextView total = (TextView) activity.findViewById(R.id.total_price_text);
        // The total text only fills in after the init reply, so the test waits for the 30 to
        // appear.
        idleUntil(() -> total.getText().toString().contains("30"));
        assertEquals("Cost 30 gold", total.getText().toString());

        // Confirming opens a BaseDialog, and its positive button is what starts the purchase.
        activity.findViewById(R.id.rent_confirm).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof BaseDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((BaseDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.requests().toString().contains("buyMonthVip"));
        // Buys a single month.
        assertTrue(server.requests().toString(), server.requests().toString().contains("buyMonthVip?num=1"));
        // The activity sets RESULT_OK once the buy reply arrives.
        idleUntil(() -> shadowOf(activity).getResultCode() == android.app.Activity.RESULT_OK);
    }

    @Test
    public void editAwardChecksTheFormThenUploadsTheAddressAndCloses() throws Exception {
        server.serve("live/uploadAwardsInfo", "{\"code\":0,\"data\":null}");
        // The award's fields all stand under one (hidden) key, so they all read "Hill town".
        org.robolectric.android.controller.ActivityController<StubSingleFragmentActivity> controller = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                EditAwardFragment.newIntent(RuntimeEnvironment.getApplication(), 3, "{\"\":{\"value\":\"Hill town\"}}")).setup();
        // The id 3 and the JSON of prefilled fields go in through the fragment's own newIntent, as
        // the program opens it.
        StubSingleFragmentActivity activity = controller.get();
        android.widget.EditText name = (android.widget.EditText) activity.findViewById(R.id.name);
        android.widget.EditText phone = (android.widget.EditText) activity.findViewById(R.id.phone);
        View submit = activity.findViewById(R.id.submit);
        // With the name cleared, submitting shows the name-missing toast and sends nothing.
        name.setText("");
        submit.performClick();
        assertEquals(activity.getString(R.string.award_name_null_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        name.setText("Ann");
        // A four-digit phone number is refused with the phone-format toast.
        phone.setText("2345");
        submit.performClick();
        assertEquals(activity.getString(R.string.award_phone_format_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // An eleven-digit number of this form passes the check, so the upload is sent.
        phone.setText("13800000000");
        submit.performClick();
        // The screen finishes after the upload reply, then hands RESULT_OK back.
        idleUntil(() -> activity.isFinishing());
        assertTrue(server.requests().toString(), server.requests().toString().contains("uploadAwardsInfo"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void lotteryButtonOfTheLandscapePlayerOpensTheChestLotteryDialogWhichItsCloseButtonCloses() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        // The chest activity has two awards, with status 0 and status -1.
        server.serve("live/getAppRoomActivityStatus", "{\"code\":0,\"data\":{\"title\":\"Chests\",\"awards\":[{\"status\":0},{\"status\":-1}]}}");
        BaseActivity3 activity = Robolectric.buildActivity(BaseActivity3.class).setup().get();
        FrameLayout player = new FrameLayout(activity);
        player.setId(R.id.nested_player);
        PlayerParams params = roomParams();
        params.a.put("quality", 4);
        PlayerPluginHost root = room(activity, params, new LivePlayerFragment(), player);
        // Landscape mode, on page 1 of the switcher, where quality_text opens the chest lottery
        // dialog.
        root.setScreenMode(tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode.LANDSCAPE);
        FrameLayout pages = new FrameLayout(activity);
        root.setCurrentLayer((MediaItem) new PageSwitcher(pages).selectPage(1));

        pages.findViewById(R.id.quality_text).performClick();
        idleUntil(() -> ChestLotteryDialog.findDialog(activity.getSupportFragmentManager()) != null);
        ChestLotteryDialog lottery = ChestLotteryDialog.findDialog(activity.getSupportFragmentManager());
        // The dialog found by the lookup is a LiveChestLotteryFragment.
        assertTrue(lottery instanceof LiveChestLotteryFragment);
        assertTrue(lottery.getDialog().isShowing());
        lottery.getDialog().findViewById(R.id.close).performClick();
        // Lets the dismissal's fragment transaction run, so the lookup below finds nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ChestLotteryDialog.findDialog(activity.getSupportFragmentManager()));
    }

    @Test
    public void silverBadgeOfThePlayerClaimsTheFinishedTasksSilverShowsTheAwardAndUpdatesTheBalance() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        // The current free-silver task runs from time 100 to time 280 and is worth 30 silver.
        server.serve("live/getFreeSilverCurrentTask", "{\"code\":0,\"data\":{\"minute\":0,\"silver\":30,\"time_start\":100,\"time_end\":280}}");
        // The claim reply carries the new balance of 130 and the 30 silver just awarded.
        server.serve("live/getFreeSilverAward", "{\"code\":0,\"data\":{\"silver\":130,\"awardSilver\":30,\"isEnd\":1}}");
        BaseActivity3 activity = Robolectric.buildActivity(BaseActivity3.class).setup().get();
        FrameLayout pages = overlayPage(activity);
        // the room's task and balance, as its recharge widget binds them (LiveRechargeWidget)
        SilverTaskManager tasks = SilverTaskManager.getInstance(activity);
        // The task manager is bound to room 7 and asked for the current task. The seed manager
        // gets an empty seed to update.
        tasks.bind(activity, 7);
        tasks.refreshTask(true);
        UserSeedManager.forActivity(activity).bind(activity, new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed());
        // Waits until the task reply has been stored, so the badge has a task to claim.
        idleUntil(tasks::hasTask);

        // quality_text on the overlay page claims the finished task and opens the reward dialog.
        pages.findViewById(R.id.quality_text).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof LiveRewardDialog);
        // The claim carries the task's time_start and time_end.
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getFreeSilverAward?time_start=100&time_end=280"));
        // The reward dialog's subtitle is a string resource formatted with the awarded 30.
        assertEquals(activity.getString(2131692404, 30),
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.subtitle)).getText().toString());
        // The balance now reads the silver value from the claim reply, 130.
        assertEquals(130, UserSeedManager.forActivity(activity).getSilver());
    }

    /** Lets the dialog's window lay itself out in the default window and gives the texts of the list's rows. */
    private static List<String> rows(android.app.Dialog dialog, int list) {
        // Advances the clock by 500 ms so the dialog window and its lists lay out before the rows
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View root = dialog.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        RecyclerView rows = (RecyclerView) root.findViewById(list);
        // Only attached child views are read, so the result lists the rows the window has laid
        // out, not every adapter item.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.package_name)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.package_count)).getText());
        }
        return texts;
    }

    @Test
    public void giftPanelDialogListsTheRoomsGiftsWithTheirPricesAndTheBagOnItsOtherTab() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        server.serve("live/getRoomGiftList", "{\"code\":0,\"data\":[{\"id\":2,\"name\":\"Cola\",\"price\":100,\"coin_type\":{\"gold\":\"gold\",\"silver\":\"silver\"},\"count_map\":{\"10\":\"ten\"}}]}");
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":7}}");
        server.serve("live/getActivityGiftList", "{\"code\":0,\"data\":[{\"id\":9,\"name\":\"Lamp\",\"num\":3}]}");
        server.serve("live/getPlayerBag", "{\"code\":0,\"data\":[{\"id\":1,\"gift_id\":3,\"gift_name\":\"Star\",\"gift_num\":2,\"count_map\":{\"10\":\"ten\"}}]}");
        final java.util.concurrent.atomic.AtomicBoolean entered = new java.util.concurrent.atomic.AtomicBoolean();
        // Fetches room 7 through the API and waits for the reply before the activity is built.
        LiveRoomApi.getInstance().getRoomInfo(7, "", 0, new ApiDataCallback<BiliLiveRoomInfo>() {
            @Override
            public void onSuccess(BiliLiveRoomInfo data) {
                entered.set(true);
            }
        });
        idleUntil(entered::get);
        BaseActivity3 activity = Robolectric.buildActivity(BaseActivity3.class).setup().get();
        FrameLayout pages = overlayPage(activity);
        pages.findViewById(R.id.quality_button).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof GiftPanelDialog);
        final android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();

        // Polls until the gift list has laid out at least one row.
        idleUntil(() -> !rows(dialog, R.id.gift_list).isEmpty());
        // The activity gift Lamp shows its count of 3 first. The gift Cola follows on two rows,
        // each showing its price of 100.
        assertEquals(Arrays.asList("Lamp 3", "Cola 100", "Cola 100"), rows(dialog, R.id.gift_list));
        // the activity gift's count and the gold and the silver price each read on the panel's ground
        int ground = ((ColorDrawable) ((View) dialog.findViewById(R.id.tab).getParent()).getBackground()).getColor();
        RecyclerView gifts = (RecyclerView) dialog.findViewById(R.id.gift_list);
        for (int i = 0; i < gifts.getChildCount(); i++) {
            TextView price = (TextView) gifts.getChildAt(i).findViewById(R.id.package_count);
            // Each row's count or price text must reach a contrast ratio of at least 4.5 against
            // that ground, the WCAG AA level for normal text.
            assertTrue(i + " on its ground", CoreScreensJobsTest.contrast(price.getCurrentTextColor(), ground) >= 4.5);
        }
        // the panel gives its tabs and its gift list room
        assertTrue(dialog.findViewById(R.id.tab).getHeight() > 0);
        assertTrue(dialog.findViewById(R.id.gift_list).getHeight() > 0);

        // right_btn switches to the bag tab, which lists its packages in R.id.list.
        dialog.findViewById(R.id.right_btn).performClick();
        idleUntil(() -> !rows(dialog, R.id.list).isEmpty());
        assertEquals(Arrays.asList("Star 2"), rows(dialog, R.id.list));

        // a gift picked on either tab shows its counts whole under the gifts, and the bag keeps its packages
        dialog.findViewById(R.id.left_btn).performClick();
        rows(dialog, R.id.gift_list);
        ((RecyclerView) dialog.findViewById(R.id.gift_list)).getChildAt(1).performClick();
        rows(dialog, R.id.gift_list);
        // The count choices live in a list inside bottom_layout. The entry "10" comes from the
        // gift's count_map.
        RecyclerView counts = (RecyclerView) dialog.findViewById(R.id.bottom_layout).findViewById(R.id.list);
        assertEquals("10", ((TextView) counts.getChildAt(1).findViewById(R.id.count)).getText().toString());
        assertTrue(showsWhole(counts.getChildAt(1)));
        // the send button that shows sends the picked gift
        View send = dialog.findViewById(R.id.pack);
        // The send button must be fully on screen, have a width and carry a label.
        assertTrue(showsWhole(send) && send.getWidth() > 0 && ((TextView) send).length() > 0);
        send.performClick();
        idleUntil(() -> server.requests().toString().contains("sendGift"));
        // The request sends Cola, whose id is 2.
        assertTrue(server.requests().toString(), server.requests().toString().contains("gift_id=2"));
        dialog.findViewById(R.id.right_btn).performClick();
        // Sending a gift from the gift tab leaves the bag's package and its count as they were.
        assertEquals(Arrays.asList("Star 2"), rows(dialog, R.id.list));
        ((RecyclerView) dialog.findViewById(R.id.list)).getChildAt(0).performClick();
        rows(dialog, R.id.list);
        // The bag's package shares the same count_map, so the same "10" entry shows whole under
        // the gifts.
        assertEquals("10", ((TextView) counts.getChildAt(1).findViewById(R.id.count)).getText().toString());
        assertTrue(showsWhole(counts.getChildAt(1)));
    }

    /** Whether the view is shown and the dialog's window shows all of it. */
    private static boolean showsWhole(View view) {
        // Only the height is compared: the view shows whole when its visible rect within the
        // window is as tall as the view itself. Width is not checked.
        android.graphics.Rect seen = new android.graphics.Rect();
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight();
    }
}
