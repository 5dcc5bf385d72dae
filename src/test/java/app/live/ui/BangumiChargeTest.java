/*
 * Robolectric tests of the charge rank list, the charge dialog and two season payment fragments,
 * run against the rule's local server. Each test serves canned JSON for a path, opens an activity,
 * dialog or fragment, and idles the main looper until the expected text or request appears. It
 * then checks what the server recorded. The payment tests stop once the order is made: they assert
 * that no result request follows, and that only one request was sent even after three seconds of
 * looper time.
 */
package app.live.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.comm.charge.api.ChargeRankItem;
import com.bilibili.comm.charge.api.ChargeRankResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The charge rank list, the charge dialog and the charge order it starts, and the season pay order: all stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BangumiChargeTest {
    /**
     * Each test gets a fresh server folder and a signed-out account. Activities left open at the
     * end are closed.
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Shared rank payload with two chargers, only the first of which has an avatar. Its theme
     * holds four fixed amounts and one customizable entry with a minimum of 20.
     */
    private static final String RANK = "{\"rankCount\":2,\"rankList\":[{\"payMid\":3,\"name\":\"Lee\",\"rankOrder\":1,\"avatar\":\"http://example.invalid/a.png\"},"
            + "{\"payMid\":4,\"name\":\"Kim\",\"rankOrder\":2}],\"chargeTheme\":{\"list\":[{\"mTitle\":\"50\",\"mNums\":50},{\"mTitle\":\"10\",\"mNums\":10},"
            + "{\"mTitle\":\"20\",\"mNums\":20},{\"mTitle\":\"30\",\"mNums\":30},{\"mTitle\":\"more\",\"mIsCustomize\":true,\"mMinNums\":20}]}}";

    @Test
    public void rankListsTheChargers() throws Exception {
        // The rank fragment opened with id 9 must send mid=9 in its query.
        server.serve("api/rank/order", "{\"code\":0,\"data\":" + RANK + "}");
        Activity activity = Robolectric.buildActivity(com.bilibili.lib.ui.StubSingleFragmentWithToolbarActivity.class,
                ChargeRankFragment.newIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The list fills only after the request returns on another thread, so the test waits for
        // the second charger's name.
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "Kim"));
        assertTrue(BangumiJobsTest.showsText(root, "Lee"));
        // The request line is passed as the failure message, so a failing run shows what was
        // actually sent.
        assertTrue(server.requests().get(0), server.requests().get(0).contains("mid=9"));
    }

    @Test
    public void dialogOffersTheAmountsAndItsChargeStaysUnpaid() throws Exception {
        server.serve("api/pay/order/create", "{\"code\":0,\"data\":{\"cashUrl\":\"http://example.invalid/cash\",\"payOrderNO\":\"p1\",\"elecPayOrderNO\":\"e1\"}}");
        // An empty Fragment in the stub activity serves only as a FragmentActivity host for the
        // dialog.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), Fragment.class, null)).setup().get();
        Bundle args = new Bundle();
        args.putInt("avid", 66);
        args.putParcelable("", JSON.parseObject(RANK, ChargeRankResult.class));
        ChargeDialog dialog = ChargeDialog.showDialog(activity, args);
        View root = dialog.getWindow().getDecorView();
        // The amounts appear once the dialog has bound the theme list.
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(root, "10"));
        assertTrue(BangumiJobsTest.showsText(root, "50"));
        assertTrue(BangumiJobsTest.showsText(root, "more"));

        AccountManager.get(activity).signIn(5, "key", new UserInfo());
        dialog.findViewById(R.id.charge_button).performClick();
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());
        assertTrue(server.requests().get(0), server.requests().get(0).startsWith("POST /api/pay/order/create"));
        // Waits until the charge fragment is attached. Only then is it checked that no order
        // result was ever asked for.
        ApiServerRule.idleUntil(() -> ChargeFragment.findFragment(activity) != null);
        for (String request : server.requests()) {
            assertFalse(request, request.contains("/api/pay/order/result"));
        }
    }

    /** With more than four chargers and the user ranked below the fourth, the last avatar slot shows the user's own. */
    @Test
    public void dialogShowsTheUsersAvatarAfterTheTopThree() throws Exception {
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), Fragment.class, null)).setup().get();
        File avatar = new File(activity.getCacheDir(), "mine.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // Writes a real 4×4 PNG so that the avatar path decodes into an image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChargeRankResult rank = JSON.parseObject(RANK, ChargeRankResult.class);
        // rankCount 9 plus listed chargers ranked 3 to 5 make five on the list, more than four.
        // The user's own rank of 7 lies below the fourth.
        rank.rankCount = 9;
        for (int order = 3; order <= 5; order++) {
            ChargeRankItem item = new ChargeRankItem();
            item.rankOrder = order;
            rank.rankList.add(item);
        }
        rank.mine = new ChargeRankItem();
        rank.mine.rankOrder = 7;
        rank.mine.avatar = avatar.getPath();
        Bundle args = new Bundle();
        args.putParcelable("", rank);
        ChargeDialog dialog = ChargeDialog.showDialog(activity, args);
        // Checked at once, without idling: the fourth slot is expected to hold the user's own
        // avatar as soon as the dialog is shown.
        assertNotNull(((ImageView) dialog.findViewById(R.id.rank_avatar4)).getDrawable());
    }

    @Test
    public void seasonPayOrderIsMadeAndStaysUnpaid() throws Exception {
        server.serve("pay/season/order", "{\"code\":0,\"result\":{\"orderId\":\"o1\",\"payPayOrderNo\":\"p1\"}}");
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), Fragment.class, null)).setup().get();
        AccountManager.get(activity).signIn(5, "key5", new UserInfo());
        BangumiUniformPayFragment pay = new BangumiUniformPayFragment();
        BangumiUniformPayFragment.show(pay, activity.getSupportFragmentManager());
        // show commits the fragment asynchronously, so the test waits until it is added before
        // starting an order.
        ApiServerRule.idleUntil(pay::isAdded);
        pay.startPayOrder(6f, "31", 1);
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());
        // The order body must carry the signed-in user's key.
        assertTrue(server.bodies().get(0), server.bodies().get(0).contains("access_key=key5"));
        // Runs three seconds of looper time so that any delayed follow-up would be sent. Exactly
        // one request, the order itself, may remain.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(server.requests().toString(), server.requests().size() == 1);
    }

    @Test
    public void sponsorPaymentMakesAnOrderAndStaysUnpaid() throws Exception {
        server.serve("sponsor/order", "{\"code\":0,\"result\":{\"orderId\":\"o2\",\"payPayOrderNo\":\"p2\"}}");
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), Fragment.class, null)).setup().get();
        BangumiPayFragment pay = new BangumiPayFragment();
        BangumiPayFragment.attachTo(pay, activity.getSupportFragmentManager());
        com.bilibili.bangumi.api.BangumiSponsorResult[] result = new com.bilibili.bangumi.api.BangumiSponsorResult[1];
        // The continuation stores the task's result in the array, so the lambda can write it.
        pay.payForSeason(5f, "44").continueWith(task -> result[0] = task.getResult());
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());
        assertTrue(server.bodies().get(0), server.bodies().get(0).contains("season_id=44"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Only the order request is allowed, even after three seconds of looper time.
        assertTrue(server.requests().toString(), server.requests().size() == 1);
        // The array slot is still null after the order and the idling.
        assertTrue(result[0] == null);
    }
}
