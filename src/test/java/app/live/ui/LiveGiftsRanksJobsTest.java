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

    /** The text of the text view with the id under root. */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the view is shown with a size above 0 and a word or an image. */
    private static boolean shown(View view) {
        boolean content = view instanceof TextView ? ((TextView) view).length() > 0
                : view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null;
        return content && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The solid colour of the image's shape. */
    private static int solidColour(android.widget.ImageView image) {
        return ((android.graphics.drawable.GradientDrawable) image.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void fansMedalRenameShowsTheAnchorsMedal() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        server.serve("live/getMedalInfo", "{\"code\":0,\"data\":{\"medal_name\":\"Ace\",\"status\":1}}");
        final StubSingleFragmentActivity activity = start(FansMedalRenameFragment.newIntent(RuntimeEnvironment.getApplication()));
        final View content = activity.findViewById(R.id.content_layout);
        ApiServerRule.idleUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Ace", text(activity.getWindow().getDecorView(), R.id.name_input));
        assertEquals(activity.getString(R.string.live_medal_assigned_text), text(activity.getWindow().getDecorView(), R.id.hint_text));
        assertTrue(!((EditText) activity.findViewById(R.id.name_input)).isEnabled());
        assertEquals("GET /live/getMedalInfo?uid=5&type=1", server.requests().get(0));
    }

    @Test
    public void fansMedalRenameFollowsTheRenameStateAndHidesTheFormOnError() throws Exception {
        server.serve("live/getMedalInfo", "{\"code\":0,\"data\":{\"medal_name\":\"Ace\",\"status\":2,"
                + "\"rename_name\":\"Bee\",\"rename_status\":1,\"time_remain\":0}}");
        StubSingleFragmentActivity activity = start(FansMedalRenameFragment.newIntent(RuntimeEnvironment.getApplication()));
        final View content = activity.findViewById(R.id.content_layout);
        ApiServerRule.idleUntil(() -> content.getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        assertEquals("Bee", text(root, R.id.name_input));
        assertTrue(root.findViewById(R.id.name_input).isEnabled());
        assertTrue(root.findViewById(R.id.submit_btn).isEnabled());

        server.serve("live/getMedalInfo", "{\"code\":500,\"message\":\"busy\"}");
        ((FansMedalRenameFragment) activity.getSupportFragmentManager().getFragments().get(0)).markRefreshStart();
        ApiServerRule.idleUntil(() -> content.getVisibility() == View.GONE);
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
        ApiServerRule.idleUntil(entered::get);
    }

    /** Enters room 7, whose shop sells the given gifts and no activity gifts. */
    private void enterRoomSelling(String gifts) throws Exception {
        enterRoom();
        server.serve("live/getActivityGiftList", "{\"code\":0,\"data\":[]}");
        server.serve("live/getRoomGiftList", "{\"code\":0,\"data\":[" + gifts + "]}");
    }

    /** Enters room 7, whose shop sells one gold gift, with the user's seeds and a send that goes through. */
    private void enterRoomToSend(int giftId) throws Exception {
        enterRoomSelling("{\"id\":" + giftId + ",\"name\":\"Cola\",\"price\":100,\"coin_type\":{\"gold\":\"gold\"}}");
        server.serve("live/getUserSeeds", "{\"code\":0,\"data\":{\"gold\":1200,\"silver\":3400}}");
        server.serve("live/sendGift", "{\"code\":0,\"data\":{}}");
    }

    @Test
    public void propPanelListsEachGiftOncePerCoinGoldFirstAndSendsOnSecondTap() throws Exception {
        enterRoomSelling("{\"id\":1,\"name\":\"Cola\",\"price\":100,"
                + "\"coin_type\":{\"silver\":\"silver\",\"gold\":\"gold\"}},{\"id\":2,\"name\":\"Star\",\"coin_type\":{\"silver\":\"silver\"}}");
        StubSingleFragmentActivity activity = host(PropPanelFragment2.class);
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
        ApiServerRule.idleUntil(() -> selector.getAdapter().getItemCount() == 3);
        assertEquals(3, selector.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.body).getVisibility());
        layout(selector, 200);
        selector.getChildAt(0).performClick();
        selector.getChildAt(1).performClick();
        selector.getChildAt(1).performClick();
        assertEquals(java.util.Arrays.asList("select Cola gold", "select Cola silver", "send Cola"), events);
    }

    private static StubSingleFragmentActivity host() {
        return start(StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), Fragment.class, new Bundle()));
    }

    private static StubSingleFragmentActivity host(Class<? extends Fragment> fragment) {
        return start(StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragment, null));
    }

    private static StubSingleFragmentActivity start(android.content.Intent intent) {
        return Robolectric.buildActivity(StubSingleFragmentActivity.class, intent).setup().get();
    }

    /** Lays the list out so that its rows exist. */
    private static void layout(View list, int height) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, height);
    }

    @Test
    public void giftReceiveDialogOpensWithTheBagsTheUserReceived() throws Exception {
        server.serve("live/getReceiveBags", "{\"code\":0,\"data\":[{\"desc\":\"Daily login bag\",\"gifts\":[{\"img\":\"x.png\",\"expire_time\":\"3 days\",\"num\":5}]}]}");
        GiftDialogManager.getInstance().show(host(), null);
        ApiServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftReceiveDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.gift_list);
        layout(list, 1000);
        View row = list.getChildAt(0);
        assertEquals("Daily login bag", text(row, R.id.gift_desc));
        ViewGroup slot = (ViewGroup) row.findViewById(R.id.gift_slot1);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("5", ((TextView) slot.getChildAt(1)).getText().toString());
        assertEquals("3 days", ((LivePackageView) slot.getChildAt(0)).getLabelView().getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.gift_slot2).getVisibility());

        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void giftReceiveDialogListsABagWithoutDescriptionAndClosesAfterTheManagerIsReleased() throws Exception {
        server.serve("live/getReceiveBags", "{\"code\":0,\"data\":[{\"gifts\":[{\"img\":\"x.png\",\"num\":2}]}]}");
        GiftDialogManager.getInstance().show(host(), null);
        ApiServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftReceiveDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.gift_list);
        layout(list, 1000);
        assertEquals("", text(list.getChildAt(0), R.id.gift_desc));
        // the manager lets go while the dialog still shows, and the user closes it after
        GiftDialogManager.getInstance().release();
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void activityReceiveDialogShowsTheActivityGiftsAndCanBeMutedForFiveDays() throws Exception {
        server.serve("live/shareActivityGift", "{\"code\":0,\"data\":{\"list\":[{\"activity_name\":\"Summer\",\"receive\":[{\"id\":1,\"name\":\"Fan\",\"img\":\"f.png\",\"num\":2}]}]}}");
        enterRoom();
        StubSingleFragmentActivity activity = host();
        GiftDialogManager2.getInstance(activity).bind(activity);
        GiftDialogManager2.getInstance(activity).fetchReceiveInfo();
        ApiServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ActivityReceiveDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view_2);
        layout(list, 1000);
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
        assertTrue(!send.isEnabled() && shown(send));
        BangumiJobsTest.tap(send);
        assertEquals(0, count.get());
        input.setText("7");
        assertTrue(send.isEnabled() && shown(send));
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
        for (int id : new int[]{R.id.dialog_recharge_tip_close, R.id.dialog_left_button, R.id.dialog_right_button}) {
            assertTrue(shown(dialog.findViewById(id)));
        }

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

    @Test
    public void medalListShowsTheMedalsAndWearsOneOnTap() throws Exception {
        server.serve("live/getMedal", "{\"code\":0,\"data\":[{\"medal_id\":1,\"medal_name\":\"Ace\",\"uname\":\"Anna\",\"status\":1},"
                + "{\"medal_id\":2,\"medal_name\":\"Bee\",\"uname\":\"Bob\",\"status\":0}]}");
        server.serve("live/wearMedal", "{\"code\":0,\"data\":[]}");
        StubSingleFragmentActivity activity = start(MedalListFragment.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView list = (RecyclerView) activity.findViewById(2131299273);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        layout(list, 1000);
        assertEquals("Bob", text(list.getChildAt(1), 2131296271));
        assertEquals(activity.getString(2131690460), text(list.getChildAt(0), 2131296273));

        list.getChildAt(1).findViewById(2131296273).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("wearMedal"));
        ApiServerRule.idleUntil(() -> activity.getString(2131690460).equals(text(list.getChildAt(1), 2131296273)));
        assertTrue(server.requests().toString().contains("id=2"));
        assertEquals(activity.getString(2131690460), text(list.getChildAt(1), 2131296273));
        assertEquals(activity.getString(2131695552), text(list.getChildAt(0), 2131296273));

        // the toolbar's edit button, then its cancel button, show the delete button only in edit mode
        java.util.List<View> buttons = new java.util.ArrayList<>();
        android.support.v7.widget.Toolbar toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.Button) {
                buttons.add(toolbar.getChildAt(i));
            }
        }
        View cancel = buttons.get(0), edit = buttons.get(1), delete = activity.findViewById(2131297178);
        assertEquals(activity.getString(2131694983), ((TextView) edit).getText().toString());
        assertTrue(shown(edit) && !cancel.isShown() && !delete.isShown());
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.bili_live_cancel), ((TextView) cancel).getText().toString());
        assertTrue(shown(cancel) && delete.isShown());
        cancel.performClick();
        assertTrue(!cancel.isShown() && !delete.isShown());
    }

    @Test
    public void rhythmDanmuEditSendsTheTextAndFinishesWithTheResult() throws Exception {
        server.serve("live/editRhythmDanmu", "{\"code\":0,\"data\":{}}");
        final StubSingleFragmentActivity activity = start(RhythmDanmuEditFragment.createIntent(RuntimeEnvironment.getApplication(), "9"));
        EditText input = (EditText) activity.findViewById(2131297148);
        input.setText("hello");
        android.support.v7.widget.Toolbar toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.Button) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ApiServerRule.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(server.requests().toString().contains("msg=hello"));
        assertEquals(-1, shadowOf(activity).getResultCode());

        assertTrue(shown(activity.findViewById(2131296868)));
        activity.findViewById(2131296868).performClick();
        assertEquals("", input.getText().toString());
    }

    @Test
    public void chestLotteryImageDialogShowsThePrizeAndCloses() {
        ChestLotteryImageDialog dialog = new ChestLotteryImageDialog(host(), "prize.png", "A teddy bear", 2);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A teddy bear", ((TextView) dialog.findViewById(2131298611)).getText().toString());
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(2131692327), 2),
                ((TextView) dialog.findViewById(2131298721)).getText().toString());
        dialog.findViewById(2131297868).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void chestLotteryConfirmDialogTellsWhetherTheDrawIsConfirmed() {
        ChestLotteryConfirmDialog dialog = new ChestLotteryConfirmDialog(host(), "chest.png", 5);
        final java.util.List<Boolean> results = new java.util.ArrayList<>();
        dialog.setListener(results::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(2131692311), 5),
                ((TextView) dialog.findViewById(R.id.count)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        dialog.findViewById(R.id.close).performClick();
        assertEquals(java.util.Arrays.asList(true, false), results);
    }

    @Test
    public void awardsListTheUsersAwardsAndSendTheTypedReason() throws Exception {
        server.serve("live/getAwardList", "{\"code\":0,\"data\":{\"list\":[{\"id\":8,\"gift_type\":3,\"gift_name\":\"Mug\",\"type_name\":\"Sea award\","
                + "\"status\":0,\"custom_fields\":\"{\\\"uid\\\":{\\\"type\\\":\\\"uid\\\",\\\"value\\\":\\\"5\\\",\\\"description\\\":\\\"Why\\\"}}\"}]}}");
        server.serve("live/getSeaAwardsInfoByUid", "{\"code\":0,\"data\":{\"id\":8,\"gift_type\":3,\"gift_name\":\"Mug\",\"status\":1,\"receive_comment\":\"Thanks\"}}");
        StubSingleFragmentActivity activity = start(AwardsFragment.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list, 2000);
        View row = list.getChildAt(1);
        assertEquals("Mug", text(row, R.id.gift_name));
        assertEquals(activity.getString(R.string.get), text(row, R.id.award_button));

        row.findViewById(R.id.award_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AwardReasonDialog);
        ((EditText) dialog.findViewById(R.id.award_reason_text)).setText("3");
        dialog.findViewById(R.id.dialog_send_button).performClick();
        ApiServerRule.idleUntil(() -> !dialog.isShowing());
        assertTrue(server.requests().toString().contains("getSeaAwardsInfoByUid?id=8&reason=3"));
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getAwardList?page=1"));
        layout(list, 2000);
        assertEquals(activity.getString(R.string.received), text(list.getChildAt(1), R.id.award_button));
    }

    @Test
    public void gashaponMachineShowsTheCoinsAndDrawsAPrize() throws Exception {
        server.serve("live/getGashaponInfo", "{\"code\":0,\"data\":{\"normal\":{\"coin\":20,\"progress\":{\"now\":1,\"max\":10},"
                + "\"gift\":[{\"name\":\"Cap\"},{\"name\":\"Pin\"}]},\"colorful\":{\"coin\":0,\"status\":0,\"progress\":{\"now\":0,\"max\":10}}}}");
        server.serve("live/getGashaponResult", "{\"code\":0,\"data\":{\"coin\":19,\"progress\":{\"now\":2,\"max\":10},\"text\":[{\"name\":\"Cap\",\"num\":1}]}}");
        final com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGashaponMachineActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGashaponMachineActivity.class).setup().get();
        final ViewGroup firstRow = (ViewGroup) activity.findViewById(R.id.linearlayout_top);
        ApiServerRule.idleUntil(() -> firstRow.getChildCount() == 2);
        assertEquals("Cap", text(firstRow.getChildAt(0), R.id.textview_name));
        // the prize names keep apart
        assertTrue(firstRow.getChildAt(1).findViewById(R.id.textview_name).getLeft() + firstRow.getChildAt(1).getLeft()
                > firstRow.getChildAt(0).findViewById(R.id.textview_name).getRight() + firstRow.getChildAt(0).getLeft());
        // the viewer's coins, the count's number where it is coloured
        assertTrue(text(firstRow.getRootView(), R.id.textview_count).endsWith("20"));
        assertEquals("20", text(firstRow.getRootView(), R.id.textview_reward).substring(5, 7));
        final TextView progress = (TextView) activity.findViewById(R.id.textview_progress);
        String before = progress.getText().toString();
        View minus = activity.findViewById(R.id.imageview_minus);
        assertTrue(shown(activity.findViewById(R.id.imageview_spin)) && shown(activity.findViewById(R.id.imageview_plus)));
        // minus shows only above the first level: plus takes the spin to the next level's image, minus back to the first
        assertTrue(!minus.isShown());
        final android.widget.ImageView spin = (android.widget.ImageView) activity.findViewById(R.id.imageview_spin);
        int first = solidColour(spin);
        activity.findViewById(R.id.imageview_plus).performClick();
        assertTrue(solidColour(spin) != first);
        assertTrue(shown(minus));
        minus.performClick();
        assertEquals(first, solidColour(spin));
        assertTrue(!minus.isShown());

        spin.performClick();
        ApiServerRule.idleUntil(() -> !before.equals(progress.getText().toString()));
        assertTrue(server.requests().toString().contains("getGashaponResult?amount=1&room_id="));
        assertEquals(String.format(activity.getString(R.string.gashapon_progress_text), 2, 10), progress.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof GashaponResultPopup);
        // once it has played in, the popup names the prize and its count and gives them and its button room
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(text(popup.getContentView(), R.id.gift_name_text).endsWith("Cap 1"));
        assertTrue(popup.getContentView().findViewById(R.id.gift_name_text).getHeight() > 0);
        assertTrue(popup.getContentView().findViewById(R.id.confirm_btn).getHeight() > 0);
    }

    @Test
    public void titleListShowsTheTitlesAndWearsOne() throws Exception {
        server.serve("live/getUserTitleList", "{\"code\":0,\"data\":{\"list\":[{\"title\":\"t1\",\"activity\":\"Spring\",\"status\":1,\"title_pic\":{\"img\":\"a.png\"}},"
                + "{\"title\":\"t2\",\"activity\":\"Summer\",\"status\":0,\"title_pic\":{\"img\":\"b.png\"}}]}}");
        server.serve("live/wearTitle", "{\"code\":0,\"data\":[]}");
        StubSingleFragmentActivity activity = host(TitleListFragment.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list, 2000);
        assertEquals("Summer", text(list.getChildAt(1), R.id.activity_name));
        assertEquals(activity.getString(R.string.live_take_off), text(list.getChildAt(0), R.id.wear_button));

        list.getChildAt(1).findViewById(R.id.wear_button).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("wearTitle"));
        ApiServerRule.idleUntil(() -> {
            layout(list, 2000);
            return activity.getString(R.string.live_take_off).equals(text(list.getChildAt(1), R.id.wear_button));
        });
        assertTrue(server.requests().toString().contains("ids=t2"));
        assertEquals(activity.getString(R.string.live_wear), text(list.getChildAt(0), R.id.wear_button));
    }

    @Test
    public void colorfulGashaponTurnsToItsTabOnceItIsOpen() throws Exception {
        server.serve("live/getGashaponInfo", "{\"code\":0,\"data\":{\"normal\":{\"coin\":20,\"progress\":{\"now\":1,\"max\":10}},"
                + "\"colorful\":{\"coin\":7,\"status\":1,\"progress\":{\"now\":3,\"max\":9},\"gift\":[{\"name\":\"Star\"}]}}}");
        final com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGashaponMachineActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGashaponMachineActivity.class).setup().get();
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.gashapon_pager);
        ApiServerRule.idleUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        View colorful = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(View.GONE, colorful.findViewById(R.id.prize_container).getVisibility());
        assertEquals(String.format(activity.getString(R.string.gashapon_progress_text), 3, 9), text(colorful, R.id.textview_progress));
    }

    private static RankDialogFragment openRankDialog(StubSingleFragmentActivity activity) {
        com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo room = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo();
        room.mRoomId = 7;
        room.mMid = 99;
        RankDialogFragment dialog = RankDialogFragment.newInstance(room);
        dialog.showDialog(activity.getSupportFragmentManager(), true);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void rankDialogShowsTheRoomsRankTabs() throws Exception {
        RankDialogFragment dialog = openRankDialog(host());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dialog.getDialog().findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_tab_fans), pager.getAdapter().getPageTitle(2).toString());
    }

    /** Opens the rank dialog of room 7 on its guard tab. */
    private static GuardRankFragment openGuardRank() {
        RankDialogFragment dialog = openRankDialog(host());
        ((android.support.v4.view.ViewPager) dialog.getDialog().findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof GuardRankFragment) {
                return (GuardRankFragment) f;
            }
        }
        return null;
    }

    @Test
    public void guardRankListsTheRanksBelowTheTopThree() throws Exception {
        StringBuilder ranks = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            ranks.append(i > 1 ? "," : "").append("{\"rank\":").append(i).append(",\"username\":\"").append(i == 1 ? "Bartholomew" : "u" + i).append("\",\"guard_level\":3}");
        }
        server.serve("live/getGuardRank", "{\"code\":0,\"data\":[" + ranks + "]}");
        GuardRankFragment guard = openGuardRank();
        final View page = guard.getView();
        final RecyclerView list = (RecyclerView) page.findViewById(2131299273);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(server.requests().toString(), server.requests().toString().matches(".*getGuardRank\\?uid=\\d+&page=1&page_size=15.*"));
        layout(list, 1000);
        assertEquals("u4", text(list.getChildAt(0), 2131298611));
        // both rows show at once: a row wraps its content
        assertEquals(2, list.getChildCount());
        // a top entry shows its whole name on one line
        TextView top = ((GuardTopRankView) guard.rankContainer.getChildAt(0)).getNameText();
        assertTrue(top.getWidth() + " px", top.getLayout().getLineCount() == 1 && top.getPaint().measureText("Bartholomew") <= top.getWidth());
        // a room with no guards shows the empty text and icon
        server.serve("live/getGuardRank", "{\"code\":0,\"data\":[]}");
        guard.markRefreshStart();
        final View empty = guard.loadingView;
        ApiServerRule.idleUntil(() -> empty.findViewById(2131300122).isShown());
        assertTrue(text(empty, 2131300122).length() > 0 && empty.findViewById(2131297939).isShown());
    }

    @Test
    public void guardRankAsksForOneMorePageOnlyOnceScrolledNearTheEnd() throws Exception {
        StringBuilder ranks = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            ranks.append(i > 1 ? "," : "").append("{\"rank\":").append(i).append(",\"username\":\"u").append(i).append("\",\"guard_level\":3}");
        }
        server.serve("live/getGuardRank", "{\"code\":0,\"data\":[" + ranks + "]}");
        final RecyclerView list = (RecyclerView) openGuardRank().getView().findViewById(2131299273);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 17);
        layout(list, 300);
        // a few short scrolls far from the end, then one to the end
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 5);
        }
        list.scrollBy(0, 100000);
        ApiServerRule.idleUntil(() -> server.requests().stream().filter(r -> r.contains("getGuardRank")).count() == 2);
        assertTrue(server.requests().toString(), server.requests().toString().matches(".*getGuardRank\\?uid=\\d+&page=1&page_size=30.*"));
    }

    @Test
    public void coinSilverExchangeConvertsTheTypedCoinsAndExchangesThemOnConfirm() throws Exception {
        server.serve("live/getExchangeRule", "{\"code\":0,\"data\":{\"c2s_real_rate\":450,\"c2s_rate\":500,\"c2s_fee\":0.1}}");
        server.serve("live/getCoinAndSilverPage", "{\"code\":0,\"data\":{\"num\":10,\"coin\":10}}");
        server.serve("live/coin2Silver", "{\"code\":0,\"data\":{}}");
        final com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity activity = Robolectric.buildActivity(
                com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity.createIntent(RuntimeEnvironment.getApplication(), 2, 0)).setup().get();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.exchange_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        final EditText amount = (EditText) page.findViewById(R.id.input_amount);
        ApiServerRule.idleUntil(() -> amount.getHint() != null && amount.getHint().toString().contains("10"));
        amount.setText("3");
        assertTrue(text(page, R.id.txt_conversion).contains("1350"));
        assertTrue(page.findViewById(R.id.exchange_2_silver).isEnabled() && shown(page.findViewById(R.id.exchange_2_silver)));

        page.findViewById(R.id.exchange_2_silver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("coin2Silver"));
        assertTrue(server.requests().toString().contains("coin2Silver?coin=3"));
    }

    @Test
    public void propPanelListsTheRoomsPropsWithTheActivityGiftsAndHandsOnTheSelection() throws Exception {
        enterRoomSelling("{\"id\":1,\"name\":\"Cola\",\"price\":100,\"coin_type\":{\"silver\":\"silver\",\"gold\":\"gold\"}}");
        StubSingleFragmentActivity activity = host(PropPanelFragment.class);
        PropPanelFragment panel = (PropPanelFragment) activity.getSupportFragmentManager().getFragments().get(0);
        final java.util.List<String> selected = new java.util.ArrayList<>();
        panel.setListener(new PropPanelFragment.GiftItemListener() {
            @Override
            public void onGiftSelected(com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift gift) {
                selected.add(gift.mName);
            }

            @Override
            public void onGiftSent(com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveBaseGift gift) {
            }
        });
        final RecyclerView selector = (RecyclerView) activity.findViewById(R.id.prop_selector);
        ApiServerRule.idleUntil(() -> selector.getAdapter().getItemCount() == 2);
        assertEquals(2, selector.getAdapter().getItemCount());
        layout(selector, 200);
        selector.getChildAt(0).performClick();
        assertEquals(java.util.Arrays.asList("Cola"), selected);
    }

    @Test
    public void giftSendDialogFromTheSenderShowsSeedsAndSendsTheSelectedGift() throws Exception {
        enterRoomToSend(1);
        StubSingleFragmentActivity activity = host();
        com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo room = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo();
        room.mRoomId = 7;
        room.mMid = 77;
        new GiftSender3(activity, room).showGiftPanel(tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode.VERTICAL_THUMB);
        ApiServerRule.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("") instanceof GiftSendDialog);
        final View root = activity.getSupportFragmentManager().findFragmentByTag("").getView();
        final TextView gold = (TextView) root.findViewById(R.id.gold_view);
        final RecyclerView selector = (RecyclerView) ((ViewGroup) root.findViewById(R.id.gift_container)).findViewById(R.id.selector);
        // the seeds' number format is a hidden string, so the count shows as it formats: wait for the seeds' answer
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("getUserSeeds") && selector.getAdapter().getItemCount() == 1);
        assertEquals(NumberFormatUtils.formatCountPlain(1200), gold.getText().toString());
        layout(selector, 200);
        selector.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_panel).getVisibility());
        root.findViewById(R.id.gift_send_dialog_view).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("sendGift"));
        // the sender's uid, the anchor's, the gift, its count, the coin, the room and the random id each go under their own name
        assertTrue(server.requests().toString(), server.requests().toString().matches(
                ".*POST /live/sendGift\\?uid=0&ruid=77&gift_id=1&num=\\d+&coin_type=gold&room_id=7&rnd=\\d+&from=live.*"));
    }

    @Test
    public void giftSendDialogFromTheSenderTellsHowManyTheGoldAffordsAndSendsNothing() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        enterRoomSelling("{\"id\":1,\"name\":\"Cola\",\"price\":500,\"coin_type\":{\"gold\":\"gold\"},\"count_map\":{\"10\":\"ten\"}}");
        server.serve("live/getUserSeeds", "{\"code\":0,\"data\":{\"gold\":1200,\"silver\":3400}}");
        final StubSingleFragmentActivity activity = host();
        UserSeedManager.forActivity(activity).refresh(activity);
        com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo room = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo();
        room.mRoomId = 7;
        new GiftSender3(activity, room).showGiftPanel(tv.danmaku.videoplayer.basic.adapter.PlayerScreenMode.VERTICAL_THUMB);
        ApiServerRule.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("") instanceof GiftSendDialog);
        final View root = activity.getSupportFragmentManager().findFragmentByTag("").getView();
        final RecyclerView selector = (RecyclerView) ((ViewGroup) root.findViewById(R.id.gift_container)).findViewById(R.id.selector);
        ApiServerRule.idleUntil(() -> UserSeedManager.forActivity(activity).hasSeed() && selector.getAdapter().getItemCount() == 1);
        layout(selector, 200);
        selector.getChildAt(0).performClick();
        // ten at 500 each is more than the 1200 gold
        RecyclerView counts = (RecyclerView) root.findViewById(2131297370);
        layout(counts, 200);
        counts.getChildAt(1).performClick();
        root.findViewById(R.id.gift_send_dialog_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(2131692332, 2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!server.requests().toString().contains("sendGift"));
    }

    @Test
    public void giftControllerShowsTheSendDialogAndSendsTheGiftThroughGiftSender2() throws Exception {
        enterRoomToSend(2);
        StubSingleFragmentActivity activity = host();
        com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo room = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo();
        room.mRoomId = 7;
        room.mMid = 77;
        room.mSchedule = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo.Schedule();
        LiveGiftController2 controller = LiveGiftController2.getInstance(activity);
        controller.bind(activity, room);
        controller.showDialog();
        ApiServerRule.idleUntil(() -> GiftSendDialog.findInstance(activity.getSupportFragmentManager()) != null);
        final View root = GiftSendDialog.findInstance(activity.getSupportFragmentManager()).getView();
        final RecyclerView selector = (RecyclerView) ((ViewGroup) root.findViewById(R.id.gift_container)).findViewById(R.id.selector);
        ApiServerRule.idleUntil(() -> selector.getAdapter().getItemCount() == 1);
        layout(selector, 200);
        selector.getChildAt(0).performClick();
        root.findViewById(R.id.gift_send_dialog_view).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("sendGift"));
        // the sender's uid, the anchor's, the gift, its count, the coin, the room and the random id each go under their own name
        assertTrue(server.requests().toString(), server.requests().toString().matches(
                ".*POST /live/sendGift\\?uid=0&ruid=77&gift_id=2&num=\\d+&coin_type=gold&room_id=7&rnd=\\d+&from=live.*"));
    }

    @Test
    public void fansOrFollowingListsTheFollowingsPage() throws Exception {
        server.serve("x/relation/followings", "{\"code\":0,\"data\":{\"list\":[{\"mid\":3,\"uname\":\"Ann\"},{\"mid\":4,\"uname\":\"Bob\"}]}}");
        StubSingleFragmentActivity activity = host(FansOrFollowingFragment.class);
        final RecyclerView list = ((FansOrFollowingFragment) activity.getSupportFragmentManager().getFragments().get(0)).getRecyclerView();
        ApiServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        layout(list, 2000);
        assertEquals("Ann", text(list.getChildAt(0), R.id.name));
        assertEquals("Bob", text(list.getChildAt(1), R.id.name));
        assertTrue(server.requests().toString().contains("pn=1"));
    }

    @Test
    public void giftSenderSendsAPackGiftAndAnActivityGiftWithEachValueUnderItsName() throws Exception {
        server.serve("live/sendBags", "{\"code\":0,\"data\":{}}");
        server.serve("live/sendActivityGift", "{\"code\":0,\"data\":{}}");
        AccountManager.get(null).signIn(6, "key", null);
        com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo room = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo();
        room.mRoomId = 7;
        room.mMid = 77;
        GiftSender3 sender = new GiftSender3(host(), room);
        com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage pack = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLivePackage();
        pack.mId = 40;
        pack.mGiftId = 4;
        pack.mGiftNum = 9;
        sender.sendPackageGift(pack, 2);
        com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift gift = new com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveActivityGift();
        gift.mId = 5;
        sender.sendActivityGift(gift, 3);
        ApiServerRule.idleUntil(() -> server.requests().size() == 2);
        String requests = server.requests().toString();
        assertTrue(requests, requests.matches(".*POST /live/sendBags\\?uid=6&ruid=77&gift_id=4&gift_num=2&bag_id=40&room_id=7&rnd=\\d+&from=live.*"));
        assertTrue(requests, requests.matches(".*POST /live/sendActivityGift\\?room_id=7&gift_id=5&gift_num=3&ts=\\d+.*"));
    }

    @Test
    public void titleCacheAsksForTheRoomsTitlesByItsRoomId() throws Exception {
        server.serve("live/getAppUserTitle", "{\"code\":0,\"data\":[]}");
        TitleDrawableCache.getInstance().loadTitles(LiveRoomApi.getInstance(), "7");
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());
        assertEquals("GET /live/getAppUserTitle?room_id=7", server.requests().get(0));
    }

    @Test
    public void awardsReloadTheFirstPageAfterAnEditFromALaterPage() throws Exception {
        StringBuilder awards = new StringBuilder();
        for (int i = 1; i <= 50; i++) {
            awards.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"gift_type\":2,\"gift_name\":\"Mug\"}");
        }
        server.serve("live/getAwardList", "{\"code\":0,\"data\":{\"list\":[" + awards + "]}}");
        StubSingleFragmentActivity activity = start(AwardsFragment.createIntent(RuntimeEnvironment.getApplication()));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 51);
        layout(list, 2000);
        // the second page comes once the list is scrolled to its end
        list.scrollBy(0, 100000);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 101);
        layout(list, 2000);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.award_button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(edit.intent, android.app.Activity.RESULT_OK, null);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() != 101);
        assertEquals("GET /live/getAwardList?page=1", server.requests().get(2));
        assertEquals(51, list.getAdapter().getItemCount());
    }
}
