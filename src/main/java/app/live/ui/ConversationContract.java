package app.live.ui;

import com.bilibili.bilibililive.im.entity.Conversation;
import com.bilibili.bilibililive.im.entity.GroupConfig;
import com.bilibili.bilibililive.im.entity.UserStatus;

import java.util.List;

/** The chat home's conversation list: what its presenter shows. */
public interface ConversationContract {

    interface ConversationCallbacks extends BaseView {
        void showConversations(List<Conversation> list);

        void showGroupConfig(GroupConfig config);

        void showUserStatus(UserStatus status);

        void hideProgress();
    }
}
