package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveAward;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg.LivePackageView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;


/** The gift, medal, award and rank screens of the live room, opened as the program opens them and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftsRanksJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /** Lets the main looper run until the check holds (requests finish on other threads). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fansMedalRenameShowsTheAnchorsMedal() throws Exception {
        server.serve("live/getMedalInfo", "{\"code\":0,\"data\":{\"medal_name\":\"Ace\",\"status\":1}}");
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                FansMedalRenameFragment.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Ace", text(activity.getWindow().getDecorView(), R.id.name_input));
        assertEquals(activity.getString(R.string.live_medal_assigned_text), text(activity.getWindow().getDecorView(), R.id.hint_text));
        assertTrue(!((EditText) activity.findViewById(R.id.name_input)).isEnabled());
    }

    @Test
    public void fansMedalRenameFollowsTheRenameStateAndHidesTheFormOnError() throws Exception {
        server.serve("live/getMedalInfo", "{\"code\":0,\"data\":{\"medal_name\":\"Ace\",\"status\":2,"
                + "\"rename_name\":\"Bee\",\"rename_status\":1,\"time_remain\":0}}");
        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                FansMedalRenameFragment.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        assertEquals("Bee", text(root, R.id.name_input));
        assertTrue(root.findViewById(R.id.name_input).isEnabled());
        assertTrue(root.findViewById(R.id.submit_btn).isEnabled());

        server.serve("live/getMedalInfo", "{\"code\":500,\"message\":\"busy\"}");
        ((FansMedalRenameFragment) activity.getSupportFragmentManager().getFragments().get(0)).markRefreshStart();
        idleUntil(() -> content.getVisibility() == View.GONE);
        assertEquals(View.GONE, content.getVisibility());
    }

    private void enterRoom() throws Exception {
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":7}}");
        final java.util.concurrent.atomic.AtomicBoolean entered = new java.util.concurrent.atomic.AtomicBoolean();
        LiveRoomApi.getInstance().getRoomInfo(7, "", 0, new ApiDataCallback<com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo>() {
            @Override
            public void onSuccess(com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo data) {
                entered.set(true);
            }
        });
        idleUntil(entered::get);
    }

    @Test
    public void propPanelListsEachGiftOncePerCoinGoldFirstAndSendsOnSecondTap() throws Exception {
        enterRoom();
        server.serve("live/getActivityGiftList", "{\"code\":0,\"data\":[]}");
        server.serve("live/getRoomGiftList", "{\"code\":0,\"data\":[{\"id\":1,\"name\":\"Cola\",\"price\":100,"
                + "\"coin_type\":{\"silver\":\"silver\",\"gold\":\"gold\"}},{\"id\":2,\"name\":\"Star\",\"coin_type\":{\"silver\":\"silver\"}}]}");
        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), PropPanelFragment2.class, null)).setup().get();
        PropPanelFragment2 panel = (PropPanelFragment2) activity.getSupportFragmentManager().getFragments().get(0);
        final java.util.List<String> events = new java.util.ArrayList<>();
        panel.setActionListener(new PropPanelFragment2.OnPropActionListener() {
            @Override
            public void onGiftSelected(com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift gift) {
                events.add("select " + gift.mName + (gift.isGoldType() ? " gold" : " silver"));
            }

            @Override
            public void onGiftSendRequested(com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift gift) {
                events.add("send " + gift.mName);
            }
        });
        final RecyclerView selector = (RecyclerView) activity.findViewById(R.id.selector);
        idleUntil(() -> selector.getAdapter().getItemCount() == 3);
        assertEquals(3, selector.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.body).getVisibility());
        selector.measure(0, 0);
        selector.layout(0, 0, 1000, 200);
        selector.getChildAt(0).performClick();
        selector.getChildAt(1).performClick();
        selector.getChildAt(1).performClick();
        assertEquals(java.util.Arrays.asList("select Cola gold", "select Cola silver", "send Cola"), events);
    }

    private static StubSingleFragmentActivity host() {
        return Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), Fragment.class, new Bundle())).setup().get();
    }

    @Test
    public void giftReceiveDialogOpensWithTheBagsTheUserReceived() throws Exception {
        server.serve("live/getReceiveBags", "{\"code\":0,\"data\":[{\"desc\":\"Daily login bag\",\"gifts\":[{\"img\":\"x.png\",\"expire_time\":\"3 days\",\"num\":5}]}]}");
        GiftDialogManager.getInstance().show(host(), null);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftReceiveDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.gift_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("Daily login bag", text(row, R.id.gift_desc));
        ViewGroup slot = (ViewGroup) row.findViewById(R.id.gift_slot1);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("5", ((TextView) slot.getChildAt(1)).getText().toString());
        assertEquals("3 days", ((LivePackageView) slot.getChildAt(0)).getLabelView().getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.gift_slot2).getVisibility());

        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void activityReceiveDialogShowsTheActivityGiftsAndCanBeMutedForFiveDays() throws Exception {
        server.serve("live/shareActivityGift", "{\"code\":0,\"data\":{\"list\":[{\"activity_name\":\"Summer\",\"receive\":[{\"id\":1,\"name\":\"Fan\",\"img\":\"f.png\",\"num\":2}]}]}}");
        enterRoom();
        StubSingleFragmentActivity activity = host();
        GiftDialogManager2.getInstance(activity).bind(activity);
        GiftDialogManager2.getInstance(activity).fetchReceiveInfo();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ActivityReceiveDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view_2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("Summer", text(row, R.id.title_view));
        ViewGroup first = (ViewGroup) row.findViewById(R.id.first_gift_container);
        assertEquals("2", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.second_gift_container).getVisibility());

        ((android.widget.CheckBox) dialog.findViewById(R.id.check_box_3)).setChecked(true);
        dialog.findViewById(R.id.activity_receive_dialog_view).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(LivePrefs.getTimestamp(activity) > System.currentTimeMillis() + 4L * 24 * 3600 * 1000);
        GiftDialogManager2.getInstance(activity).showReceiveDialog(new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityReceiveInfo());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void awardReasonDialogHandsTheTypedCountToItsListener() {
        BiliLiveAward award = new BiliLiveAward();
        award.mTypeName = "Sea award";
        BiliLiveAward.Target target = new BiliLiveAward.Target();
        target.hint = "How many";
        target.description = "Pick a count";
        AwardReasonDialog dialog = new AwardReasonDialog(host(), award, target, 3);
        final AtomicInteger count = new AtomicInteger();
        dialog.setListener((a, t, position, n) -> count.set(position * 100 + n));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sea award", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Pick a count", ((TextView) dialog.findViewById(R.id.dialog_subtitle)).getText().toString());
        View send = dialog.findViewById(R.id.dialog_send_button);
        EditText input = (EditText) dialog.findViewById(R.id.award_reason_text);
        input.setText("");
        assertTrue(!send.isEnabled());
        input.setText("7");
        assertTrue(send.isEnabled());
        send.performClick();
        assertEquals(307, count.get());

        input.setText("seven");
        send.performClick();
        assertEquals(299, count.get());
    }

    @Test
    public void rechargeTipDialogLeavesTheRechargeScreenOnItsLeftButton() {
        StubSingleFragmentActivity activity = host();
        RechargeTipDialog dialog = new RechargeTipDialog(activity).setMessage("Recharge more?");
        dialog.show();
        dialog.updateMessageText();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recharge more?", ((TextView) dialog.findViewById(R.id.dialog_recharge_tip_content)).getText().toString());

        dialog.findViewById(R.id.dialog_right_button).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(!activity.isFinishing());

        dialog.show();
        dialog.findViewById(R.id.dialog_left_button).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chestLotteryPrizeDialogConfirmsThePrizeOnce() {
        SimpleUser winner = new SimpleUser();
        winner.userId = 42;
        winner.shortName = "Lucky";
        winner.mobileHint = "We will call you";
        ChestLotteryPrizeDialog dialog = new ChestLotteryPrizeDialog(host(), winner);
        final AtomicInteger confirmed = new AtomicInteger();
        dialog.setListener(confirmed::set);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("We will call you", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(42, confirmed.get());
        assertTrue(!dialog.isShowing());
        assertTrue(!dialog.findViewById(R.id.confirm).isEnabled());
    }
}
