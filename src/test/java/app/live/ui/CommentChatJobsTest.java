package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentNotice;
import com.bilibili.app.live.core.api.BiliCommentListWithRoot;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


/** The comment and chat part's screens, opened as the program opens them and fed by the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentChatJobsTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    private static <T> T await(List<T> box) throws InterruptedException {
        for (int i = 0; i < 300 && box.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return box.get(0);
    }

    private static BiliCommentList loadPage(int page) throws InterruptedException {
        final List<BiliCommentList> got = new ArrayList<>();
        CommentRequests.getCommentList2("", 7, 1, 0, 0, false, page, new ApiCallback4<BiliCommentList>() {
            @Override
            public void onSuccess(BiliCommentList data) {
                got.add(data);
            }
        });
        return await(got);
    }

    @Test
    public void commentLoaderFragmentLoadsAPageOfCommentsForItsActivity() throws Exception {
        server.serve("comment/list", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":20,\"mAmount\":2},\"mList\":["
                + "{\"mRpId\":1,\"mContent\":{\"mMsg\":\"Nice\"}},{\"mRpId\":2,\"mContent\":{\"mMsg\":\"Again\"}}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentLoaderFragment loader = new CommentLoaderFragment();
        CommentLoaderFragment.add(activity.getSupportFragmentManager(), loader);
        shadowOf(Looper.getMainLooper()).idle();
        final List<BiliCommentList> got = new ArrayList<>();
        loader.loadComments(7, 1, 1, new ApiCallback4<BiliCommentList>() {
            @Override
            public void onSuccess(BiliCommentList data) {
                got.add(data);
            }
        });
        BiliCommentList page = await(got);
        assertEquals(2, page.mList.size());
        assertEquals("Again", page.mList.get(1).getMsg());
        assertFalse(page.mHasMoreData);
    }

    @Test
    public void commentLoaderFragment2LoadsTheRepliesUnderOneComment() throws Exception {
        server.serve("comment/replies", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":20,\"mAmount\":1},"
                + "\"rootReply\":{\"mRpId\":5,\"mContent\":{\"mMsg\":\"Root\"}},\"mList\":[{\"mRpId\":6,\"mRoot\":5,\"mContent\":{\"mMsg\":\"Reply\"}}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentLoaderFragment2 loader = new CommentLoaderFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(loader, "loader").commitNow();
        final List<BiliCommentListWithRoot> got = new ArrayList<>();
        loader.loadRepliesWithRoot(7, 1, 5, 1, new ApiCallback4<BiliCommentListWithRoot>() {
            @Override
            public void onSuccess(BiliCommentListWithRoot data) {
                got.add(data);
            }
        });
        BiliCommentListWithRoot replies = await(got);
        assertEquals("Root", replies.rootReply.getMsg());
        assertTrue(replies.rootReply.isRoot());
        assertFalse(replies.mList.get(0).isRoot());
        assertEquals(1, replies.getFeedbackNum());
    }

    @Test
    public void commentPagesKnowWhetherMorePagesFollowFromTheTotalCount() throws Exception {
        server.serve("comment/list", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":2,\"mSize\":20,\"mAmount\":45},"
                + "\"mList\":[{\"mRpId\":11,\"mFloor\":21,\"mContent\":{\"mMsg\":\"First!\"},\"mMember\":{\"mNick\":\"Ann\"}}]}}");
        BiliCommentList second = loadPage(2);
        assertTrue(second.mHasMoreData);
        assertEquals("First!", second.mList.get(0).getMsg());
        assertEquals("Ann", second.mList.get(0).getNickName());
        assertTrue(server.requests().get(0).startsWith("GET /comment/list?"));
        assertFalse(loadPage(3).mHasMoreData);
    }

    @Test
    public void commentNoticeIsNewUntilItsIdIsSaved() {
        BiliCommentNotice notice = new BiliCommentNotice();
        notice.id = 42;
        assertFalse(CommentNoticeHelper.isNewNotice(null));
        assertTrue(CommentNoticeHelper.isNewNotice(notice));
        CommentNoticeHelper.setLastNoticeId(42);
        assertFalse(CommentNoticeHelper.isNewNotice(notice));
        notice.id = 43;
        assertTrue(CommentNoticeHelper.isNewNotice(notice));
    }

    @Test
    public void messageDialog3ShowsItsMessage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageDialog3 dialog = new MessageDialog3(activity, "Saved to the chat");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Saved to the chat", ((android.widget.TextView) dialog.findViewById(R.id.message_view1)).getText().toString());
    }

    private static Drawable awaitCaptcha(CaptchaInputFragment captcha) throws InterruptedException {
        ImageView image = (ImageView) captcha.getView().findViewById(R.id.captcha_image);
        for (int i = 0; i < 300 && image.getVisibility() != ImageView.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return image.getDrawable();
    }

    private CommentCaptchaFragment showCaptcha(String path) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentCaptchaFragment captcha = new CommentCaptchaFragment();
        captcha.show(activity.getSupportFragmentManager(), "captcha");
        captcha.setCaptchaUrl(server.url() + path);
        shadowOf(Looper.getMainLooper()).idle();
        return captcha;
    }

    @Test
    public void commentCaptchaShowsTheImageTheServerSends() throws Exception {
        Files.copy(new File("src/main/res/drawable/share_platform_qq.png").toPath(), server.file("captcha.png").toPath());
        CommentCaptchaFragment captcha = showCaptcha("/captcha.png");
        assertTrue(captcha.getDialog().isShowing());
        assertEquals(48, ((BitmapDrawable) awaitCaptcha(captcha)).getBitmap().getWidth());
        assertTrue(server.requests().contains("GET /captcha.png"));
    }

    @Test
    public void commentCaptchaShowsThePlaceholderWhenTheImageIsMissing() throws Exception {
        CommentCaptchaFragment captcha = showCaptcha("/missing.png");
        assertEquals(R.drawable.ic_place_holder_captcha, shadowOf(awaitCaptcha(captcha)).getCreatedFromResId());
    }

    @Test
    public void commentInputDialogSendsTheTypedCommentAndClearsTheBar() throws Exception {
        server.serve("comment/send", "{\"code\":0,\"data\":{\"rpid\":9}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountManager.get(activity).signIn(5, "key", new UserInfo());
        CommentInputFragment input = CommentInputFragment.newInstance(7, 1, 0);
        activity.getSupportFragmentManager().beginTransaction().add(input, "input").commitNow();
        CommentInputDialog dialog = new CommentInputDialog(activity, input, null);
        dialog.show();
        dialog.submit();
        final BaseInputBar bar = (BaseInputBar) dialog.findViewById(R.id.input);
        bar.setText("Hello");
        dialog.findViewById(R.id.input_send).performClick();
        for (int i = 0; i < 300 && bar.getText().length() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(server.requests().toString().contains("/comment/send"));
        assertEquals("", bar.getText().toString());
        assertEquals(activity.getString(2131691363), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageDialogShowsItsMessageAndAction() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        MessageDialog dialog = new MessageDialog.Builder(activity).setMessageAndIcon("Not found", R.drawable.bangumi_pic_net_error)
                .setPositiveButton("Retry", (d, which) -> clicks.add(which)).setCanceledOnTouchOutside2(false).build();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not found", ((android.widget.TextView) dialog.findViewById(R.id.tv_loading)).getText().toString());
        // each text of the dialog (its window wraps its content) is shown whole on one line, with room for at least half
        // an em a character (about what a real font takes; the test's fonts measure a pixel a character)
        for (int id : new int[]{R.id.iv_close, R.id.tv_loading, R.id.action_btn}) {
            android.widget.TextView text = (android.widget.TextView) dialog.findViewById(id);
            int room = text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
            assertTrue(text.getText() + " in " + room + " px", text.getLayout().getLineCount() == 1 && text.getLayout().getEllipsisCount(0) == 0
                    && room >= text.length() * text.getTextSize() / 2);
        }
        dialog.findViewById(R.id.action_btn).performClick();
        assertEquals(java.util.Arrays.asList(android.content.DialogInterface.BUTTON_POSITIVE), clicks);
        // a message wider than the dialog's least width (280dp) and narrower than the screen is drawn whole: its lines fit the view
        MessageDialog longer = new MessageDialog.Builder(activity).setMessageAndIcon(new String(new char[27]).replace("\0", "Not found. ").trim(),
                R.drawable.bangumi_pic_net_error).setCanceledOnTouchOutside2(false).build();
        longer.show();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView message = (android.widget.TextView) longer.findViewById(R.id.tv_loading);
        android.text.Layout lines = message.getLayout();
        for (int i = 0; i < lines.getLineCount(); i++) {
            assertTrue(lines.getLineWidth(i) + " px in " + message.getWidth(), lines.getLineWidth(i) <= message.getWidth() - message.getTotalPaddingLeft() - message.getTotalPaddingRight());
        }
        assertTrue(lines.getLineCount() + " lines in " + message.getHeight() + " px", lines.getHeight() <= message.getHeight() - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
    }

    @Test
    public void groupOptionDialogMarksTheSavedOptionAndHandsOnTheChosenOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectionConfig.getInstance().offlineOption = 2;
        GroupOptionDialog dialog = GroupOptionDialog.newInstance(activity);
        final List<Integer> chosen = new ArrayList<>();
        dialog.setOptionListener(chosen::add);
        dialog.show(activity.getFragmentManager(), "option");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RadioButton) dialog.getDialog().findViewById(R.id.radio_red)).isChecked());
        for (int[] radio : new int[][]{{R.id.radio_red, R.string.group_option_red}, {R.id.radio_blue, R.string.group_option_blue},
                {R.id.radio_none, R.string.group_option_none}}) {
            assertEquals(activity.getString(radio[1]), ((android.widget.TextView) dialog.getDialog().findViewById(radio[0])).getText().toString());
        }
        assertEquals(activity.getString(R.string.cancel), ((android.widget.TextView) dialog.getDialog().findViewById(R.id.btn_cancel)).getText().toString());
        // a tap on the option's radio button is the row's tap
        android.view.View radio = dialog.getDialog().findViewById(R.id.radio_blue);
        assertTrue(radio.isShown() && radio.getWidth() > 0 && radio.getHeight() > 0);
        int[] at = new int[2];
        radio.getLocationInWindow(at);
        float x = at[0] + radio.getWidth() / 2f, y = at[1] + radio.getHeight() / 2f;
        PlayerJobsTest.swipe(radio.getRootView(), x, y, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(1), chosen);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void groupOptionDialogComesBackMarkedAfterTheScreenTurns() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ConnectionConfig.getInstance().offlineOption = 1;
        GroupOptionDialog.newInstance(screen.get()).show(screen.get().getFragmentManager(), "option");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GroupOptionDialog restored = (GroupOptionDialog) screen.get().getFragmentManager().findFragmentByTag("option");
        assertTrue(((android.widget.RadioButton) restored.getDialog().findViewById(R.id.radio_blue)).isChecked());
    }

    /** The publish screen's emoji grid, laid out narrower than one emoji (50dp), keeps one column. */
    @Test
    public void publishScreenEmojiGridNarrowerThanOneEmojiKeepsOneColumn() {
        android.app.Activity post = Robolectric.buildActivity(com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingPublishActivity.class).setup().get();
        android.view.View emojis = post.findViewById(R.id.publish_emojis);
        emojis.measure(android.view.View.MeasureSpec.makeMeasureSpec(20, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(120, android.view.View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 20, 120);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) emojis.findViewById(R.id.recycler);
        assertEquals(1, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void commentInputFragment2SendsFromTheInputDialogAndTellsItsListeners() throws Exception {
        server.serve("comment/send", "{\"code\":0,\"data\":{\"rpid\":11}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserInfo me = new UserInfo();
        me.name = "Ann";
        AccountManager.get(activity).signIn(5, "key", me);
        final List<com.bilibili.app.live.core.api.BiliComment> added = new ArrayList<>();
        InputDialog dialog = sendFromTheInputDialog(activity, added);
        await(added);
        assertTrue(server.requests().toString().contains("/comment/send"));
        assertEquals("Ann", added.get(0).mMember.mNick);
        assertEquals(11, added.get(0).mRpId);
        assertEquals("", dialog.inputBar.getText().toString());
    }

    @Test
    public void commentInputFragment2AsksForACaptchaAndSendsTheCodeTyped() throws Exception {
        server.serve("comment/send", "{\"code\":12015,\"data\":{\"need_captcha\":true,\"url\":\"" + server.url() + "/captcha.png\"}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountManager.get(activity).signIn(5, "key", new UserInfo());
        final List<com.bilibili.app.live.core.api.BiliComment> added = new ArrayList<>();
        sendFromTheInputDialog(activity, added);
        final List<CommentCaptchaFragment2> captcha = new ArrayList<>();
        ApiServerRule.idleUntil(() -> {
            for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof CommentCaptchaFragment2 && page.getView() != null) {
                    captcha.add((CommentCaptchaFragment2) page);
                }
            }
            return !captcha.isEmpty();
        });
        android.view.View confirm = captcha.get(0).getView().findViewById(R.id.confirm_button);
        assertShown(confirm);
        assertEquals(activity.getString(R.string.confirm), ((android.widget.TextView) confirm).getText().toString());
        ((android.widget.EditText) captcha.get(0).getView().findViewById(R.id.captcha_input)).setText("4821");
        server.serve("comment/send", "{\"code\":0,\"data\":{\"rpid\":12}}");
        confirm.performClick();
        await(added);
        assertTrue(server.bodies().toString(), server.bodies().get(server.bodies().size() - 1).contains("code=4821"));
        assertEquals(12, added.get(0).mRpId);
    }

    private static InputDialog sendFromTheInputDialog(FragmentActivity activity, List<com.bilibili.app.live.core.api.BiliComment> added) {
        CommentInputFragment2 input = CommentInputFragment2.newInstance(7, 1, 0);
        activity.getSupportFragmentManager().beginTransaction().add(input, "input2").commitNow();
        input.addListener((comment, parent) -> added.add(comment));
        InputDialog dialog = new InputDialog(activity, null);
        dialog.show();
        input.attachInputView(dialog.inputBar);
        dialog.inputBar.setText("Hi there");
        dialog.findViewById(2131299552).performClick();
        return dialog;
    }

    private static void assertShown(android.view.View control) {
        assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
    }

    /** Opens the comment screen of subject 7 as the program does, and gives its list. */
    private static CommentListFragment openCommentsOfSubject7() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(com.bilibili.app.live.comment.CommentActivity.class,
                com.bilibili.app.live.comment.CommentActivity.createIntent(context, 7, 1, "Comments", -1L)).setup().get();
        return (CommentListFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    @Test
    public void commentActivityListsTheCommentsOfItsSubject() throws Exception {
        server.serve("comment/list", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":20,\"mAmount\":2},\"mNotice\":{\"id\":77,\"content\":\"Be kind\"},"
                + "\"mList\":[{\"mRpId\":1,\"mContent\":{\"mMsg\":\"Nice\"}},{\"mRpId\":2,\"mContent\":{\"mMsg\":\"Again\"}}]}}");
        CommentListFragment list = openCommentsOfSubject7();
        FragmentActivity activity = list.getActivity();
        ApiServerRule.idleUntil(() -> list.adapter.getItemCount() == 3);
        assertTrue(server.requests().toString().contains("/comment/list"));
        android.support.v7.widget.RecyclerView rows = list.getRecyclerView();
        assertEquals(java.util.Arrays.asList("Nice", "Again"), shownComments(rows));
        // the new notice shows in its own row above the comments; its close takes the row away, also on the next load
        assertEquals("Be kind", ((android.widget.TextView) rows.getChildAt(0).findViewById(2131296991)).getText().toString());
        rows.getChildAt(0).findViewById(2131296885).performClick();
        ApiServerRule.idleUntil(() -> list.adapter.getItemCount() == 2);
        server.serve("comment/list", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":20,\"mAmount\":1},\"mNotice\":{\"id\":77,\"content\":\"Be kind\"},"
                + "\"mList\":[{\"mRpId\":2,\"mContent\":{\"mMsg\":\"Again\"}}]}}");
        list.refreshList();
        ApiServerRule.idleUntil(() -> shownComments(rows).equals(java.util.Arrays.asList("Again")));
        assertEquals(1, list.adapter.getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() instanceof com.bilibili.app.live.core.api.BiliComment
                    && ((com.bilibili.app.live.core.api.BiliComment) rows.getChildAt(i).getTag()).mRpId == 2) {
                rows.getChildAt(i).performClick();
            }
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(233, reply.requestCode & 0xffff);
        assertEquals(2L, reply.intent.getLongExtra("rpid", 0));

        server.serve("comment/replies", "{\"code\":-404,\"message\":\"gone\"}");
        FragmentActivity failed = Robolectric.buildActivity(com.bilibili.app.live.comment.CommentActivity.class, reply.intent).setup().get();
        ApiServerRule.idleUntil(() -> BangumiJobsTest.showsText(failed.getWindow().getDecorView(), "Reply loading error"));
        assertTrue(failed.getSupportFragmentManager().getFragments().get(1) instanceof CommentDetailListFragment);

        server.serve("comment/replies", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":20,\"mAmount\":2},"
                + "\"rootReply\":{\"mRpId\":2,\"mContent\":{\"mMsg\":\"Again\"}},\"mList\":["
                + "{\"mRpId\":6,\"mRoot\":2,\"mContent\":{\"mMsg\":\"Yes\"}},{\"mRpId\":8,\"mRoot\":2,\"mContent\":{\"mMsg\":\"No\"}}]}}");
        org.robolectric.android.controller.ActivityController<com.bilibili.app.live.comment.CommentActivity> replies =
                Robolectric.buildActivity(com.bilibili.app.live.comment.CommentActivity.class, reply.intent);
        // Blocker: the answer fills the list, then CommentDetailListFragment.java:153 looks its input up under the hidden
        // tag "", which CommentLoaderFragment2 holds, and the cast fails; the rows it filled are checked after it.
        ClassCastException blocker = org.junit.Assert.assertThrows(ClassCastException.class, () -> {
            replies.setup();
            ApiServerRule.idleUntil(() -> false);
        });
        StackTraceElement at = blocker.getStackTrace()[0];
        assertEquals("CommentDetailListFragment.java:153", at.getFileName() + ":" + at.getLineNumber());
        CommentDetailListFragment page = (CommentDetailListFragment) replies.get().getSupportFragmentManager().getFragments().get(1);
        assertEquals(java.util.Arrays.asList("Again", "Yes", "No"), shownComments(page.getRecyclerView()));
        // a deleted reply's row posts its own position; that row leaves the list (the delete request before it is held
        // back by the same hidden tag, in CommentActionFragment.obtain)
        android.support.v7.widget.RecyclerView detailRows = page.getRecyclerView();
        int yes = -1;
        for (int i = 0; yes < 0; i++) {
            android.view.View row = detailRows.getChildAt(i).findViewById(R.id.content);
            if (row != null && "Yes".contentEquals(((android.widget.TextView) row).getText())) yes = detailRows.getChildAdapterPosition(detailRows.getChildAt(i));
        }
        // no removal animation: the clock stands still here, so it would keep the removed row on screen
        detailRows.setItemAnimator(null);
        page.getDataSource().post(new BaseCommentListFragment.PositionHolder(yes));
        ApiServerRule.idleUntil(() -> shownComments(detailRows).size() == 2);
        assertEquals(java.util.Arrays.asList("Again", "No"), shownComments(detailRows));
    }

    @Test
    public void commentListRefreshedAfterItsSecondPageShowsPageOneInsteadOfAddingIt() throws Exception {
        server.serve("comment/list", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":2,\"mAmount\":3},"
                + "\"mList\":[{\"mRpId\":1,\"mContent\":{\"mMsg\":\"Nice\"}},{\"mRpId\":2,\"mContent\":{\"mMsg\":\"Again\"}}]}}");
        CommentListFragment list = openCommentsOfSubject7();
        android.support.v7.widget.RecyclerView rows = list.getRecyclerView();
        // the list's end shows, so the second page follows the first
        ApiServerRule.idleUntil(() -> shownComments(rows).size() == 4);
        server.serve("comment/list", "{\"code\":0,\"data\":{\"mPage\":{\"mPage\":1,\"mSize\":2,\"mAmount\":1},"
                + "\"mList\":[{\"mRpId\":3,\"mContent\":{\"mMsg\":\"Fresh\"}}]}}");
        list.refreshList();
        ApiServerRule.idleUntil(() -> shownComments(rows).contains("Fresh"));
        assertEquals(java.util.Arrays.asList("Fresh"), shownComments(rows));
    }

    private static List<String> shownComments(android.support.v7.widget.RecyclerView rows) {
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i).findViewById(R.id.content);
            if (row != null) shown.add(((android.widget.TextView) row).getText().toString());
        }
        return shown;
    }
}
