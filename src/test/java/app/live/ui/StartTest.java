/*
 * Checks that start-up works: the application's initializers have run, the launcher shows its home
 * tabs, and a plain StartScreen run leaves the series home's refresh spinner off. The Pages rule
 * and the lifecycle callback both come from ApiServerRule.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // One tab per entry of TABS, each titled in the same order, and the set shows that no two
        // titles repeat.
        assertEquals(MainActivity.TABS.length, tabs.getTabCount());
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < MainActivity.TABS.length; i++) {
            assertEquals(activity.getString(MainActivity.TABS[i].title), tabs.getTabAt(i).getText().toString());
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals("each tab has its own title", MainActivity.TABS.length, titles.size());
    }

    @Test
    public void plainStartSavesTheSeriesHomeOnceItsRequestIsDone() throws Exception {
        final java.util.List<android.app.Activity> opened = new java.util.ArrayList<>();
        // The callback records every activity created, so the launcher that StartScreen builds can
        // be reached afterwards.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ApiServerRule.Pages() {
            @Override
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
                opened.add(activity);
            }
        });
        // Without system properties, show starts MainActivity with no API server, so the series
        // home's request cannot succeed.
        new StartScreen().show();
        BangumiHomeFragment home = null;
        // Keeps the last BangumiHomeFragment among the launcher's fragments. It stays null if
        // there is none, and the assert then fails with a NullPointerException.
        for (android.support.v4.app.Fragment tab : ((MainActivity) opened.get(0)).getSupportFragmentManager().getFragments()) {
            home = tab instanceof BangumiHomeFragment ? (BangumiHomeFragment) tab : home;
        }
        // the series home's request has failed (no API server), so its refresh spinner is gone from the saved screen
        assertFalse(home.getRefreshLayout().isRefreshing());
    }
}
