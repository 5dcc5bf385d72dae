package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.bililive.im.conversation.ConversationActivity;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The chat home: the conversations the chat client synced from the chat server stand-in are listed, and a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatHomeTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void listsTheSyncedConversationsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.serveChat("[{\"sender_uid\":7,\"receiver_type\":1,\"receiver_id\":1,\"msg_type\":1,"
                + "\"content\":\"{\\\"content\\\":\\\"hi there\\\"}\",\"msg_key\":99,\"msg_seqno\":5}]");

        HomeCommunicationFragment home = open(app);
        RecyclerView list = (RecyclerView) home.getView().findViewById(R.id.recycler_view_4);
        ApiServerRule.idleUntil(() -> rows(list).contains("hi there"));
        assertEquals(rows(list).toString(), 1, home.adapter.getConversationCount());
        assertTrue(rows(list).toString(), rows(list).contains("Friend"));

        list.getChildAt(home.adapter.headerCount).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getLongExtra(ConversationActivity.EXTRA_RECEIVE_ID, 0));
    }

    @Test
    public void aHiddenConversationStaysOffTheListWhenItReloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.serveChat("[{\"sender_uid\":8,\"receiver_type\":1,\"receiver_id\":1,\"msg_type\":1,"
                + "\"content\":\"{\\\"content\\\":\\\"hi there\\\"}\",\"msg_key\":99,\"msg_seqno\":5}]");
        HomeCommunicationFragment home = open(app);
        RecyclerView list = (RecyclerView) home.getView().findViewById(R.id.recycler_view_4);
        ApiServerRule.idleUntil(() -> rows(list).contains("hi there"));

        // long press, then the menu's "hide" item
        rows(list);
        list.getChildAt(home.adapter.headerCount).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        assertEquals(0, home.adapter.getConversationCount());

        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageRefreshEvent());
        // the reload runs on the chat's single thread: once a later task ran there, its answer is on the main looper
        java.util.concurrent.FutureTask<Void> after = new java.util.concurrent.FutureTask<>(() -> null);
        ChatSessionManager.getInstance().executeAsync(after);
        after.get();
        ApiServerRule.idleUntil(() -> true);
        assertEquals(rows(list).toString(), 0, home.adapter.getConversationCount());
    }

    /**
     * Hosts the chat home and tells it that its page is shown, as the home's page host does. The footer panel's fragment
     * comes from a route whose name is hidden (it reads ""), and nothing registers it: a plain fragment stands in for it.
     */
    private static HomeCommunicationFragment open(Application app) {
        Router3.getInstance().register("", android.support.v4.app.Fragment.class);
        try {
            StubSingleFragmentActivity host = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                    StubSingleFragmentActivity.createIntent(app, HomeCommunicationFragment.class, null)).setup().get();
            HomeCommunicationFragment home = (HomeCommunicationFragment) host.getSupportFragmentManager().getFragments().get(0);
            home.onPageResumed(null);
            return home;
        } finally {
            Router3.getInstance().unregister("");
        }
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.message)).getText().toString());
        }
        return texts;
    }
}
