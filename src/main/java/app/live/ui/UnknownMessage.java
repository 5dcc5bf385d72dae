package app.live.ui;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message of which a kind this client does not know (or could not read): its content is kept as it is stored. */
public class UnknownMessage extends BaseTypedMessage {
    public UnknownMessage(ChatMessage dbMessage) {
        super(dbMessage);
    }

    @Override
    public String getContentString() {
        return dbMessage.getContent();
    }
}
