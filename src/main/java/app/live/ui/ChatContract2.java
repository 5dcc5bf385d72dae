/*
 * Declares two callback interfaces. ChatView reports a sent message's status, channel and time,
 * and builds a TextMessage. ChatEventListener receives result, member, refresh and share-source
 * calls.
 */
package app.live.ui;

import android.os.Bundle;

import com.bilibili.bilibililive.im.business.message.TextMessage;

public class ChatContract2 {
    public interface ChatView {
        void onMessageSent(int status, int channelId, long ts);
        TextMessage createTextMessage();
    }

    public interface ChatEventListener {
        void onResult(Bundle extra);

        void onMemberAction(int action, long id);
        void onMemberRemoved(int action, long id);

        void onRefresh();

        ShareMessageBuilder getMessageSource();
    }
}
