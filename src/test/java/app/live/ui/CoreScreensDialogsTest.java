package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bplus.imageviewer.ImageInfo;
import com.bilibili.bplus.imageviewer.ImagesViewerActivity;
import com.bilibili.column.widget.SectionedSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Dialogs and viewers of the core-screens part, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensDialogsTest {
    @Rule
    public ApiServerRule.Pages pages = new ApiServerRule.Pages();

    private static Activity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void imagesViewerOpensAtTheTappedPictureAndShowsIt() throws Exception {
        Activity host = host();
        ArrayList<ImageInfo> images = new ArrayList<>();
        ArrayList<Rect> rects = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(host.getCacheDir(), "picture" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(new ImageInfo(file.getAbsolutePath(), file.getAbsolutePath(), 1, 4, 4));
            rects.add(new Rect(0, 0, 4, 4));
        }
        Intent intent = ImagesViewerActivity.createIntent(host, images, 1, rects, 1);
        ImagesViewerActivity viewer = Robolectric.buildActivity(ImagesViewerActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && CoreUiJobsTest.find(viewer.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()).stream().noneMatch(v -> v.getDrawable() != null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = viewer.getWindow().getDecorView();
        assertTrue(CoreUiJobsTest.find(root, TextView.class, new ArrayList<TextView>()).stream().anyMatch(t -> "2/2".equals(t.getText().toString())));
        assertTrue(CoreUiJobsTest.find(root, ImageView.class, new ArrayList<ImageView>()).stream().anyMatch(v -> v.getDrawable() != null));
    }

    @Test
    public void sectionSheetSelectsASectionAndReportsTheUsersChoice() {
        SectionSheetDialog dialog = new SectionSheetDialog(host());
        final List<Integer> chosen = new ArrayList<>();
        dialog.setSectionListener(new SectionedSeekBar.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int index) {
                chosen.add(index);
            }
        });
        dialog.show();
        dialog.selectSection(2);
        SectionedSeekBar bar = (SectionedSeekBar) dialog.findViewById(R.id.section_seek_bar);
        assertEquals(2, bar.getProgress());
        assertTrue(chosen.isEmpty());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1, true);
        assertEquals("[1]", chosen.toString());
    }

    @Test
    public void slideToggleDialogShowsTheSignedInUsersRatingAndAsksForAPauseWhenLow() {
        Activity host = host();
        UserInfo user = new UserInfo();
        user.ratingValue = "0.5";
        AccountManager.getInstance(host).signIn(7, "key", user);
        try {
            SlideToggleDialog dialog = SlideToggleDialog.show(host, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Rating value 0.5", ((TextView) dialog.findViewById(R.id.rating_text)).getText().toString());
            assertEquals(host.getString(R.string.takeapause), ((TextView) dialog.findViewById(R.id.status_text)).getText().toString());
            dialog.findViewById(R.id.close_button).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            AccountManager.getInstance(host).logout();
        }
    }

    @Test
    public void slideToggleDialogRefusesToOpenWhenSignedOut() {
        Activity host = host();
        AccountManager.getInstance(host).logout();
        try {
            SlideToggleDialog.show(host, false);
            fail("opened without a signed-in user");
        } catch (IllegalStateException expected) {
            assertNotNull(expected);
        }
    }
}
