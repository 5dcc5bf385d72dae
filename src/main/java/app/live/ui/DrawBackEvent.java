package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A message was recalled: the recall message, whose content is the recalled message's key. */
public class DrawBackEvent {
    public final ChatMessage message;

    public DrawBackEvent(ChatMessage message) {
        this.message = message;
    }
}
