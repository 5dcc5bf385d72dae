package app.live.ui;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheHomeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        assertEquals(MainActivity.TABS.length, tabs.getTabCount());
        for (int i = 0; i < MainActivity.TABS.length; i++) {
            assertEquals(activity.getString(MainActivity.TABS[i].title), tabs.getTabAt(i).getText().toString());
        }
    }
}
