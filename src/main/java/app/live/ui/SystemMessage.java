package app.live.ui;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message of which a notice from the system: its content is kept as it is stored. */
public class SystemMessage extends BaseTypedMessage {
    public SystemMessage(ChatMessage dbMessage) {
        super(dbMessage);
    }

    @Override
    public String getContentString() {
        return dbMessage.getContent();
    }
}
