package app.live.ui;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message of which the sender took a message back: its content is kept as it is stored. */
public class RecallMessage extends BaseTypedMessage {
    public RecallMessage(ChatMessage dbMessage) {
        super(dbMessage);
    }

    @Override
    public String getContentString() {
        return dbMessage.getContent();
    }

    /** The key of the message recalled: the recall message's content. */
    public long getRecalledMsgKey() {
        return NumberParser.parseLong(getDbMessage().getContent());
    }
}
