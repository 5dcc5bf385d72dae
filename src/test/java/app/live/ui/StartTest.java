package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.design.widget.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    @Test
    public void theApplicationRunsItsInitializers() {
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getContext());
    }

    @Test
    public void launcherShowsTheHomeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        assertEquals(MainActivity.TABS.length, tabs.getTabCount());
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < MainActivity.TABS.length; i++) {
            assertEquals(activity.getString(MainActivity.TABS[i].title), tabs.getTabAt(i).getText().toString());
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals("each tab has its own title", MainActivity.TABS.length, titles.size());
    }
}
