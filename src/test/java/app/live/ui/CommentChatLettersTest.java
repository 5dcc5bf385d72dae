package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bilibili.bililive.privateletter.msg.api.BiliChatMessage;
import com.bilibili.bililive.privateletter.msg.api.BiliChatRoom;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Private letters: a chat room's letters, fetched from the letter API, go to the chat list. Showing them stops
 * where a letter is bound: its link pattern and link transform are hidden strings ("" matches everywhere and
 * has no group 1, so Linkify throws) — left as written. The list is tested up to its items, without a layout pass.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentChatLettersTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void chatListHoldsTheRoomsLettersAndSendsANewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.get(app).signIn(42, "key", null);
        server.serve("privateletter/messages", "{\"code\":0,\"data\":["
                + "{\"id\":2,\"cursor\":2,\"status\":0,\"msg\":\"See you\",\"send_time\":1000,\"is_me\":1,\"mid\":42},"
                + "{\"id\":1,\"cursor\":1,\"status\":0,\"msg\":\"Hello\",\"send_time\":900,\"is_me\":0,\"mid\":5}]}");
        BiliChatRoom room = new BiliChatRoom();
        room.mId = "r1";
        room.mTargetMid = 5;
        Bundle args = new Bundle();
        args.putParcelable("", room);

        StubSingleFragmentActivity activity = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(app, ChatListFragment.class, args)).create().start().resume().get();
        ChatListFragment fragment = (ChatListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView.Adapter<?> adapter = fragment.getRecyclerView().getAdapter();
        ApiServerRule.idleUntil(() -> adapter.getItemCount() > 0);

        // the time label of their group (0), the other's letter (1, left) and the user's own, sent (2, right)
        assertEquals(3, adapter.getItemCount());
        assertEquals("[0, 1, 2]", types(adapter).toString());
        assertTrue(server.requests().get(0).startsWith("GET /privateletter/messages?access_key=key&room_id=r1"));

        // a letter written (posted by the input) goes to the room; the server's copy takes the pending one's place
        server.serve("privateletter/send", "{\"code\":0,\"data\":{\"status\":1,\"msg\":"
                + "{\"id\":3,\"cursor\":3,\"status\":0,\"msg\":\"On my way\",\"send_time\":1100,\"is_me\":1,\"mid\":42}}}");
        BiliChatMessage letter = new BiliChatMessage();
        letter.mMessage = "On my way";
        letter.mIsMe = 1;
        letter.mSendTime = 1100;
        EventBus.getDefault().post(letter);
        ApiServerRule.idleUntil(() -> server.requests().contains("POST /privateletter/send") && !types(adapter).contains(3));
        int sent = server.requests().indexOf("POST /privateletter/send");
        assertTrue(server.bodies().get(sent).contains("msg=On%20my%20way") || server.bodies().get(sent).contains("msg=On+my+way"));
        // within a minute of the last one, it joins that group: three letters and one time label
        assertEquals(4, adapter.getItemCount());
        assertEquals("[0, 1, 2]", types(adapter).toString());
    }

    /** The kinds of the list's items: 0 time label, 1 the other's letter, 2 own letter sent, 3 own letter pending. */
    private static Set<Integer> types(RecyclerView.Adapter<?> adapter) {
        Set<Integer> types = new TreeSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }
}
