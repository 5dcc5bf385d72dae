/*
 * Hosts the base list fragment alone in a stub single-fragment activity and checks its view tree.
 * The RecyclerView with id swipe_target must share a parent with the fragment's loading view, and
 * asking for a loading image must make that view visible.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live lists' base page: a list under a pull-to-refresh, with a loading / empty view over it. */
@RunWith(RobolectricTestRunner.class)
public class LiveListsSwipeRecyclerTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    @Test
    public void showsItsListAndAnEmptyStateOverIt() {
        FragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), LiveSwipeRecyclerFragment.class, null))
                .setup().get();
        // Draining the main looper runs the work posted during setup, so the fragment is attached
        // before it is looked up by its container id.
        shadowOf(Looper.getMainLooper()).idle();
        LiveSwipeRecyclerFragment fragment = (LiveSwipeRecyclerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.stub_fragment_container);

        RecyclerView list = activity.findViewById(R.id.swipe_target);
        assertNotNull(list);
        // A shared parent means the loading view lies over the list in the same container rather
        // than replacing it elsewhere.
        assertEquals(list.getParent(), fragment.loadingView.getParent());

        fragment.showLoadingImage(R.drawable.ic_live_empty);
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
    }
}
