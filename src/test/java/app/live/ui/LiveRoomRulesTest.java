/*
 * Checks two helpers that the live room pages rely on. TabPagerAdapter2 must register each tab's
 * fragment under the tag that makeTag builds from the pager id and the tab. Address.toDisplayText
 * must join only the parts that were given, separated by single spaces.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bilibili.bililive.videoliveplayer.ui.live.address.Address;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the live room's pages rest on: tab tags, the picked address. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRulesTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    /**
     * A bare fragment that satisfies the adapter's TabFragment type, so that a tab can hand it
     * back from getPage.
     */
    public static class PlainTabFragment extends Fragment implements TabPagerAdapter2.TabFragment {
    }

    @Test
    public void aTabsFragmentIsFoundAgainUnderItsTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs this id because the fragment's tag is derived from it. makeTag below is
        // called with the same id.
        pager.setId(R.id.view_pager);
        activity.setContentView(pager);
        final PlainTabFragment fragment = new PlainTabFragment();
        TabPagerAdapter2.TabItem tab = new TabPagerAdapter2.TabItem() {
            @Override
            public int getWeight() {
                return 24;
            }

            @Override
            public CharSequence getTitle(Context context) {
                return "Club";
            }

            @Override
            public app.live.ui.TabFragment getPage() {
                return fragment;
            }
        };
        TabPagerAdapter2 adapter = new TabPagerAdapter2(activity, activity.getSupportFragmentManager());
        adapter.addTab(tab);
        pager.setAdapter(adapter);
        // Idling lets the fragment transaction started by the adapter complete before the fragment
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Club", adapter.getPageTitle(0));
        // assertSame checks identity: the fragment found under the tag must be the very instance
        // that getPage returned.
        assertSame(fragment, activity.getSupportFragmentManager()
                .findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, tab)));
    }

    @Test
    public void aPickedAddressShowsTheChosenPartsOnly() {
        assertEquals("Sichuan Chengdu Wuhou", new Address("Sichuan", "Chengdu", "Wuhou").toDisplayText());
        // The null city is dropped together with its separator, giving "Sichuan Wuhou" with a
        // single space.
        assertEquals("Sichuan Wuhou", new Address("Sichuan", null, "Wuhou").toDisplayText());
    }
}
