/*
 * Runs one conversation screen. It resolves the conversation from the type and receive-id extras,
 * writes its id back into the intent under ChatContract.KEY, and only then builds
 * ConversationPresenter2, which reads it. The presenter calls back showConversation, which creates
 * the adapter and asks for the first history page; showMessages then replaces the list. Messages
 * sent from the text box, messages arriving on the event bus and answers to sent messages all feed
 * the same adapter, so the event handlers wait until it exists.
 */
package com.bilibili.bililive.im.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.live.ui.ChatContract;
import app.live.ui.ChatSessionManager;
import app.live.ui.ConversationListAdapter2;
import app.live.ui.ConversationManager2;
import app.live.ui.ConversationPresenter2;
import app.live.ui.MessageFactory;
import app.live.ui.MessageFailedEvent;
import app.live.ui.MessageManager;
import app.live.ui.MessagesEvent;
import app.live.ui.R;
import rx.Subscriber;

/**
 * The chat conversation screen with a user (type 1) or a group (type 2): its messages from the
 * chat's message cache (ConversationPresenter2), the ones that arrive, and a text box that sends
 * through the chat service. Opening it starts the chat client.
 */
public class ConversationActivity extends FragmentActivity implements ChatContract.View {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RECEIVE_ID = "receive_id";

    private ConversationPresenter2 presenter;
    private ConversationListAdapter2 adapter;
    private RecyclerView messageList;
    private EditText input;
    private View send;

    /**
     * Both extras are needed, because onCreate falls back to type 1 and receive id 0 when they are
     * missing.
     */
    public static Intent createIntent(Context context, int type, long receiveId) {
        return new Intent(context, ConversationActivity.class).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_RECEIVE_ID, receiveId);
    }

    /**
     * Returns the same intent as createIntent.
     */
    public static Intent getIntent(Context context, int type, long receiveId) {
        return createIntent(context, type, receiveId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_conversation_activity);
        messageList = (RecyclerView) findViewById(R.id.message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        input = (EditText) findViewById(R.id.im_message_input);
        send = findViewById(R.id.im_message_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // the presenter finds the conversation by its id under the contract's key
        Conversation conversation = ConversationManager2.getInstance().getOrCreateConversation(
                getIntent().getIntExtra(EXTRA_TYPE, 1), getIntent().getLongExtra(EXTRA_RECEIVE_ID, 0));
        // This must come before the presenter is built at 429, or the presenter would find no
        // conversation id in the intent.
        getIntent().putExtra(ChatContract.KEY, conversation.getId());
        // The chat client is connected before messages are loaded and sent.
        ChatSessionManager.getInstance().reconnect();
        // Registers for MessagesEvent and MessageFailedEvent; onDestroy unregisters, so the pair
        // must stay balanced.
        EventBus.getDefault().register(this);
        presenter = new ConversationPresenter2(this);
        presenter.loadMessages();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps late events from reaching a screen whose presenter is already
        // torn down.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        super.onDestroy();
    }

    private void sendText() {
        Conversation conversation = presenter.getConversation();
        String text = input.getText().toString();
        // Nothing is sent before the presenter has a conversation, or when the box is empty.
        if (conversation == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The box is cleared at once, before the send finishes, so a failed send leaves only the
        // toast.
        input.setText("");
        MessageManager.getInstance().sendMessage(MessageFactory.createTextMessage(text), conversation.getType(),
                conversation.getReceiveId(), new Subscriber<BaseTypedMessage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passes through showToast, which shows nothing for an empty or null error
                        // message.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseTypedMessage message) {
                        // The sent message is appended as soon as the service emits it.
                        adapter.appendMessages(Collections.singletonList(message));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessages(MessagesEvent event) {
        Conversation conversation = presenter.getConversation();
        // Events for other conversations, or any that arrive before showConversation has made the
        // adapter, are dropped.
        if (adapter != null && conversation != null && conversation.getId().equals(event.conversationId)) {
            adapter.appendMessages(event.messages);
        }
    }

    /** A sent message's answer: the list shows its new state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAnswered(MessageFailedEvent event) {
        if (adapter != null) {
            // The event's content is not read; reloading the first history page lets the list show
            // the message's new state.
            presenter.loadHistory(1);
        }
    }

    @Override
    public void showConversation(Conversation conversation) {
        // The adapter exists only from here on, which is why the event handlers check it for null.
        adapter = new ConversationListAdapter2(messageList, conversation);
        messageList.setAdapter(adapter);
        // The first page is asked for only once the adapter exists to take it through
        // showMessages.
        presenter.loadHistory(1);
    }

    @Override
    public void setHasMore(boolean hasMore) {
    }

    @Override
    public void setPageCount(long pageCount) {
    }

    @Override
    public void showMessages(List<BaseTypedMessage> list) {
        // Replaces everything shown with the loaded page.
        adapter.replaceMessages(list);
    }

    @Override
    public void showRoomId(long roomId) {
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // Only the send button is toggled; the text box stays editable.
        send.setEnabled(enabled);
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
