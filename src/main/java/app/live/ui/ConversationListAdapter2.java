/*
 * Extends ConversationAdapter so a caller can swap the whole message list in one step.
 */
package app.live.ui;

import android.support.v7.widget.RecyclerView;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.Conversation;
import com.bilibili.bililive.im.conversation.ConversationAdapter;

import java.util.List;

public class ConversationListAdapter2 extends ConversationAdapter{
    public ConversationListAdapter2(RecyclerView recyclerView, Conversation conversation) {
        super(recyclerView, conversation);
    }

    /**
     * Clears and refills the inherited messageList, then sends one full notifyDataSetChanged
     * instead of separate removal and insert events.
     */
    public void replaceMessages(List<BaseTypedMessage> messages) {
        clearMessages();
        messageList.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Sends no change notification, so a caller using it alone must notify the adapter itself.
     */
    public void clearMessages() {
        messageList.clear();
    }
}
