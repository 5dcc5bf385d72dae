/*
 * Shows NumberPickerPopup on its own in a bare activity, then picks an entry from its scroll
 * column. It checks the price line for that pick, and that confirming reports the count to the
 * listener and dismisses the popup.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.widget.ScrollSelectView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The count picker the title factory opens: pick how many, see the price, confirm. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomNumberPickerTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    @Test
    public void pickingACountShowsItsPriceAndConfirmingHandsItOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With these arguments the column holds five entries. Picking the third gives the count 3
        // and the price text "30 / 1000".
        NumberPickerPopup popup = new NumberPickerPopup(activity, 5, 10, 1000, 1);
        // An AtomicInteger holds the value because the anonymous listener can only capture a final
        // local.
        final AtomicInteger picked = new AtomicInteger();
        popup.setOnNumberSelectedListener(new NumberPickerPopup.OnNumberSelectedListener() {
            @Override
            public void onNumberSelected(int selectedValue) {
                picked.set(selectedValue);
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Runs the popup's posted layout, so its views have sizes before the test clicks and
        // measures them.
        shadowOf(Looper.getMainLooper()).idle();

        ScrollSelectView numbers = popup.getContentView().findViewById(R.id.scroll_select_view);
        ViewGroup column = (ViewGroup) numbers.getChildAt(0);
        assertEquals(5, column.getChildCount());
        // Index 2 is the third entry, which stands for the count 3.
        column.getChildAt(2).performClick();
        String price = ((TextView) popup.getContentView().findViewById(R.id.price_text)).getText().toString();
        assertEquals("30 / 1000", price);

        assertTrue(popup.isShowing());
        android.view.View confirm = popup.getContentView().findViewById(R.id.btn_confirm);
        // The confirm button must be on screen with a real size, not just present in the view
        // tree.
        assertTrue(confirm.isShown() && confirm.getWidth() > 0 && confirm.getHeight() > 0);
        confirm.performClick();
        assertEquals(3, picked.get());
        // Confirming both hands the count on and dismisses the popup.
        assertFalse(popup.isShowing());
    }
}
