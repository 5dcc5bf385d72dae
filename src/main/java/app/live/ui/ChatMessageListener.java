package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatMessage;

import java.util.ArrayList;

/** Hears the messages the chat service delivers to the client. */
public interface ChatMessageListener {
    void onMessages(ArrayList<ChatMessage> messages);

    void onMessage(ChatMessage message);
}
