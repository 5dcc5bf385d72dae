package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bilibili.bililive.painting.detail.PaintingDetailActivity;
import com.bilibili.bililive.painting.home.ui.PaintingHomeActivity;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bilibili.bililive.painting.imagepicker.PaintingImageActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.room.LiveRoomActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The painting part's screens and dialogs, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class PaintingJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void folderPopupListsTheFoldersAndReportsTheOneTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FolderPopup popup = new FolderPopup(activity, Arrays.asList("Camera", "Screenshots"));
        final List<String> selected = new ArrayList<>();
        popup.setFolderSelectListener(new FolderPopup.FolderSelectListener() {
            @Override
            public void onFolderSelected(String folder) {
                selected.add(folder);
            }
        });
        popup.showAsDropDown(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 200);
        assertEquals(2, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1).findViewById(R.id.name);
        assertEquals("Screenshots", second.getText().toString());
        second.performClick();
        assertEquals(Arrays.asList("Screenshots"), selected);
    }

    @Test
    public void imagePickerShowsTheDevicesImagesAndCountsTheSelection() {
        PlayerMediaPickerJobsTest.MediaStoreProvider.paths = Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
        Robolectric.buildContentProvider(PlayerMediaPickerJobsTest.MediaStoreProvider.class).create(MediaStore.AUTHORITY);

        PaintingImageActivity activity = Robolectric.buildActivity(PaintingImageActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.picture_picker_recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getChildCount());

        TextView badge = (TextView) grid.getChildAt(1).findViewById(R.id.always_selected_checkout_bar);
        badge.performClick();
        assertEquals(1, activity.getSelectedImages().size());
        assertEquals("/sdcard/DCIM/b.jpg", activity.getSelectedImages().get(0).getPath());
        assertEquals("1", badge.getText().toString());
        assertTrue(badge.isSelected());

        badge.performClick();
        assertTrue(activity.getSelectedImages().isEmpty());
        assertFalse(badge.isSelected());
    }

    @Test
    public void imageDialogRunsThePrimaryActionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageDialog dialog = new ImageDialog(activity, R.drawable.ic_painting_home, true, true);
        final List<String> actions = new ArrayList<>();
        dialog.setActionListener(new ImageDialog.DialogActionListener() {
            @Override
            public void onPrimaryAction() {
                actions.add("primary");
            }

            @Override
            public void onExtraAction() {
                actions.add("extra");
            }
        });
        dialog.showNearView(activity.getWindow().getDecorView());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ic_arrow_up).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ic_arrow_down).getVisibility());

        dialog.findViewById(R.id.primary).performClick();
        assertEquals(Arrays.asList("primary"), actions);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void photoFeedbackAsksForAReasonThenSendsTheRoomsShotWithIt() throws Exception {
        server.serve("live/report", "{\"code\":0,\"data\":[]}");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                LiveRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 7, 0)).setup().get();
        PhotoFeedbackFragment dialog = new PhotoFeedbackFragment();
        Bundle args = new Bundle();
        args.putInt("", 273);
        dialog.setArguments(args);
        dialog.show(room.getSupportFragmentManager(), "feedback");
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        // the room asks for its own info as it opens
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());

        root.findViewById(android.R.id.button1).performClick();
        assertEquals(room.getString(R.string.live_feedback_content_is_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("POST /live/report"));

        root.findViewById(R.id.custom).performClick();
        ((EditText) root.findViewById(R.id.feedback_input)).setText("Wrong sound");
        root.findViewById(android.R.id.button1).performClick();
        ApiServerRule.idleUntil(() -> server.bodies().toString().contains("Wrong sound"));
        int sent = server.bodies().size() - 1;
        while (!server.bodies().get(sent).contains("Wrong sound")) sent--;
        assertTrue(server.requests().get(sent).startsWith("POST /live/report"));
        // the room's id goes as roomid and the typed reason as reason
        assertTrue(server.bodies().get(sent), server.bodies().get(sent).matches("(?s).*name=\"roomid\"(?:(?!--).)*?\r\n\r\n7\r\n.*"));
        assertTrue(server.bodies().get(sent), server.bodies().get(sent).matches("(?s).*name=\"reason\"(?:(?!--).)*?\r\n\r\nWrong sound\r\n.*"));
        assertFalse(dialog.isAdded());
    }

    private static View withText(View root, String text) {
        for (TextView view : CoreUiJobsTest.find(root, TextView.class, new ArrayList<TextView>())) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void drawingModuleShowsTheHotActivitiesAboveTheDrawingsAndOpensOne() throws Exception {
        server.serve("painting/index/draw", "{\"code\":0,\"data\":{\"items\":["
                + "{\"item\":{\"doc_id\":11,\"title\":\"Blue fox\",\"pictures\":[{\"src\":\"\",\"width\":100,\"height\":150}]},\"user\":{\"uid\":3,\"name\":\"Ann\"}},"
                + "{\"item\":{\"doc_id\":12,\"title\":\"Red kite\",\"pictures\":[]},\"user\":{\"uid\":4,\"name\":\"Bo\"}}]}}");
        server.serve("painting/activity/hot", "{\"code\":0,\"data\":{\"content\":[{\"tag\":\"Autumn\"}]}}");
        final FragmentActivity activity = drawingModule();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return withText(list, "Red kite") != null && withText(list, "Autumn") != null;
        });

        View card = (View) withText(list, "Blue fox").getParent();
        assertEquals("Ann", ((TextView) card.findViewById(R.id.nick_name)).getText().toString());
        assertTrue(server.requests().toString().contains("GET /painting/index/draw?"));
        card.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    private static FragmentActivity drawingModule() {
        Bundle args = new Bundle();
        args.putInt("", 1);
        Intent intent = StubSingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), PaintingHomeModuleFragment.class, args);
        return Robolectric.buildActivity(StubSingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void drawingModuleShowsTheNextPageBelowTheFirstWhenScrolledToItsEnd() throws Exception {
        server.serve("painting/index/draw", "{\"code\":0,\"data\":{\"items\":["
                + "{\"item\":{\"doc_id\":11,\"title\":\"Blue fox\",\"pictures\":[]},\"user\":{\"uid\":3,\"name\":\"Ann\"}}]}}");
        final RecyclerView list = (RecyclerView) drawingModule().findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> laidOutAFewRowsHigh(list) && withText(list, "Blue fox") != null);
        server.serve("painting/index/draw", "{\"code\":0,\"data\":{\"items\":["
                + "{\"item\":{\"doc_id\":13,\"title\":\"Green owl\",\"pictures\":[]},\"user\":{\"uid\":5,\"name\":\"Cy\"}}]}}");
        list.scrollBy(0, 100);
        ApiServerRule.idleUntil(() -> laidOutAFewRowsHigh(list) && withText(list, "Green owl") != null);
        assertTrue(withText(list, "Blue fox") != null);
    }

    private static boolean laidOutAFewRowsHigh(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        return true;
    }

    @Test
    public void followTabWaitsForSignInThenListsTheFollowedUsersPaintings() throws Exception {
        server.serve("painting/attention", "{\"code\":0,\"data\":{\"next_offset\":\"5\",\"items\":["
                + "{\"card\":{\"item\":{\"doc_id\":21,\"title\":\"Harbor\",\"category\":\"illustration\",\"pictures\":[{\"src\":\"\",\"width\":10,\"height\":10}]},\"user\":{\"uid\":8,\"name\":\"Cy\"}}},"
                + "{\"card\":{\"item\":{\"doc_id\":22,\"category\":\"daily\",\"pictures\":[{\"src\":\"\"},{\"src\":\"\"}]},\"user\":{\"uid\":9,\"name\":\"Di\"}}}]}}");
        Intent intent = PaintingHomeActivity.createIntent(RuntimeEnvironment.getApplication(), 0);
        Robolectric.buildActivity(PaintingHomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests().toString().contains("/painting/attention"));

        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(7L, "key", null);
        final PaintingHomeActivity home = Robolectric.buildActivity(PaintingHomeActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) home.getFollowFragment().getView().findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return withText(list, "Di") != null;
        });
        assertTrue(server.requests().toString().contains("GET /painting/attention?next_offset=&type=0"));
        assertEquals("Cy", ((TextView) ((View) withText(list, "Harbor").getParent()).findViewById(R.id.userName)).getText().toString());
        assertTrue(withText(list, home.getString(R.string.painting_home_list_end)) != null);
    }

    @Test
    public void followTabListsItsPaintingsBesideACardThatLostItsPainting() throws Exception {
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(7L, "key", null);
        server.serve("painting/attention", "{\"code\":0,\"data\":{\"items\":["
                + "{\"card\":{\"user\":{\"uid\":8,\"name\":\"Cy\"}}},"
                + "{\"card\":{\"item\":{\"doc_id\":22,\"title\":\"Pier\",\"pictures\":[{\"src\":\"\"}]},\"user\":{\"uid\":9,\"name\":\"Di\"}}}]}}");
        final RecyclerView list = (RecyclerView) ClipJobsTest.launcherTab(PaintingHomeFollowFragment.class).getView().findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return withText(list, "Pier") != null;
        });
    }

    @Test
    public void launchersFollowedPaintingsCardMenuListsItsActionsAndCollectsThePainting() throws Exception {
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(7L, "key", null);
        server.serve("painting/attention", "{\"code\":0,\"data\":{\"items\":["
                + "{\"card\":{\"item\":{\"doc_id\":21,\"title\":\"Harbor\",\"pictures\":[{\"src\":\"\"}]},\"user\":{\"uid\":8,\"name\":\"Cy\"}}},"
                + "{\"card\":{\"item\":{\"doc_id\":22,\"title\":\"Pier\",\"pictures\":[{\"src\":\"\"}]},\"user\":{\"uid\":9,\"name\":\"Di\"}}}]}}");
        server.serve("painting/collection/add", "{\"code\":0,\"data\":[]}");
        final RecyclerView list = (RecyclerView) ClipJobsTest.launcherTab(PaintingHomeFollowFragment.class).getView().findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return withText(list, "Pier") != null;
        });

        list.getChildAt(0).findViewById(R.id.menu).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        RecyclerView actions = (RecyclerView) menu.findViewById(R.id.recycler);
        actions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        actions.layout(0, 0, 1080, 1000);
        assertEquals(2, actions.getChildCount());
        TextView report = (TextView) actions.getChildAt(1).findViewById(R.id.action_title);
        assertEquals(ColorUtils3.getColor(menu.getContext(), R.color.text_neu_color_error), report.getCurrentTextColor());

        actions.getChildAt(0).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("/painting/collection/add"));
        assertTrue(server.bodies().toString(), server.bodies().toString().contains("doc_id=21"));
        assertFalse(menu.isShowing());
    }

    /** The painting editor as the publish options open it, given back the pictures (small PNGs) from the media chooser it opens. */
    private com.bilibili.bililive.painting.edit.PaintingEditActivity openEditorWithPictures(String... names) throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CoreUiJobsTest.openPublishOptions(host, View.generateViewId()).getView().findViewById(R.id.performance_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.bilibili.bililive.painting.edit.PaintingEditActivity editor = Robolectric.buildActivity(com.bilibili.bililive.painting.edit.PaintingEditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(com.bilibili.bililive.painting.edit.media.MediaChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        ArrayList<com.bilibili.boxing.model.entity.BaseMedia> picked = new ArrayList<>();
        for (String name : names) {
            java.io.File file = server.file(name);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(new com.bilibili.boxing.model.entity.impl.ImageMedia(name, file.getPath()));
        }
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(com.bilibili.bililive.painting.edit.media.MediaChooserActivity.EXTRA_SELECTED, picked));
        return editor;
    }

    @Test
    public void theEditorFromThePublishOptionsUploadsItsPicturesAndPublishesEachFieldUnderItsName() throws Exception {
        server.serve("painting/upload", "{\"code\":0,\"data\":{\"pos\":0,\"image_url\":\"u.jpg\"}}");
        server.serve("painting/publish", "{\"code\":0,\"data\":{}}");
        com.bilibili.bililive.painting.edit.PaintingEditActivity editor = openEditorWithPictures("fox.png", "owl.png");
        EditText text = (EditText) editor.findViewById(R.id.painting_edit_text);
        text.setText("Blue");
        text.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("Blue", text.getText().toString());
        editor.findViewById(R.id.painting_edit_publish).performClick();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("POST /painting/publish"));
        assertEquals(server.requests().toString(), 2, java.util.Collections.frequency(server.requests(), "POST /painting/upload"));
        String body = java.net.URLDecoder.decode(server.bodies().get(server.requests().size() - 1), "UTF-8");
        assertTrue(body, body.matches("biz=1&category=0&type=0&tags=\\[\\]&pictures=\\[.*u\\.jpg.*\\]&description=Blue&setting=.*&from=0"));
    }

    /** The copy made of a photo for sending, as the editor, the chat and the photo upload make it; the pixels are drawn natively. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class)
    public void aLandscapePhotosCopyForSendingIsHalvedLikeAPortraitOne() throws Exception {
        File photo = server.file("view.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageInfo2 copy = FileCopier.copy(RuntimeEnvironment.getApplication(), photo);
        assertEquals("960x540", copy.getWidth() + "x" + copy.getHeight());
    }

    @Test
    public void theEditorShowsThePublishErrorAnswerAndStaysOpen() throws Exception {
        server.serve("painting/upload", "{\"code\":0,\"data\":{\"pos\":0,\"image_url\":\"u.jpg\"}}");
        server.serve("painting/publish", "{\"code\":61003,\"message\":\"Too many today\"}");
        com.bilibili.bililive.painting.edit.PaintingEditActivity editor = openEditorWithPictures("fox.png");
        editor.findViewById(R.id.painting_edit_publish).performClick();
        ApiServerRule.idleUntil(() -> "Too many today".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theFollowTabsCardOpensItsPaintingsPicturesAndCommentsAndFollowsAndUnfollowsThePainterByMidAndSourceAndLikesThePainting() throws Exception {
        AccountManager.get(RuntimeEnvironment.getApplication()).signIn(7L, "key", null);
        server.serve("painting/attention", "{\"code\":0,\"data\":{\"items\":["
                + "{\"card\":{\"item\":{\"doc_id\":21,\"title\":\"Harbor\",\"pictures\":[{\"img_src\":\"\"}]},\"user\":{\"uid\":8,\"name\":\"Cy\"}}}]}}");
        server.serve("painting/detail", "{\"code\":0,\"data\":{\"item\":{\"doc_id\":21,\"poster_uid\":8,\"pictures\":["
                + "{\"img_src\":\"http://img/a.jpg\",\"img_width\":100,\"img_height\":150},{\"img_src\":\"http://img/b.jpg\"}]},\"user\":{\"uid\":8,\"name\":\"Cy\"}}}");
        server.serve("painting/comments", "{\"code\":0,\"data\":{\"mList\":[{\"mMember\":{\"mNick\":\"Di\"},\"mContent\":{\"mMsg\":\"Lovely\"}},"
                + "{\"mMember\":{\"mNick\":\"Ed\"},\"mContent\":{\"mMsg\":\"Calm\"}}]}}");
        server.serve("painting/follow", "{\"code\":0,\"data\":\"ok\"}");
        server.serve("painting/unfollow", "{\"code\":22002,\"message\":\"\"}");
        server.serve("painting/like", "{\"code\":0,\"data\":{\"like_state\":1}}");
        android.support.v4.app.Fragment tab = ClipJobsTest.launcherTab(PaintingHomeFollowFragment.class);
        final RecyclerView cards = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> {
            cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 1080, 4000);
            return withText(cards, "Harbor") != null;
        });
        cards.getChildAt(0).performClick();

        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        final PaintingDetailActivity detail = Robolectric.buildActivity(PaintingDetailActivity.class, started).setup().get();
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_view);
        ApiServerRule.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return withText(list, "Calm") != null;
        });
        assertTrue(server.requests().toString(), server.requests().contains("GET /painting/detail?doc_id=21"));
        CommentItemView comment = CoreUiJobsTest.find(list, CommentItemView.class, new ArrayList<>()).get(0);
        assertEquals("Di", ((TextView) comment.findViewById(R.id.name)).getText().toString());
        assertEquals("Lovely", ((TextView) comment.findViewById(R.id.content)).getText().toString());
        List<com.bilibili.lib.image.ScalableImageView> pictures = CoreUiJobsTest.find(list, com.bilibili.lib.image.ScalableImageView.class, new ArrayList<>());
        assertEquals(2, pictures.size());
        assertEquals(1, pictures.get(1).getTag(R.id.painting_picture_position));

        final TextView follow = (TextView) detail.findViewById(R.id.painting_detail_follow);
        follow.performClick();
        ApiServerRule.idleUntil(() -> detail.getString(R.string.painting_detail_following).contentEquals(follow.getText()));
        follow.performClick();
        ApiServerRule.idleUntil(() -> detail.getString(R.string.painting_user_unfollowed_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.painting_detail_following), follow.getText().toString());
        String sent = "mid=8&source=" + AppConstants.thumbHeightDp;
        assertEquals(sent, server.bodies().get(server.requests().indexOf("POST /painting/follow")));
        assertEquals(sent, server.bodies().get(server.requests().indexOf("POST /painting/unfollow")));

        final android.widget.ImageView like = (android.widget.ImageView) detail.findViewById(R.id.painting_detail_like);
        like.performClick();
        ApiServerRule.idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.painting_ic_liked);
        assertEquals("doc_id=21&type=1", server.bodies().get(server.requests().indexOf("POST /painting/like")));
    }

    @Test
    public void theDetailPagesViewerSavesAPictureOnLongPressOnlyWhenThePaintingAllowsCopying() throws Exception {
        java.io.File png = server.file("img/a.png");
        png.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        final java.io.File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // 3 forbids copying: no save (and no progress dialog) follows the long press; any other setting saves
        for (int setting : new int[]{3, 0}) {
            server.serve("painting/detail", "{\"code\":0,\"data\":{\"item\":{\"doc_id\":21,\"settings\":{\"copy_forbidden\":" + setting
                    + "},\"pictures\":[{\"img_src\":\"" + server.url() + "/img/a.png\"}]},\"user\":{\"uid\":8}}}");
            final PaintingDetailActivity detail = Robolectric.buildActivity(PaintingDetailActivity.class,
                    PaintingDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 21, false)).setup().get();
            final RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_view);
            final List<com.bilibili.lib.image.ScalableImageView> pictures = new ArrayList<>();
            ApiServerRule.idleUntil(() -> {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                return !CoreUiJobsTest.find(list, com.bilibili.lib.image.ScalableImageView.class, pictures).isEmpty();
            });
            pictures.get(0).performClick();
            com.bilibili.bplus.imageviewer.ImagesViewerActivity viewer = Robolectric.buildActivity(com.bilibili.bililive.painting.widget.PaintingImagesViewerActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            final android.widget.ImageView page = CoreUiJobsTest.find(viewer.getWindow().getDecorView(), android.widget.ImageView.class, new ArrayList<>()).get(0);
            ApiServerRule.idleUntil(() -> page.getDrawable() != null);
            ((View) page.getParent()).performLongClick();
            if (setting == 3) {
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
            }
        }
        ApiServerRule.idleUntil(() -> folder.list().length == 1);
    }

    @Test
    public void aPaintingAnsweredAsHiddenIsStillShownWithoutCommentsAndAnyOtherErrorShowsTheEmptyPage() throws Exception {
        server.serve("painting/detail", "{\"code\":110001,\"message\":\"hidden\",\"data\":{\"item\":{\"doc_id\":5,\"poster_uid\":8,"
                + "\"pictures\":[{\"img_src\":\"http://img/a.jpg\"}]},\"user\":{\"uid\":8}}}");
        Intent intent = PaintingDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 5, false);
        final PaintingDetailActivity hidden = Robolectric.buildActivity(PaintingDetailActivity.class, intent).setup().get();
        ApiServerRule.idleUntil(() -> server.requests().toString().contains("GET /painting/user/extra?uid=8"));
        assertEquals(3, ((RecyclerView) hidden.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertFalse(server.requests().toString(), server.requests().toString().contains("/painting/comments"));

        server.serve("painting/detail", "{\"code\":-404,\"message\":\"\"}");
        final PaintingDetailActivity missing = Robolectric.buildActivity(PaintingDetailActivity.class, intent).setup().get();
        ApiServerRule.idleUntil(() -> missing.findViewById(R.id.painting_detail_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTagPickerAsksForTheRecommendedTagsOfItsScene() throws Exception {
        server.serve("painting/activity/tags", "{\"code\":0,\"data\":[\"autumn\"]}");
        Activity activity = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        new TagPickerDialog(activity, null, 2, 0, 0, null).show(0, 0, new ArrayList<>(), new ArrayList<>(), null);
        ApiServerRule.idleUntil(() -> !server.requests().isEmpty());
        assertEquals("GET /painting/activity/tags?scene_type=2", server.requests().get(0));
    }
}
