/*
 * Backs a list of a conversation's messages, with one TextView per row. New messages go to the end
 * and the list scrolls to the last one. Each row's gravity shows whether the message is the user's
 * own, and an own message gets the failed text when its stored status is 3.
 */
package com.bilibili.bililive.im.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bilibililive.im.business.message.TextMessage;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.Conversation;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.MessageFactory;
import app.live.ui.R;

/**
 * The messages of a conversation, oldest first: the user's own on the right, marked when not
 * sent, the others' on the left.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MessageHolder> {
    /**
     * Holds the messages in display order; subclasses may read and change it.
     */
    protected final List<BaseTypedMessage> messageList = new ArrayList<>();
    protected final RecyclerView recyclerView;
    protected final Conversation conversation;

    public ConversationAdapter(RecyclerView recyclerView, Conversation conversation) {
        this.recyclerView = recyclerView;
        this.conversation = conversation;
    }

    /** Adds messages that arrived or were sent at the end and shows the last one. */
    public void appendMessages(List<BaseTypedMessage> messages) {
        // The whole list is rebound on each append, not just the inserted range.
        messageList.addAll(messages);
        notifyDataSetChanged();
        // Scrolls to the new last row, so the newest message is in view.
        recyclerView.scrollToPosition(messageList.size() - 1);
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.im_conversation_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        BaseTypedMessage message = messageList.get(position);
        boolean self = MessageFactory.isSelfMessage(message);
        // Text messages show their content's text, and every other kind shows getContentString.
        String text = message instanceof TextMessage ? ((TextMessage) message).getContent().content : message.getContentString();
        // Only the user's own messages with stored status 3 get the failed text, added after a
        // space: "hi" becomes "hi" plus a space plus im_conversation_failed.
        if (self && message.getDbMessage().getStatus() == 3) {
            text = text + " " + holder.text.getContext().getString(R.string.im_conversation_failed);
        }
        holder.text.setText(text);
        // END puts the user's own messages on the trailing side and START puts the others' on the
        // leading side.
        holder.text.setGravity(self ? Gravity.END : Gravity.START);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * The row view is the TextView itself, so the row layout's root must be a TextView or the cast
     * in onCreateViewHolder fails.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView text;

        MessageHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
