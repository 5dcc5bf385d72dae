/*
 * Checks two reward flows. The first builds LiveRewardDialog directly on a bare Activity with an
 * inline RewardInfo; the second follows the chest lottery award through LiveRoomActivity. In the
 * dialog test, every value shown passes through the RewardInfo's getValueText, so the text is
 * whatever that method formats. The lottery test follows showChestLotteryAward through the winners
 * list in LuckyListFragment, its confirm button and the image dialog. Each step is matched to a
 * logged request that carries room id 5 as cid.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reward dialog the room shows when a silver task pays out, and updates while it is up; a drawn chest award's winners and reward. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRewardDialogTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void showsTheRewardAndItsValueAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RewardInfo supplies the icon, the title and the value formatting. With the value 300
        // passed to the constructor, getValueText yields "300 silver".
        LiveRewardDialog dialog = new LiveRewardDialog(activity, new LiveRewardDialog.RewardInfo() {
            @Override
            public int getIconResId() {
                return R.drawable.ic_live_empty_gift;
            }

            @Override
            public CharSequence getTitle() {
                return "Silver task done";
            }

            @Override
            public CharSequence getValueText(long value) {
                return value + " silver";
            }
        }, 300);
        dialog.show();
        // Idling the main looper runs any work the dialog posted while showing, before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The RewardInfo title lands in the subtitle view, while the formatted value goes into the
        // title view.
        assertEquals("Silver task done", ((TextView) dialog.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("300 silver", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // updateReward reformats the value while the dialog stays up: 500 goes through
        // getValueText and becomes "500 silver".
        dialog.updateReward(500);
        assertEquals("500 silver", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        assertTrue(dialog.isShowing());
        // The close button is found by its text, not by an id. It must be shown with a non-zero
        // size so that it can actually be tapped.
        TextView close = LiveRoomJobsTest.textView(dialog.getWindow().getDecorView(), activity.getString(R.string.live_lucky_close));
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDrawnChestAwardOpensItsWinnersListWhoseConfirmShowsTheUsersRewardOrTheServersError() throws Exception {
        // Both answers the award flow needs are served before the room opens: two winners, and a
        // reward of two teddy bears.
        server.serve("live/getWinnerGroupInfo", "{\"code\":0,\"data\":{\"winners\":[{\"uname\":\"Ann\"},{\"uname\":\"Bob\"}]}}");
        server.serve("live/getRewardInfo", "{\"code\":0,\"data\":{\"img\":\"teddy.png\",\"jp_name\":\"Teddy bear\",\"jp_num\":2}}");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 5, 0)).setup().get();
        // Packet id 3 is sent as packet_id, alongside the room id sent as cid.
        room.showChestLotteryAward(3);
        ApiServerRule.idleUntil(() -> LuckyListFragment.findByTag(room.getSupportFragmentManager()) != null);
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getWinnerGroupInfo?cid=5&packet_id=3"));

        Dialog lucky = LuckyListFragment.findByTag(room.getSupportFragmentManager()).getDialog();
        // Confirming the winners list requests the reward info, and the winners dialog is expected
        // to be gone once the image dialog appears.
        lucky.findViewById(R.id.confirm).performClick();
        ApiServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChestLotteryImageDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(server.requests().toString(), server.requests().contains("GET /live/getRewardInfo?cid=5&packet_id=3"));
        assertFalse(lucky.isShowing());
        assertEquals("Teddy bear", ((TextView) reward.findViewById(R.id.message_view)).getText().toString());
        // jp_num 2 is formatted into chest_lottery_image_dialog_text and shown on the OK button.
        assertEquals(room.getString(R.string.chest_lottery_image_dialog_text, 2), ((TextView) reward.findViewById(R.id.ok_button)).getText().toString());

        // A failing answer for the same path makes the award for packet 4 fail, and the server's
        // message must then appear as a toast.
        server.serve("live/getWinnerGroupInfo", "{\"code\":-1,\"message\":\"Not drawn yet\"}");
        room.showChestLotteryAward(4);
        ApiServerRule.idleUntil(() -> "Not drawn yet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
