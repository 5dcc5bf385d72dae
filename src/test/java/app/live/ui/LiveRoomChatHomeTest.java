package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

        Router3.getInstance().register("", android.support.v4.app.Fragment.class); // PRIVATE CHECK
        StubSingleFragmentActivity host = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(app, HomeCommunicationFragment.class, null)).setup().get();
        HomeCommunicationFragment home = (HomeCommunicationFragment) host.getSupportFragmentManager().getFragments().get(0);
        home.onPageResumed(null);
        RecyclerView list = (RecyclerView) home.getView().findViewById(R.id.recycler_view_4);
        ApiServerRule.idleUntil(() -> rows(list).contains("hi there"));
        assertEquals(rows(list).toString() + server.requests() + ConversationManager2.getInstance().getConversations().size(), 1, home.adapter.getConversationCount());

        list.getChildAt(home.adapter.headerCount).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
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
