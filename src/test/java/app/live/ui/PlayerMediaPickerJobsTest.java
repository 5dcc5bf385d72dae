/*
 * Drives the photo pickers against a device media store built from temporary files.
 * givenAPictureOnTheDevice writes the picture, loads the paths into MediaStoreProvider's static
 * list and registers that provider, so each test must call it before it builds a picker.
 * pictureTick then lays the grid out and hands back the first picture's tick. The tests click
 * through that tile and the camera tile, and read the confirm button that barButton finds in the
 * picker's layout. The camera tests open the picker from the publish screen's intent so that it
 * reports back to that screen. StartScreen is not involved.
 */
package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingMediaActivity;
import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity;
import com.bilibili.bililive.painting.edit.media.MediaChooserActivity;
import com.bilibili.boxing.model.entity.BaseMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PlayerMediaPickerJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by givenAPictureOnTheDevice and read after it by the tests: one deletes it to make the
     * picture vanish, another compares the picked path with it.
     */
    static File existing;

    /** The device's media store: the pictures at the given paths (other queries: none; shared with the painting tests). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the helper can only reach it
         * through the class; it must be set before the provider is queried.
         */
        static List<String> paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any other table, or a projection without the data column, gets no cursor at all
            // rather than an empty one.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || !Arrays.asList(projection).contains(MediaStore.Images.Media.DATA)) {
                return null;
            }
            // Each row is an id counting from 1 and then the path, filled into the projection's
            // columns in order. For the two paths set below that gives rows (1, a.png) and (2,
            // a.png.gone).
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), paths.get(i)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device holds a square picture of the given size and one whose file is gone, and the picker may read the storage. */
    private void givenAPictureOnTheDevice(int size) throws Exception {
        existing = folder.newFile("a.png");
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", existing);
        // The second path is never created, so the store lists a picture that has no file behind
        // it.
        MediaStoreProvider.paths = Arrays.asList(existing.getPath(), existing.getPath() + ".gone");
        // Registering under MediaStore.AUTHORITY routes the picker's image queries through the
        // content resolver to MediaStoreProvider.query.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static TextView barButton(Activity activity) {
        // Walks the layout by position: the container's parent, then that parent's first child,
        // then its second child. Reordering those views in the layout breaks every test that reads
        // or clicks the button.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.media_picker_container).getParent();
        return (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void mediaPickerShowsTheDevicesPicturesOnDiskBehindItsActionTiles() throws Exception {
        givenAPictureOnTheDevice(300);

        FollowingMediaActivity activity = Robolectric.buildActivity(FollowingMediaActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycle);
        // The grid fills only after the media query is done, so this polls until the count passes
        // three before asserting on it.
        ApiServerRule.idleUntil(() -> grid.getAdapter().getItemCount() > 3);

        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.list_container).isShown());
        // The button still shows the plain complete text, with no count, because nothing has been
        // ticked yet.
        assertEquals(activity.getString(R.string.d_feedback_album_selector_complete), barButton(activity).getText().toString());
    }

    static View pictureTick(RecyclerView grid) throws Exception {
        // Position 3 is read below, so the adapter must hold more than three items before the grid
        // is laid out.
        ApiServerRule.idleUntil(() -> grid.getAdapter().getItemCount() > 3);
        // An exact 900 by 1600 measure and layout make the grid bind its view holders. Without
        // them findViewHolderForAdapterPosition returns null for position 3.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 1600);
        View tick = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.indicator);
        // The tick must be shown, have a non-zero size and have a background, so that the clicks
        // made on it by the callers reach a real, drawn view.
        assertTrue(tick.isShown() && tick.getWidth() > 0 && tick.getHeight() > 0 && tick.getBackground() != null);
        return tick;
    }

    @Test
    public void mediaPickerRefusesAPictureTooSmallOrNoLongerOnDisk() throws Exception {
        // A 100 px square is small enough to be refused with the size tip, while 300 px, used by
        // the other tests, is accepted.
        givenAPictureOnTheDevice(100);
        FollowingMediaActivity activity = Robolectric.buildActivity(FollowingMediaActivity.class).setup().get();
        View tick = pictureTick(activity.findViewById(R.id.recycle));

        tick.performClick();
        assertEquals(activity.getString(R.string.media_selector_pic_limit_tips), ShadowToast.getTextOfLatestToast());
        // The first click ran while the file still existed. Deleting it now makes the same tile
        // fail on its existence check instead.
        assertTrue(existing.delete());
        tick.performClick();
        assertEquals(activity.getString(R.string.media_selector_pic_not_exist), ShadowToast.getTextOfLatestToast());
        // After two refusals the button still has no count, which shows that neither click
        // selected the picture.
        assertEquals(activity.getString(R.string.d_feedback_album_selector_complete), barButton(activity).getText().toString());
    }

    @Test
    public void mediaPickerPublishesAPhotoJustTakenWithTheCamera() throws Exception {
        // The check answers with a result of 1 and an errmsg. The test expects that errmsg as the
        // toast and the post left open.
        server.serve("following/check_text", "{\"code\":0,\"data\":{\"result\":1,\"errmsg\":\"Try again later\"}}");
        givenAPictureOnTheDevice(300);
        // Camera permission is granted so that the camera tile starts the capture intent instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FollowingPublishActivity post = Robolectric.buildActivity(FollowingPublishActivity.class).setup().get();
        post.findViewById(R.id.publish_pictures).performClick();
        // The picker is built from the intent the publish screen started, so its result goes back
        // to that screen.
        FollowingMediaActivity activity = Robolectric.buildActivity(FollowingMediaActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycle);
        pictureTick(grid);
        // The tile at position 0 is the camera tile, and clicking its container starts the capture
        // for a result.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is expected to write its photo to the file behind EXTRA_OUTPUT. Writing a 300
        // px png there stands in for the shot.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // RESULT_OK with no data intent is enough, because the picker reads the photo from the
        // output file it chose itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // with a picture the post needs no text: it goes to the server's check, whose refusal is shown on the screen, left open
        post.findViewById(R.id.publish).performClick();
        ApiServerRule.idleUntil(() -> "Try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());
        // Exactly one request was made, the text check. Nothing was published after the refusal.
        assertEquals("[POST /following/check_text]", server.requests().toString());
    }

    @Test
    public void mediaPickerMadeAgainWhileTheCameraWasOpenStillTakesItsPhoto() throws Exception {
        givenAPictureOnTheDevice(300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FollowingPublishActivity post = Robolectric.buildActivity(FollowingPublishActivity.class).setup().get();
        post.findViewById(R.id.publish_pictures).performClick();
        org.robolectric.android.controller.ActivityController<FollowingMediaActivity> picker =
                Robolectric.buildActivity(FollowingMediaActivity.class, shadowOf(post).getNextStartedActivity()).setup();
        RecyclerView grid = picker.get().findViewById(R.id.recycle);
        pictureTick(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker.get()).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // recreate destroys the picker and builds a new instance before the camera's result
        // arrives.
        picker.recreate();
        // The result goes to the new instance under the earlier request code. Its finishing shows
        // that it still accepted the photo the old instance asked for.
        shadowOf(picker.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void paintingMediaPickerHandsTheTickedPictureBackToItsCaller() throws Exception {
        givenAPictureOnTheDevice(300);

        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.m_gallery_preview_recycler_view);
        View tick = pictureTick(grid);
        // the enabled camera tile's label reads on the ground it is drawn on (no ground of its own: the window's)
        TextView camera = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label);
        assertTrue(camera.isShown() && ((View) camera.getParent()).isEnabled() && camera.getAlpha() == 1f);
        // groundOf finds the colour the label is actually drawn on. For a tile without a
        // background of its own, that is the window's.
        int window = BangumiJobsTest.groundOf(camera);
        // 4.5 is the WCAG contrast ratio for normal text. On failure the message gives the ground
        // as hex.
        assertTrue(Integer.toHexString(window), CoreScreensJobsTest.contrast(camera.getCurrentTextColor(), window) >= 4.5);
        tick.performClick();
        // After one tick the button shows the confirm text with the count filled in as "1".
        assertEquals(activity.getString(R.string.album_confirm_with_count, "1"), barButton(activity).getText().toString());
        // the tile shows the picture's number on a ground of its own (opaque, whatever the picture), in a colour that reads on it
        TextView number = (TextView) ((ViewGroup) ((View) tick.getParent()).findViewById(R.id.image_container)).getChildAt(1);
        assertTrue(number.isShown() && "1".contentEquals(number.getText()));
        // getCurrent picks the drawable for the view's current state, and the GradientDrawable's
        // colour list gives the fill colour that the text is drawn on.
        int ground = ((GradientDrawable) number.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(number.getCurrentTextColor(), ground) >= 4.5);
        // Clicking the confirm button ends the picker with the selection as its result.
        barButton(activity).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<BaseMedia> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(MediaChooserActivity.EXTRA_SELECTED);
        // The first picked item's d() equals the path of the existing file, so the tile with the
        // missing file was not the one picked.
        assertEquals(existing.getPath(), picked.get(0).d());
    }
}
