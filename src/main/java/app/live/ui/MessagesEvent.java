package app.live.ui;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;

import java.util.ArrayList;

/** New messages of one conversation, posted on the default bus as they arrive. */
public class MessagesEvent {
    public ArrayList<BaseTypedMessage> messages;
    public String conversationId;
}
