/*
 * Opens the painting campaign activity for a named hot tag and checks its waterfall list against
 * served JSON. It also checks the title built from the tag name and the served total, and the
 * query that is sent. A failed first page must leave the title as the bare tag name, the adapter
 * empty and the loading view showing the load-error text. The last test hosts the waterfall
 * fragment alone to check the shape of the rank request.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.painting.api.entity.HotActivityTag;
import com.bilibili.bililive.painting.tag.ui.PaintingCampaignActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hot tag's campaign page, as the painting home opens it: its waterfall lists the campaign's paintings. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomCampaignTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    /**
     * Only the tag name is filled in. It appears both in the request's tag parameter and in the
     * title.
     */
    private static PaintingCampaignActivity open(String tagName) {
        HotActivityTag tag = new HotActivityTag();
        tag.tag = tagName;
        return Robolectric.buildActivity(PaintingCampaignActivity.class,
                PaintingCampaignActivity.createIntent(RuntimeEnvironment.getApplication(), 1, tag)).setup().get();
    }

    @Test
    public void campaignPageListsTheTagsPaintingsAndCountsThem() throws Exception {
        // Two paintings with total 2. The first has one picture of width 100 and height 150, and
        // the second an empty pictures array, so both shapes get bound.
        server.serve("painting/activity/list", "{\"code\":0,\"data\":{\"total\":2,\"content\":["
                + "{\"item\":{\"doc_id\":31,\"title\":\"Maple\",\"pictures\":[{\"src\":\"\",\"width\":100,\"height\":150}]},\"user\":{\"uid\":5,\"name\":\"Eve\"}},"
                + "{\"item\":{\"doc_id\":32,\"title\":\"Acorn\",\"pictures\":[]},\"user\":{\"uid\":6,\"name\":\"Fay\"}}]}}");
        final PaintingCampaignActivity activity = open("Autumn");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        ApiServerRule.idleUntil(() -> {
            // Each poll measures the list and lays it out at exactly 1080 by 4000, so the
            // RecyclerView creates child views for the loaded items. Without a layout pass it has
            // no children to count.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() >= 2;
        });

        assertEquals("Maple", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Fay", ((TextView) list.getChildAt(1).findViewById(R.id.nick_name)).getText().toString());
        // The title is the tag name with the total in parentheses: tag Autumn and total 2 give
        // "Autumn (2)".
        assertEquals("Autumn (2)", activity.getTitle().toString());
        // The first page is page 0 with page size 20 and page_type 2.
        assertTrue(server.requests().toString(), server.requests().toString().contains("/painting/activity/list?tag=Autumn&page_type=2&page=0&page_size=20"));
    }

    @Test
    public void aFailedFirstPageShowsTheLoadErrorAndKeepsTheTitle() throws Exception {
        server.serve("painting/activity/list", "{\"code\":-404,\"message\":\"gone\"}");
        PaintingCampaignActivity activity = open("Winter");
        final LoadingImageView loading = (LoadingImageView) activity.findViewById(R.id.loading);
        final String error = activity.getString(R.string.painting_text_err_load);
        ApiServerRule.idleUntil(() -> loading.getLoadingTips().getText().toString().startsWith(error));

        assertEquals("Winter", activity.getTitle().toString());
        // Zero items: the failed answer adds nothing to the adapter.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void aRankWaterfallAsksForTheDaysRankPageByPage() throws Exception {
        server.serve("painting/rank", "{\"code\":0,\"data\":{\"items\":[]}}");
        // The fragment's arguments come from newInstance(3, "cos", 1) and are handed to the stub
        // activity, which creates the fragment from them.
        Robolectric.buildActivity(com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.class,
                com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                        WaterfallFragment.class, WaterfallFragment.newInstance(3, "cos", 1).getArguments())).setup();
        // Only the first request is awaited; the served empty items array is never checked.
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());
        // the campaign, the category, how often the rank is made, its date, then the page and its size
        assertTrue(server.requests().toString(), server.requests().get(0).matches(
                "GET /painting/rank\\?campaign_id=\\d+&category=\\w*&frequency=day&date=[^&]+&page=0&page_size=20"));
    }
}
