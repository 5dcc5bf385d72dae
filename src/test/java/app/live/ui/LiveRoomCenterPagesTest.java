/*
 * Drives the gold-to-silver exchange and the vip purchase activities through their view pagers,
 * served JSON and the confirmation dialog each page raises. A page is chosen by setting the pager
 * item and draining the main looper; its view is then taken from the fragment at the same index.
 * The tests type counts, click the page's action and confirm the latest BaseDialog. They then wait
 * on the recorded requests, the updated balance text or the activity result. The bonus tiers and
 * the balance guard are checked without any exchange request reaching the server.
 */
package app.live.ui;

import static app.live.ui.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveBuyVipActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveExchangeSilverActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The live center's tab pages that the other tests leave: gold to silver, and the yearly vip. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomCenterPagesTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /** The view of the pager's page at this position, once it is shown. */
    private static View page(AppCompatActivity activity, int pagerId, int position) {
        ((ViewPager) activity.findViewById(pagerId)).setCurrentItem(position);
        // The drain lets the pager attach the fragment for the chosen item, so the fragment list
        // is filled before it is indexed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Indexing by pager position relies on the fragment manager holding the pages in pager
        // order, with nothing ahead of them.
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** Confirms the dialog that the page shows. */
    private static void confirm() throws Exception {
        // The dialog appears only after the click's posted work runs, so the cast waits until the
        // newest dialog is a showing BaseDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
        ((BaseDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void goldToSilverShowsTheBalanceAndExchangesTheTypedGold() throws Exception {
        // A balance of 900 gold and 5 silver. The exchange answers an empty data object, so the
        // balances shown afterwards come from the page's own arithmetic, not from the server.
        server.serve("live/getGold2SilverPage", "{\"code\":0,\"data\":{\"gold\":900,\"silver\":5}}");
        server.serve("live/gold2Silver", "{\"code\":0,\"data\":{}}");
        // as the gold store opens it
        LiveExchangeSilverActivity activity = Robolectric.buildActivity(LiveExchangeSilverActivity.class,
                LiveExchangeSilverActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 0)).setup().get();
        final View page = page(activity, R.id.exchange_pager, 0);
        final TextView gold = (TextView) page.findViewById(R.id.your_gold);
        idleUntil(() -> gold.getText().toString().equals("Gold: 900"));
        assertEquals("Silver: 5", ((TextView) page.findViewById(R.id.your_silver)).getText().toString());

        ((EditText) ((ViewGroup) page.findViewById(R.id.count_selector)).getChildAt(0)).setText("100");
        page.findViewById(R.id.exchange).performClick();
        confirm();
        // 900 minus the 100 typed gives "Gold: 800", and 5 plus 100 gives "Silver: 105", so at
        // this amount one gold becomes one silver.
        idleUntil(() -> gold.getText().toString().equals("Gold: 800"));
        assertTrue(server.requests().toString(), server.requests().toString().contains("gold2Silver?gold=100"));
        assertEquals("Silver: 105", ((TextView) page.findViewById(R.id.your_silver)).getText().toString());
        // A successful exchange sets the activity result to OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void goldToSilverAddsTheTierBonusAndRefusesMoreGoldThanTheBalance() throws Exception {
        // 200000 gold lets counts up to 100000 stay under the balance, while 300000 later goes
        // over it.
        server.serve("live/getGold2SilverPage", "{\"code\":0,\"data\":{\"gold\":200000,\"silver\":0}}");
        LiveExchangeSilverActivity activity = Robolectric.buildActivity(LiveExchangeSilverActivity.class,
                LiveExchangeSilverActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 0)).setup().get();
        final View page = page(activity, R.id.exchange_pager, 0);
        idleUntil(() -> ((TextView) page.findViewById(R.id.your_gold)).getText().toString().startsWith("Gold: "));
        EditText count = (EditText) ((ViewGroup) page.findViewById(R.id.count_selector)).getChildAt(0);
        TextView price = (TextView) page.findViewById(R.id.price_text);
        // The price label follows the typed count. 9999 gets no bonus, 10000 shows 10500 (five
        // percent more) and 100000 shows 110000 (ten percent more).
        count.setText("9999");
        assertTrue(price.getText().toString(), price.getText().toString().contains("9999"));
        count.setText("10000");
        assertTrue(price.getText().toString(), price.getText().toString().contains("10500"));
        count.setText("100000");
        assertTrue(price.getText().toString(), price.getText().toString().contains("110000"));

        // 300000 is over the 200000 balance, so the click must show the warning toast, open no
        // confirm dialog and send no exchange request.
        count.setText("300000");
        page.findViewById(R.id.exchange).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.live_exchangsilver_gold_warning), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!server.requests().toString().contains("gold2Silver?"));
    }

    @Test
    public void buyVipYearTabShowsTheYearlyOfferAndBuysWithGold() throws Exception {
        // Signs in user 5 so the vip pages run for a signed-in viewer.
        AccountManager.get(null).signIn(5, "key", null);
        // A yearly price of 300 with one benefit entry, against 900000 gold, so the purchase goes
        // through straight after confirming.
        server.serve("live/getYearVipInit", "{\"code\":0,\"data\":{\"price\":300,\"list\":[{\"img\":\"\",\"desc\":\"badge\"}]}}");
        server.serve("live/getUserSeeds", "{\"code\":0,\"data\":{\"gold\":900000,\"silver\":0}}");
        server.serve("live/buyYearVip", "{\"code\":0,\"data\":[]}");
        final LiveBuyVipActivity activity = Robolectric.buildActivity(LiveBuyVipActivity.class).setup().get();
        // Position 1 is the yearly tab. The last test never moves the pager and reads the first
        // total_price_text, which it serves as the monthly offer.
        View page = page(activity, R.id.vip_pager, 1);
        final TextView total = (TextView) page.findViewById(R.id.total_price_text);
        idleUntil(() -> total.getText().toString().contains("300"));
        // The total line formats the price as "Cost 300 gold".
        assertEquals("Cost 300 gold", total.getText().toString());

        page.findViewById(R.id.rent_confirm).performClick();
        confirm();
        idleUntil(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        // Buying one year is sent as num=1.
        assertTrue(server.requests().toString(), server.requests().toString().contains("buyYearVip?num=1"));
    }

    @Test
    public void buyVipWithTooLittleGoldOrdersTheVipWithEachValueUnderItsName() throws Exception {
        AccountManager.get(null).signIn(5, "key", null);
        server.serve("live/getMonthVipInit", "{\"code\":0,\"data\":{\"price\":30,\"list\":[]}}");
        // With zero gold against a price of 30, the page must still ask for confirmation and then
        // post buyVip.
        server.serve("live/getUserSeeds", "{\"code\":0,\"data\":{\"gold\":0,\"silver\":0}}");
        server.serve("live/buyVip", "{\"code\":0,\"data\":{}}");
        final LiveBuyVipActivity activity = Robolectric.buildActivity(LiveBuyVipActivity.class).setup().get();
        final TextView total = (TextView) activity.findViewById(R.id.total_price_text);
        idleUntil(() -> total.getText().toString().contains("30"));

        activity.findViewById(R.id.rent_confirm).performClick();
        confirm();
        idleUntil(() -> server.requests().toString().contains("buyVip"));
        // The product type comes from a localized string written in the query with each space as
        // %20, so the expected line is built from the same resource. The parameters must arrive as
        // total_price, product_type, vip_type and num, in that order.
        assertTrue(server.requests().toString(), server.requests().contains("POST /live/buyVip?total_price=30&product_type="
                + activity.getString(R.string.pay_vip_product_type_monthly).replace(" ", "%20") + "&vip_type=1&num=1"));
    }
}
