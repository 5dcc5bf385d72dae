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
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveReceiveGift;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg.LivePackageView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;

/** The gift, medal, award and rank screens of the live room, opened as the program opens them and fed by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftsRanksJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(folder.getRoot());
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void serve(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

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
        serve("live/getMedalInfo", "{\"code\":0,\"data\":{\"medal_name\":\"Ace\",\"status\":1}}");
        final StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                FansMedalRenameFragment.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        final View content = activity.findViewById(R.id.content_layout);
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Ace", text(activity.getWindow().getDecorView(), R.id.name_input));
        assertEquals(activity.getString(R.string.live_medal_assigned_text), text(activity.getWindow().getDecorView(), R.id.hint_text));
        assertTrue(!((EditText) activity.findViewById(R.id.name_input)).isEnabled());
    }

    private static StubSingleFragmentActivity host() {
        return Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), Fragment.class, new Bundle())).setup().get();
    }

    @Test
    public void giftReceiveDialogListsEachBagWithItsGifts() {
        BiliLiveReceiveGift bag = new BiliLiveReceiveGift();
        bag.mDesc = "Daily login bag";
        BiliLiveReceiveGift.Gift gift = new BiliLiveReceiveGift.Gift();
        gift.mCover = "http://127.0.0.1/img/gift.png";
        gift.mExpireTime = "3 days";
        gift.mNum = 5;
        bag.mGifts = Collections.singletonList(gift);
        ArrayList<BiliLiveReceiveGift> bags = new ArrayList<>(Collections.singletonList(bag));
        GiftReceiveDialog dialog = new GiftReceiveDialog(host(), true, R.style.Dialog_Light, bags);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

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
