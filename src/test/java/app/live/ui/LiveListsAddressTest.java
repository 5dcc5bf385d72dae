/*
 * Tests the three address pickers, each shown as a fragment inside StubSingleFragmentActivity and
 * opened from the intent that the fragment class builds. open builds and resumes the activity,
 * then drains the main looper. list gives the RecyclerView a fixed layout so that row view holders
 * exist, and rowText reads a row's text by adapter position. Picking a city starts the area picker
 * for a result, and picking an area finishes the activity with RESULT_OK and the chosen Address.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.address.Address;
import com.bilibili.bililive.videoliveplayer.ui.live.address.City;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The award address pickers: provinces, then a province's cities, then a city's areas. */
@RunWith(RobolectricTestRunner.class)
public class LiveListsAddressTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class, intent).setup().get();
        // Idling runs the work the fragment posted during setup before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.swipe_refresh_recylerview);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null. A 1080 by 1920 box leaves room for the
        // two rows tested.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int textId) {
        // This only works for rows that were laid out; a position with no view holder fails with
        // NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void provincePickerOpensWithItsTitle() {
        Activity activity = open(ProvinceFragment.createIntent(RuntimeEnvironment.getApplication()));
        // The expected title is read from a string resource by id, so the check follows whatever
        // text that resource holds.
        assertEquals(activity.getString(2131692085), activity.getTitle().toString());
        assertNotNull(list(activity).getAdapter());
    }

    @Test
    public void cityPickerShowsTheCitiesAndOpensTheAreasOfOne() {
        // Chengdu carries two areas, while Mianyang has no areas set here.
        City city = new City();
        city.name = "Chengdu";
        city.areas = new ArrayList<>(Arrays.asList("Jinjiang", "Wuhou"));
        City other = new City();
        other.name = "Mianyang";
        Activity activity = open(CityListFragment.newIntent(RuntimeEnvironment.getApplication(), "Sichuan",
                new ArrayList<>(Arrays.asList(city, other))));

        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Chengdu", rowText(list, 0, R.id.title));
        assertEquals("Mianyang", rowText(list, 1, R.id.title));

        // Clicking the title view of row 0, Chengdu, should start the area picker.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StubSingleFragmentActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(AreaListFragment.class.getName(), next.intent.getStringExtra("fragment"));
        // Requests started from a fragment carry the fragment's index in the upper 16 bits, so
        // masking with 0xffff leaves the picker's own request code, 272.
        assertEquals(272, next.requestCode & 0xffff);
    }

    @Test
    public void areaPickerAnswersThePickedArea() {
        Activity activity = open(AreaListFragment.newIntent(RuntimeEnvironment.getApplication(), "Sichuan", "Chengdu",
                new ArrayList<>(Arrays.asList("Jinjiang", "Wuhou"))));

        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Wuhou", rowText(list, 1, R.id.title));

        // Clicking row 1, Wuhou, should finish the picker with that area.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address address = null;
        // No extra key is assumed: each extra is cast to Address and the last one read is kept, so
        // a non-Address extra would throw ClassCastException.
        for (String key : shadowOf(activity).getResultIntent().getExtras().keySet()) {
            address = (Address) shadowOf(activity).getResultIntent().getSerializableExtra(key);
        }
        assertEquals("Wuhou", address.area);
    }
}
