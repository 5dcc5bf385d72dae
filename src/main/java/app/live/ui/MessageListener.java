package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatMessage;

import java.util.ArrayList;

/** Hears the chat client's messages: new ones, and the answer to a sent one. */
public interface MessageListener {
    void onMessages(ArrayList<ChatMessage> messages);

    void onMessageSent(ChatMessage message);
}
