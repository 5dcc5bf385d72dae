package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reward dialog the room shows when a silver task pays out, and updates while it is up. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRewardDialogTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    @Test
    public void showsTheRewardAndItsValueAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Silver task done", ((TextView) dialog.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("300 silver", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.updateReward(500);
        assertEquals("500 silver", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }
}
