package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity;
import com.bilibili.bilibililive.followingcard.api.entity.AtIndex;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live room's pages and overlays, opened as the room opens them and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private static BiliLiveRoomInfo room() {
        return JSON.parseObject("{\"room_id\":5,\"toplist\":[{\"type\":\"summer\",\"name\":\"Summer rank\"}]}",
                BiliLiveRoomInfo.class);
    }

    /** The texts shown under a view, in order (shared by the live room tests). */
    static List<String> texts(View view, List<String> into) {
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

    static List<String> texts(View view) {
        return texts(view, new ArrayList<String>());
    }

    private static View tab(FragmentActivity activity, String title) {
        return tab(activity.findViewById(R.id.tabs), title);
    }

    private static View tab(View strip, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The text view under a view that holds the text, or null (shared by the live room tests). */
    static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLiveHomeTabListsTheRoomsAndOpensOne() throws Exception {
        server.serve("live/checkLive", "{\"code\":0,\"data\":{\"is_live\":false}}");
        server.serve("live/getLiveRoomList", "{\"code\":0,\"data\":[{\"room_id\":5,\"title\":\"Night talk\",\"playurl\":\"http://play/5\"}]}");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.live_home_title).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        ApiServerRule.idleUntil(() -> textView(activity.getWindow().getDecorView(), "Night talk") != null);

        textView(activity.getWindow().getDecorView(), "Night talk").performClick();
        // the device check sends the SDK level and the model, each under its own name
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/checkLive?sdk_int=" + android.os.Build.VERSION.SDK_INT + "&model=" + android.os.Build.MODEL));
        assertTrue(shadowOf(activity).getNextStartedActivity().getExtras().toString().contains("http://play/5"));
    }

    @Test
    public void theRoomsTopsShowTheirTabsAndTheFeedRank() throws Exception {
        server.serve("live/getFeedRank", "{\"code\":0,\"data\":{\"rank\":2,\"list\":[{\"uname\":\"Alice\",\"coin\":300}]}}");
        server.serve("live/getOperationRank", "{\"code\":0,\"data\":{\"rank\":1,\"list\":[{\"uname\":\"Carol\",\"score\":900}]}}");
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(7L, "key", null);
        LiveTopsFragment tops = LiveTopsFragment.newInstance(room());
        final FragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), LiveTopsFragment.class,
                        tops.getArguments())).setup().get();
        List<String> tabs = texts(activity.findViewById(R.id.tabs));
        assertEquals(java.util.Arrays.asList(activity.getString(R.string.live_tab_chat), "Summer rank",
                activity.getString(R.string.live_tab_info)), tabs);

        tab(activity, "Summer rank").performClick();
        ApiServerRule.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("Carol"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Carol"));
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getOperationRank?roomid=5&type=&assist="));
        tab(activity, activity.getString(R.string.live_tab_chat)).performClick();
        ApiServerRule.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("Alice"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Alice"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("uid=5"));
    }

    @Test
    public void theRoomsInfoTabRanksTheFansAndAddsTheViewersOwnRowWhenRankedOutsideTheList() throws Exception {
        server.serve("live/getFansMedalRank", "{\"code\":0,\"data\":{\"status\":1,\"rank\":9,\"uname\":\"Me\","
                + "\"list\":[{\"uname\":\"Dora\"}]}}");
        LiveTopsFragment tops = LiveTopsFragment.newInstance(room());
        final FragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), LiveTopsFragment.class,
                        tops.getArguments())).setup().get();
        tab(activity, activity.getString(R.string.live_tab_info)).performClick();
        ApiServerRule.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("Me"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.indexOf("Dora") >= 0 && shown.indexOf("Dora") < shown.indexOf("Me"));
    }

    /** Room 5 opened as the program opens it, with its love club tab chosen: the room's pager. */
    private View loveClubTabOfRoom5() throws Exception {
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":5}}");
        final LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 5, 0)).setup().get();
        final String title = room.getString(R.string.love_club_tab_helper_text);
        ApiServerRule.idleUntil(() -> texts(room.findViewById(R.id.tabs)).contains(title));
        tab(room, title).performClick();
        return room.findViewById(R.id.pager);
    }

    @Test
    public void theLoveClubTabShowsTheClubRankOfAPeacefulRoom() throws Exception {
        server.serve("live/isRoomFighting", "{\"code\":0,\"data\":{\"status\":0}}");
        server.serve("live/getRoomFansRank", "{\"code\":0,\"data\":[{\"uname\":\"Bob\",\"union_name\":\"Club\",\"score\":77}]}");
        final View pager = loveClubTabOfRoom5();
        ApiServerRule.idleUntil(() -> texts(pager).contains("Bob"));

        List<String> shown = texts(pager);
        assertTrue(shown.toString(), shown.contains("Bob"));
        assertTrue(shown.toString(), shown.contains("77"));
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getRoomFansRank?room_id=5"));
    }

    @Test
    public void theHistoryListsTheRoomsWatchedLately() throws Exception {
        server.serve("live/getHistories", "{\"code\":0,\"data\":{\"total_page\":1,\"list\":[{\"uname\":\"Dana\",\"roomid\":9}]}}");
        final FragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                LiveHistoryFragment.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ApiServerRule.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains("Dana"));

        assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("Dana"));
        assertEquals(activity.getString(R.string.title_recently_view), activity.getTitle().toString());
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("getHistories") && r.contains("page=1")));
    }

    @Test
    public void theBeatsDialogListsTheStormsLinesAndCloses() throws Exception {
        server.serve("live/getAppRoomAllBeats", "{\"code\":0,\"data\":{\"beats_config\":{\"action\":\"Join\"},"
                + "\"list\":[{\"content\":\"Go team\"}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final LiveBeatsDialogFragment beats = LiveBeatsDialogFragment.newInstance("", "Storm", 3, false);
        beats.show(activity.getSupportFragmentManager(), "beats");
        ApiServerRule.idleUntil(() -> beats.getDialog() != null && texts(beats.getDialog().getWindow().getDecorView()).contains("Go team"));

        View root = beats.getDialog().getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("Go team"));
        assertEquals("Join", ((TextView) root.findViewById(R.id.action)).getText().toString());
        root.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(beats.getDialog() == null || !beats.getDialog().isShowing());
    }

    @Test
    public void theGoldStoreOpensTheRechargeWhichShowsTheBalance() throws Exception {
        server.serve("live/buyGoldInit", "{\"code\":0,\"data\":{\"gold\":1200,\"bp\":3}}");
        FragmentActivity store = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), LiveGoldStoreFragment.class, null))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        store.findViewById(R.id.title_gold_recharge).performClick();
        android.content.Intent recharge = shadowOf(store).getNextStartedActivity();
        assertEquals(LiveGoldRechargeActivity.class.getName(), recharge.getComponent().getClassName());

        final FragmentActivity activity = Robolectric.buildActivity(LiveGoldRechargeActivity.class, recharge).setup().get();
        // the B-coin page beside it asks for the B-coins to exchange on its own
        final TextView bp = (TextView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.balance);
        ApiServerRule.idleUntil(() -> activity.getTitle().toString().equals(activity.getString(R.string.live_gold_balance, 1200L))
                && bp.getText().length() > 0);
        assertEquals(activity.getString(R.string.live_gold_balance, 1200L), activity.getTitle().toString());
        assertEquals("B-coins: 3", bp.getText().toString());
    }

    @Test
    public void theOldLiveHomeRouteShowsTheRecordButtonToALiveAnchorAndListsTheRooms() throws Exception {
        server.serve("live/checkLive", "{\"code\":0,\"data\":{\"is_live\":true}}");
        server.serve("live/getLiveRoomList", "{\"code\":0,\"data\":[{\"room_id\":5,\"title\":\"Night talk\"}]}");
        final FragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), new LiveFragmentRouter().createFragment(null).getClass(), null)).setup().get();
        ApiServerRule.idleUntil(() -> textView(activity.getWindow().getDecorView(), "Night talk") != null);

        HomeLiveFragment home = (HomeLiveFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, home.recordButton.getVisibility());
        assertTrue(home.recordButton.getDrawable() != null && home.recordButton.getWidth() > 0 && home.recordButton.getHeight() > 0);
        assertEquals("GET /live/checkLive?sdk_int=" + android.os.Build.VERSION.SDK_INT + "&model=" + android.os.Build.MODEL, server.requests().get(0));
    }

    @Test
    public void theFakeRoomSaysTheLiveIsNotOpenAndItsLinkLeaves() {
        FragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                FakeRoomFragment.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView message = (TextView) activity.findViewById(R.id.msg);
        assertEquals(activity.getString(R.string.live_not_open_with_reason) + activity.getString(R.string.live_click_to_close),
                message.getText().toString());

        android.text.Spanned text = (android.text.Spanned) message.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(message);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSplashShowsItsMessageThenLeavesByItself() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplashPopup splash = new SplashPopup(activity, "", "Level up!");
        splash.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertTrue(splash.isShowing());
        splash.playIntro();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Level up!", ((TextView) splash.getContentView().findViewById(R.id.message)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(splash.isShowing());
    }

    @Test
    public void theLuckyListWaitsForItsResultWithACloseButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LuckyListFragment lucky = LuckyListFragment.newInstance(null, 0, 3, false);
        lucky.show(activity.getSupportFragmentManager(), "lucky");
        shadowOf(Looper.getMainLooper()).idle();

        View root = lucky.getDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.container).getVisibility());
        root.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lucky.getDialog() == null || !lucky.getDialog().isShowing());
    }

    @Test
    public void theRoomsChatListShowsTheRoomsLatestLines() throws Exception {
        server.serve("live/getRoomHistoryMsg", "{\"code\":0,\"data\":{\"room\":[{\"cmd\":\"DANMU_MSG\","
                + "\"info\":[[0,1,25,16777215,1500000000,\"7\"],\"hello room\",[42,\"viewer\"]]}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LiveInteractionFragment.newInstance(0, 5L)).commitNow();
        View list = activity.findViewById(R.id.message_list);
        ApiServerRule.idleUntil(() -> texts(list).toString().contains("hello room"));

        assertTrue(texts(list).toString(), texts(list).toString().contains("viewer"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("getRoomHistoryMsg"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void theLoveClubTabShowsTheFightRankOfAFightingRoom() throws Exception {
        server.serve("live/isRoomFighting", "{\"code\":0,\"data\":{\"status\":1}}");
        server.serve("live/getRoomFightRank", "{\"code\":0,\"data\":{\"master\":{\"union_name\":\"Home Club\",\"score\":\"900\"},"
                + "\"list\":[{\"rank\":1,\"union_name\":\"Red Club\",\"score\":\"500\"},{\"rank\":2,\"union_name\":\"Blue Club\",\"score\":\"300\"}]}}");
        final View pager = loveClubTabOfRoom5();
        ApiServerRule.idleUntil(() -> texts(pager).contains("Blue Club"));

        List<String> shown = texts(pager);
        assertTrue(shown.toString(), shown.indexOf("Home Club") >= 0 && shown.indexOf("Home Club") < shown.indexOf("Red Club"));
        assertTrue(shown.toString(), shown.contains("900") && shown.contains("300"));
    }

    @Test
    public void theHeaderSwitchReportsTheUsersToggleAfterTheServiceTurnedItOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnchorAdapter adapter = new AnchorAdapter(true);
        final List<Boolean> changes = new ArrayList<>();
        adapter.setSwitchListener(new AnchorAdapter.PushSwitchListener() {
            @Override
            public void onPushSwitchChanged(long uid, boolean isCheck) {
            }

            @Override
            public void onHeaderSwitchChanged(boolean isCheck) {
                changes.add(isCheck);
            }
        });
        adapter.setAnchorsWithHeader(new ArrayList<>(), true, false);
        android.support.v7.widget.RecyclerView.ViewHolder header = adapter.createViewHolder(new android.widget.FrameLayout(activity), 1);
        adapter.bindViewHolder(header, 0);
        // the service turns the switch on: not the user's change, so not reported; the user's next toggle is
        adapter.setPushSwitchEnable(true);
        adapter.bindViewHolder(header, 0);
        header.itemView.findViewById(R.id.checker).performClick();
        assertEquals(java.util.Arrays.asList(false), changes);
    }

    /** A post or forward that the server takes with no data in its answer ends its sending: the next one is sent. */
    @Test
    public void aPublishOrForwardAnsweredWithoutDataLetsTheNextOneBeSent() throws Exception {
        server.serve("following/repost", "{\"code\":0}");
        server.serve("following/forward", "{\"code\":0}");
        FollowingPublishActivity screen = Robolectric.buildActivity(FollowingPublishActivity.class,
                FollowingPublishActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final View publish = screen.findViewById(R.id.publish);
        PublishPresenter presenter = new PublishPresenter(screen);
        for (int i = 0; i < 2; i++) {
            publish.setEnabled(false);
            presenter.publishDynamic(7, 1, 5, "Hi there", new ArrayList<AtIndex>(), "");
            ApiServerRule.idleUntil(publish::isEnabled);
            ShadowToast.reset();
            presenter.publishDynamicWithFlag(7, 1, 5, "Hi there", new ArrayList<AtIndex>(), "", 0);
            ApiServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(screen.getString(R.string.following_card_forward_success), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, java.util.Collections.frequency(server.requests(), "POST /following/repost"));
        assertEquals(2, java.util.Collections.frequency(server.requests(), "POST /following/forward"));
    }

    /** The chat home, made again with its screen (a rotation), keeps one page in its panel. */
    @Test
    public void theChatHomeMadeAgainWithItsScreenKeepsOnePageInItsPanel() {
        // the panel page's route name is hidden and nothing registers it
        Router3.getInstance().register("", android.support.v4.app.Fragment.class);
        try {
            org.robolectric.android.controller.ActivityController<StubSingleFragmentActivity> host = Robolectric.buildActivity(
                    StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                            HomeCommunicationFragment.class, null)).setup();
            host.recreate();
            android.support.v4.app.Fragment home = host.get().getSupportFragmentManager().getFragments().get(0);
            assertEquals(1, home.getChildFragmentManager().getFragments().size());
        } finally {
            Router3.getInstance().unregister("");
        }
    }
}
