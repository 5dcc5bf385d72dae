package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bilibili.bililive.im.conversation.ConversationActivity;
import com.bilibili.bililive.im.setting.ChatSettingActivity;
import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A private chat, opened from the contacts list: the chat client signs in to the chat server stand-in, gets a message, sends one, and one the server refuses is marked;
 * a group's conversation sends to the group. */
@RunWith(RobolectricTestRunner.class)
public class CommentChatConversationTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();

    @Test
    public void conversationFromContactsReceivesAndSendsThroughTheChatServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.serveChat("[{\"sender_uid\":7,\"receiver_type\":1,\"receiver_id\":1,\"msg_type\":1,"
                + "\"content\":\"{\\\"content\\\":\\\"hi there\\\"}\",\"msg_key\":99,\"msg_seqno\":5}]");

        StubSingleFragmentActivity contacts = Robolectric.buildActivity(StubSingleFragmentActivity.class, StubSingleFragmentActivity.createIntent(
                app, ContactsListFragment.class, ContactsListFragment.newInstance(1).getArguments())).setup().get();
        ((ContactsListFragment) contacts.getSupportFragmentManager().getFragments().get(0)).onItemClick(1, 7, "Friend", "", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_list);
        ApiServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // the chat server hands each message over once: later syncs get nothing new
        server.serve("im/msg_sync", "{\"data\":{\"messages\":[],\"has_more\":false,\"max_seqno\":5}}");
        assertEquals("[hi there]", texts(list).toString());

        ((EditText) chat.findViewById(R.id.im_message_input)).setText("hello");
        chat.findViewById(R.id.im_message_send).performClick();
        ApiServerRule.idleUntil(() -> ChatDataManager.getMessages(1, 7).size() == 2 && ChatDataManager.getMessages(1, 7).get(1).getStatus() == 2);
        ApiServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("[hi there, hello]", texts(list).toString());
        assertEquals(100, ChatDataManager.getMessages(1, 7).get(1).getMsgKey());
        int sent = server.requests().indexOf("POST /im/send_msg");
        assertTrue(server.requests().toString(), sent >= 0);
        assertTrue(server.bodies().get(sent), server.bodies().get(sent).contains("hello"));

        // the chat server refuses the next one: it is kept as failed and shown so
        server.serve("im/send_msg", "{\"code\":21002,\"message\":\"too fast\"}");
        ((EditText) chat.findViewById(R.id.im_message_input)).setText("again");
        chat.findViewById(R.id.im_message_send).performClick();
        ApiServerRule.idleUntil(() -> ChatDataManager.getMessages(1, 7).size() == 3 && ChatDataManager.getMessages(1, 7).get(2).getStatus() == 3);
        ApiServerRule.idleUntil(() -> texts(list).size() == 3 && texts(list).get(2).startsWith("again "));
        assertEquals("[hi there, hello, again " + app.getString(R.string.im_conversation_failed) + "]", texts(list).toString());

        // a group's conversation (as the conversation list opens it) sends to the group
        server.serve("im/send_msg", "{\"data\":{\"msg_key\":101}}");
        ConversationActivity group = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.getIntent(app, 2, 55)).setup().get();
        ((EditText) group.findViewById(R.id.im_message_input)).setText("hi group");
        group.findViewById(R.id.im_message_send).performClick();
        ApiServerRule.idleUntil(() -> ChatDataManager.getMessages(2, 55).size() == 1 && ChatDataManager.getMessages(2, 55).get(0).getStatus() == 2);
        String groupSend = server.bodies().get(server.requests().lastIndexOf("POST /im/send_msg"));
        assertTrue(groupSend, groupSend.contains("hi group") && groupSend.contains("\"receiver_id\":55") && groupSend.contains("\"receiver_type\":2"));
    }

    /** The chat syncs before the conversation list opens (a private chat opened first): the list shows the groups' names as fetched and stored then;
     * a group whose fetch fails (404) or whose answer is an error is skipped, and the groups after it are still fetched. */
    @Test
    public void groupsSyncedBeforeTheConversationListOpensShowTheirNamesThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder messages = new StringBuilder();
        for (int group = 90; group <= 93; group++) {
            messages.append(messages.length() == 0 ? "[" : ",").append("{\"sender_uid\":7,\"receiver_type\":2,\"receiver_id\":").append(group)
                    .append(",\"msg_type\":1,\"content\":\"{}\",\"msg_key\":").append(group).append(",\"msg_seqno\":").append(group - 88).append("}");
        }
        server.serveChat(messages.append("]").toString());
        server.serve("im/group/info?group_id=91", "{\"code\":-404,\"message\":\"no such group\"}");
        server.serve("im/group/info?group_id=92", "{\"data\":{\"id\":92,\"name\":\"Painters\"}}");
        server.serve("im/group/info?group_id=93", "{\"data\":{\"id\":93,\"name\":\"Poets\"}}");
        Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.getIntent(app, 1, 7)).setup();
        ApiServerRule.idleUntil(() -> GroupRepository2.queryGroup(93) != null);
        // later syncs get nothing new: the names the list shows are those the first sync stored
        server.serve("im/msg_sync", "{\"data\":{\"messages\":[],\"has_more\":false,\"max_seqno\":5}}");

        HomeCommunicationFragment home = chatHome(app);
        ApiServerRule.idleUntil(() -> home.adapter.getConversationCount() == 4);
        home.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        home.recyclerView.layout(0, 0, 1080, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < home.recyclerView.getChildCount(); i++) {
            names.add(((TextView) home.recyclerView.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        // below the hint row that shows while the chat reconnects
        assertEquals("[Poets, Painters, 91, 90]", names.subList(names.size() - 4, names.size()).toString());
    }

    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The relation sync reaches the open chat home without touching its views off the main thread;
     * the chat home's settings item opens the chat settings: a row per group the chat synced, whose switch mutes the group, and the mute switch that the server refuses goes back. */
    @Test
    public void chatSettingsFromTheChatHomeMenuListTheGroupsAndSetTheMuteSwitchBackWhenRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.serveChat("[{\"sender_uid\":7,\"receiver_type\":2,\"receiver_id\":55,\"msg_type\":1,\"content\":\"{}\",\"msg_key\":98,\"msg_seqno\":4},"
                + "{\"sender_uid\":7,\"receiver_type\":2,\"receiver_id\":56,\"msg_type\":1,\"content\":\"{}\",\"msg_key\":99,\"msg_seqno\":5}]");
        // one answer for the path, so both groups' fetches get group 55's info
        server.serve("im/group/info", "{\"data\":{\"id\":55,\"name\":\"Painters\"}}");
        // the chat home, under its host's "more" button
        HomeCommunicationFragment home = chatHome(app);
        android.app.Activity host = home.getActivity();
        ApiServerRule.idleUntil(() -> home.adapter.getConversationCount() == 2);
        // the relation sync that the sign-in runs on the chat's thread reaches the open chat home on the main thread
        ApiServerRule.idleUntil(() -> AccountStore.from(app).getRelationSeqno() == 1);
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertTrue(item.msg, !item.msg.contains("CalledFromWrongThreadException"));
        }
        // the settings show the groups as loaded when they open: the chat home is left until the names are in
        ApiServerRule.idleUntil(() -> "Painters".equals(ConversationManager2.getInstance().findConversation("55").getGroup().getName()));
        View more = new View(host);
        more.setId(R.id.more);
        host.addContentView(more, new android.view.ViewGroup.LayoutParams(10, 10));

        org.greenrobot.eventbus.EventBus.getDefault().post(new MoreMenuEvent(true));
        android.widget.ListView menu = listIn(shadowOf(app).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.bl_action_settings) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
        RecyclerView groups = (RecyclerView) settings.findViewById(R.id.group_list);
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 2000);
        assertEquals(2, groups.getChildCount());
        assertEquals("Painters", ((android.widget.TextView) groups.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        CompoundButton groupSwitch = (CompoundButton) groups.getChildAt(1).findViewById(R.id.my_message_mute_switch);
        assertTrue(groupSwitch.isChecked());
        groupSwitch.performClick();
        assertTrue(ConversationManager2.getInstance().isGroupMuted(56) && !ConversationManager2.getInstance().isGroupMuted(55));

        // the mute switch is sent; the server refuses it, so it goes back and says so
        CompoundButton mute = (CompoundButton) settings.findViewById(R.id.mute_switch);
        server.serve("im/config/mute", "{\"code\":-400,\"message\":\"refused\"}");
        mute.performClick();
        ApiServerRule.idleUntil(() -> server.requests().contains("POST /im/config/mute") && !mute.isChecked());
        assertTrue(server.bodies().get(server.requests().indexOf("POST /im/config/mute")).contains("mute=1"));
        assertEquals(app.getString(R.string.text_network_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The chat home as its page host shows it; the footer's route name is hidden and nothing registers it. */
    private static HomeCommunicationFragment chatHome(Application app) {
        Router3.getInstance().register("", android.support.v4.app.Fragment.class);
        StubSingleFragmentActivity host = Robolectric.buildActivity(StubSingleFragmentActivity.class,
                StubSingleFragmentActivity.createIntent(app, HomeCommunicationFragment.class, null)).setup().get();
        Router3.getInstance().unregister("");
        HomeCommunicationFragment home = (HomeCommunicationFragment) host.getSupportFragmentManager().getFragments().get(0);
        home.onPageResumed(null);
        return home;
    }

    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
