/*
 * Tests two photo-card behaviours under Robolectric: a card view binding a photo's description and
 * play count, and a painting follow tab whose feed, served by the fake API server, opens an image
 * viewer when one of its pictures is tapped. The second test runs in a fixed order. It writes a
 * PNG into the server's file area and serves a feed whose card has two pictures. It then lays out
 * the list until that card shows both pictures, taps the second one, and builds the viewer from
 * the intent the tab started.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bilibili.bilibililive.im.entity.PhotoInfo;
import com.bilibili.bililive.painting.widget.PaintingImagesViewerActivity;
import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A photo card: its title falls back to the description, then to the default title; a painting card's pictures open in the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class PaintingPhotoCardTest {
    /**
     * Each test gets a fresh fake API server, and the files and answers it serves are reachable
     * under server.url().
     */
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void photoCardTitleFallsBackToTheDescriptionThenTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        PhotoCardView card = new PhotoCardView(app);
        PhotoInfo photo = new PhotoInfo();
        photo.desc = "a sketch";
        photo.playNum = 12;
        // The same card is bound twice in this test, which checks that a later bind replaces the
        // text of an earlier one.
        card.bind(photo);
        TextView title = (TextView) card.findViewById(R.id.title);
        assertEquals("a sketch", title.getText().toString());
        // The play count 12 appears as its plain decimal text.
        assertEquals("12", ((TextView) card.findViewById(R.id.play_count)).getText().toString());

        // Clearing the description and binding again makes the title fall back to the
        // default-title string resource.
        photo.desc = null;
        card.bind(photo);
        assertEquals(app.getString(R.string.card_view_photo_default_title), title.getText().toString());
    }

    @Test
    public void tappingAPaintingCardsPictureOpensTheViewerOnItsPicturesAtTheTappedOneAndAMissingOneShowsItsError() throws Exception {
        // The follow tab is launched with account 7 signed in.
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(7L, "key", null);
        // Writes a real 4 x 4 PNG under the server's img folder so that a.png decodes, while
        // gone.png is never written and so cannot load.
        File png = server.file("img/a.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a daily painting's pictures stand in a grid: the viewer opens at the tapped one, the second
        server.serve("painting/attention", "{\"code\":0,\"data\":{\"items\":[{\"card\":{\"item\":{\"doc_id\":21,\"title\":\"Harbor\",\"category\":\"daily\",\"pictures\":["
                + "{\"img_src\":\"" + server.url() + "/img/gone.png\"},{\"img_src\":\"" + server.url() + "/img/a.png\"}]},\"user\":{\"uid\":8,\"name\":\"Cy\"}}}]}}");
        PaintingHomeFollowFragment tab = ClipJobsTest.launcherTab(PaintingHomeFollowFragment.class);
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        // Measure and layout are redone on every poll, because the list only creates its children
        // during layout; the wait ends once the first card holds exactly two views with the
        // picture id.
        ApiServerRule.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() > 0 && CoreUiJobsTest.find(list.getChildAt(0), ImageView.class, new ArrayList<ImageView>()).stream().filter(v -> v.getId() == R.id.picture).count() == 2;
        });
        // Lets one second of main-looper time pass so that work the card posts runs before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // skip(1) picks the second picture, the one backed by a.png, so the viewer should open at
        // position 2 of 2.
        CoreUiJobsTest.find(list.getChildAt(0), ImageView.class, new ArrayList<ImageView>()).stream().filter(v -> v.getId() == R.id.picture).skip(1).findFirst().get().performClick();

        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        // Building the viewer from the exact intent the tab started means its picture list and
        // start position come from the tab.
        final ImagesViewerActivity viewer = Robolectric.buildActivity(PaintingImagesViewerActivity.class, started).setup().get();
        final View root = viewer.getWindow().getDecorView();
        final List<ImageView> pages = CoreUiJobsTest.find(root, ImageView.class, new ArrayList<ImageView>());
        // A page counts as settled once it has a drawable or a content description; in this test
        // the description marks a failed load.
        ApiServerRule.idleUntil(() -> pages.stream().allMatch(v -> v.getDrawable() != null || v.getContentDescription() != null));
        assertEquals(2, pages.size());
        // The "2/2" counter confirms the viewer opened on the second of the two pictures.
        assertTrue(CoreUiJobsTest.find(root, TextView.class, new ArrayList<TextView>()).stream().anyMatch(t -> "2/2".equals(t.getText().toString())));
        assertTrue(pages.stream().anyMatch(v -> v.getDrawable() != null));
        ImageView missing = pages.stream().filter(v -> v.getDrawable() == null).findFirst().get();
        // The failed page's content description carries the URL that did not load; the message
        // argument prints that description if the check fails.
        assertTrue(String.valueOf(missing.getContentDescription()), missing.getContentDescription().toString().contains("/img/gone.png"));
        assertTrue(CoreUiJobsTest.find(root, ProgressBar.class, new ArrayList<ProgressBar>()).stream().allMatch(p -> p.getVisibility() == View.GONE));

        // Back finishes the viewer, and a pending enter-animation id of 0 shows that no enter
        // transition was set when it closed.
        viewer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        assertEquals(0, shadowOf(viewer).getPendingTransitionEnterAnimationResourceId());
    }
}
