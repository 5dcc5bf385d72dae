/*
 * Drives the live room's gift panel and the gold recharge it opens under Robolectric, with
 * ApiServerRule answering each API path the code requests. openRoomWithGifts signs in, queues the
 * room's responses, builds the room activity and polls until the gift dialog has a view. giftPanel
 * reads that dialog's view, so it is only called after the helper returns. The tests check
 * requested URLs through server.requests() and check that the recharge screen does not report
 * RESULT_OK. The third test runs the pay library's RechargeFlow alone, against a wallet balance
 * smaller than the order.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveGoldRechargeActivity;
import com.bilibili.lib.pay.recharge.RechargeOrderInfo;
import com.bilibili.lib.pay.recharge.RechargeUiConfig;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The gift panel of a live room, opened in the room, and the recharge it leads to (payment stays unpaid). */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftsRanksRoomTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own rule, with its own
     * queued responses and recorded requests.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /** Room 5 opened as the program opens it, signed in, with its gift list; waits until the gift panel is bound to it. */
    private LiveRoomActivity openRoomWithGifts() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        // Responses are queued before setup() because the activity may request them while it is
        // being created. With activity_gift and the activity gift list both empty, the only gift
        // served is the room gift Cola with id 2.
        server.serve("live/getRoomInfo", "{\"code\":0,\"data\":{\"room_id\":5,\"title\":\"Evening stream\",\"activity_gift\":{}}}");
        server.serve("live/getUserSeeds", "{\"code\":0,\"data\":{\"gold\":10,\"silver\":20}}");
        server.serve("live/getActivityGiftList", "{\"code\":0,\"data\":[]}");
        server.serve("live/getRoomGiftList", "{\"code\":0,\"data\":[{\"id\":2,\"name\":\"Cola\",\"price\":100,\"coin_type\":{\"gold\":\"gold\"}}]}");
        // setup() takes the activity through create, start, resume and visible, so the room is on
        // screen before the gift dialog is asked for.
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 5, 0)).setup().get();
        // the gift button of the room's player page asks the room's gift controller, as DialogController does
        ApiServerRule.idleUntil(() -> {
            // showDialog is repeated on each poll rather than called once, so a call made before
            // the dialog can open gets retried.
            LiveGiftController2.getInstance(activity).showDialog();
            GiftSendDialog dialog = GiftSendDialog.findInstance(activity.getSupportFragmentManager());
            return dialog != null && dialog.getView() != null;
        });
        return activity;
    }

    /**
     * This throws NullPointerException when no dialog is attached, which is why it is used only
     * after openRoomWithGifts has waited for one.
     */
    private static View giftPanel(LiveRoomActivity activity) {
        return GiftSendDialog.findInstance(activity.getSupportFragmentManager()).getView();
    }

    @Test
    public void theRoomsGiftPanelListsTheRoomsGifts() throws Exception {
        LiveRoomActivity activity = openRoomWithGifts();
        // The selector list sits inside gift_container, so it is looked up from there rather than
        // from the panel root.
        RecyclerView selector = (RecyclerView) ((ViewGroup) giftPanel(activity).findViewById(R.id.gift_container)).findViewById(R.id.selector);
        // A count of one matches the single Cola entry served for getRoomGiftList.
        ApiServerRule.idleUntil(() -> selector.getAdapter() != null && selector.getAdapter().getItemCount() == 1);
        // The whole request log is the failure message, so a failing run shows every URL that was
        // asked for.
        assertTrue(server.requests().toString(), server.requests().toString().contains("getRoomGiftList?room_id=5"));
    }

    @Test
    public void theGiftPanelsRechargeOrdersGoldButThePaymentStaysUnpaid() throws Exception {
        LiveRoomActivity room = openRoomWithGifts();
        // The started intent is read from the room's shadow instead of launching anything, so the
        // recharge screen is built by hand below.
        giftPanel(room).findViewById(R.id.gift_send_dialog_view_3).performClick();
        Intent recharge = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveGoldRechargeActivity.class.getName(), recharge.getComponent().getClassName());

        server.serve("live/buyGoldInit", "{\"code\":0,\"data\":{\"gold\":10}}");
        server.serve("live/getBuyGoldOrder", "{\"code\":0,\"data\":{\"order_id\":\"A1\"}}");
        // The recharge activity is built from the exact intent the room started, so any extras the
        // room set reach it. Both of its responses are queued before setup.
        Activity activity = Robolectric.buildActivity(LiveGoldRechargeActivity.class, recharge).setup().get();
        ApiServerRule.idleUntil(() -> activity.findViewById(R.id.button_confirm) != null && activity.findViewById(R.id.button_confirm).isShown());
        // The amount field lies at some depth inside recharge_amount_selector, hence the recursive
        // search.
        EditText amount = findEditText((ViewGroup) activity.findViewById(R.id.recharge_amount_selector));
        amount.setText("1000");
        activity.findViewById(R.id.button_confirm).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("getBuyGoldOrder"));
        // After the order request has gone out, draining the main looper lets the callbacks that
        // follow its response run before the result code is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(server.requests().toString(), server.requests().toString().contains("getBuyGoldOrder?num=1"));
        // No payment is made, so the result code must stay something other than RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void thePayLibrarysRechargeOffersToTopUpWhenTheWalletHoldsLessThanTheOrderAndPaysNothing() throws Exception {
        AccountManager.get(null).signIn(5, "key", new UserInfo());
        server.serve("pay/queryWalletInfo", "{\"code\":0,\"data\":{\"total_balance\":3}}");
        Activity activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // The order is A1 with amounts 10 and 3, and the served total_balance is 3. Building the
        // flow is enough to start it, and the instance is not kept.
        new RechargeFlow(activity, new RechargeOrderInfo("A1", 10, 3), new RechargeUiConfig(), new RechargeFlow.EmptyListener());
        // The wait ends once the newest dialog is a BaseDialog that is showing.
        ApiServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());

        assertTrue(server.requests().toString(), server.requests().toString().contains("queryWalletInfo?access_key=key"));
        // The absence of any quickPay request shows that nothing was paid.
        assertTrue(server.requests().toString(), !server.requests().toString().contains("quickPay"));
    }

    /**
     * Searches depth-first, returning the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            // A nested group is returned into only when it holds an EditText; otherwise the loop
            // moves on to the next sibling.
            if (child instanceof ViewGroup && findEditText((ViewGroup) child) != null) {
                return findEditText((ViewGroup) child);
            }
        }
        return null;
    }
}
