package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatMessage;

import java.util.ArrayList;

/** Hears messages that change ones already shown (recalls). */
public interface MessageUpdateListener {
    void onMessagesChanged(ArrayList<ChatMessage> messages);

    void onMessageChanged(ChatMessage message);
}
