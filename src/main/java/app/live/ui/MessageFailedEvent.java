package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A sent message got its answer (status 2 sent, 3 failed), or failed before it was sent. */
public class MessageFailedEvent {
    public final ChatMessage message;

    public MessageFailedEvent(ChatMessage message) {
        this.message = message;
    }
}
