/*
 * Checks shared list, paging and banner building blocks on real RecyclerViews laid out in a
 * Robolectric activity. Rows is a small adapter of 100-pixel rows whose count can change between
 * layouts. list() measures and lays out the RecyclerView by hand, so the layout manager has
 * visible children before scroll callbacks are fed in. The tests cover when EndlessScrollListener2
 * asks for a page, which rows ItemDividerDecoration offsets, how SectionedAdapter maps flat
 * positions to sections, and how Banner flips and reports slides and clicks.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.bili.widget.Banner;

/** The list, paging and banner rules that the core screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensRulesTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    /**
     * Adapter with a changeable count. Setting count and calling notifyDataSetChanged acts as if a
     * page had been appended.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Width -1 is MATCH_PARENT. The fixed 100-pixel height makes visible rows predictable:
            // a 1000-pixel list shows 10 rows and a 500-pixel list shows 5.
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static RecyclerView list(Activity activity, RecyclerView.Adapter<?> adapter, int height) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, height));
        // The measure and layout run by hand with an exact 1080 width and the given height, so the
        // list has attached children and visible positions before any scroll callback reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    @Test
    public void endlessScrollAsksForOnePageNearTheEndAndAgainOnlyOnceTheListGrew() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Rows rows = new Rows(5);
        RecyclerView list = list(activity, rows, 1000);
        final int[] loads = {0};
        EndlessScrollListener2 listener = new EndlessScrollListener2(list.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        // Five rows fit in 1000 pixels, so the end is visible at the first downward scroll and one
        // page is asked for. The second call must not ask again while the list has not grown.
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        assertEquals(1, loads[0]);
        // A negative dy, scrolling up, must not ask for a page.
        listener.onScrolled(list, 0, -10);
        assertEquals(1, loads[0]);

        // Six rows still all fit after the new layout; because the list grew, exactly one more
        // request is allowed over the next two downward scrolls.
        rows.count = 6;
        rows.notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        assertEquals(2, loads[0]);

        // After reset one more request comes at once, without the list growing.
        listener.reset();
        listener.onScrolled(list, 0, 10);
        assertEquals(3, loads[0]);
    }

    @Test
    public void endlessScrollWaitsWhileTheEndIsFarAway() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Fifty rows of 100 pixels in 500 pixels show rows 0 to 4, far from the end, so onLoadMore
        // must not run. Only onItemShown(4), the last visible position, is expected.
        RecyclerView list = list(activity, new Rows(50), 500);
        final List<Integer> shown = new ArrayList<>();
        EndlessScrollListener2 listener = new EndlessScrollListener2(list.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                shown.add(-1);
            }

            @Override
            public void onItemShown(int position) {
                shown.add(position);
            }
        };
        listener.onScrolled(list, 0, 10);
        assertEquals(Arrays.asList(4), shown);
    }

    @Test
    public void dividerGoesUnderEveryRowButTheLast() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = list(activity, new Rows(3), 1000);
        ItemDividerDecoration divider = new ItemDividerDecoration(activity);
        // A bare State has an item count of 0, so stateOf sets it to 3 so the decoration can tell
        // which row is the last one.
        RecyclerView.State state = new RecyclerView.State();
        Rect first = new Rect();
        Rect last = new Rect();
        divider.getItemOffsets(first, list.getChildAt(0), list, stateOf(state, 3));
        divider.getItemOffsets(last, list.getChildAt(2), list, stateOf(state, 3));
        assertTrue(first.bottom > 0);
        assertEquals(0, last.bottom);
    }

    /**
     * Writes the private mItemCount field of RecyclerView.State by reflection and returns the same
     * object. A missing or inaccessible field becomes an AssertionError that fails the test.
     */
    private static RecyclerView.State stateOf(RecyclerView.State state, int count) {
        try {
            java.lang.reflect.Field field = RecyclerView.State.class.getDeclaredField("mItemCount");
            field.setAccessible(true);
            field.setInt(state, count);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return state;
    }

    /**
     * The view type is the name's length and the item is the name plus the relative position, so
     * each result shows which section a flat position landed in, and at what offset.
     */
    private static class Section extends NoStableIdItem {
        private final String name;
        private final int count;

        Section(String name, int count) {
            this.name = name;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getViewType(int position) {
            return name.length();
        }

        @Override
        public Object getItem(int position) {
            return name + getRelativePosition(position);
        }
    }

    @Test
    public void sectionedAdapterMapsEachPositionToItsSection() {
        SectionedAdapter<SectionedAdapter.ViewHolder> adapter = new SectionedAdapter<SectionedAdapter.ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        Section header = new Section("hd", 1);
        Section videos = new Section("video", 3);
        // The header's 1 item plus the videos' 3 items give 4 flat positions: 0 is the header, and
        // 1 to 3 are videos.
        adapter.setItems(Arrays.asList(header, videos));
        assertEquals(4, adapter.getItemCount());
        assertSame(header, adapter.getItem(0));
        // For a flat position getItem returns the section object itself, not the section's item.
        assertSame(videos, adapter.getItem(3));
        // Position 2 falls in videos, whose view type is "video".length(), which is 5.
        assertEquals(5, adapter.getItemViewType(2));
        // Position 3 passed to the section is relative position 2, so the item is "video2".
        assertEquals("video2", videos.getItem(3));
    }

    private static class Page extends Banner.BaseItem {
        final String name;

        Page(String name) {
            this.name = name;
        }

        @Override
        public View createView(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(name);
            return view;
        }
    }

    @Test
    public void bannerFlipsOnItsTimerAndReportsSlidesAndClicks() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Banner banner = new Banner(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 1080 by 400 size inside the FrameLayout gives the banner room to lay out its
        // pages.
        root.addView(banner, new FrameLayout.LayoutParams(1080, 400));
        activity.setContentView(root);
        final List<String> events = new ArrayList<>();
        banner.setOnBannerSlideListener(new Banner.OnBannerSlideListener() {
            @Override
            public void onBannerSlide(Banner.Item item) {
                events.add("slide " + ((Page) item).name);
            }
        });
        banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
            @Override
            public void onClick(Banner.Item item) {
                events.add("click " + ((Page) item).name);
            }
        });
        banner.setBannerItems(Arrays.asList(new Page("a"), new Page("b")));
        assertEquals(2, banner.getCount());
        banner.startFlipping();
        // After six seconds of idle time exactly one flip must have happened, from page 0 to page
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, banner.getCurrentItem());
        banner.stopFlipping();
        // With flipping stopped, another six seconds must leave the page at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, banner.getCurrentItem());
        // Measuring and laying out by hand makes the pager's page views exist so one can be
        // clicked.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        // Child 0 of the banner is taken as its pager. Only the page whose text is "b" is clicked.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("b".equals(((TextView) pager.getChildAt(i)).getText().toString())) {
                pager.getChildAt(i).performClick();
            }
        }
        // The slide for a, from setting the items, and the slide for b, from the flip, must both
        // come before the click, in that order.
        assertEquals(Arrays.asList("slide a", "slide b", "click b"), events);
    }
}
