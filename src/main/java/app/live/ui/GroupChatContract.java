/*
 * Declares the contract between the group chat screen and its presenter. The view receives group
 * info, the current user's membership and role, counts, and join and sign results. It also
 * receives member and user lists and final outcomes such as exit, deletion, unavailability or a
 * forbidden join. The presenter side adds nothing beyond BasePresenter.
 */
package app.live.ui;

import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.GroupMember;
import com.bilibili.bilibililive.im.entity.JoinApply;
import com.bilibili.bilibililive.im.entity.User;

import java.util.List;

public interface GroupChatContract {
    interface View2 extends BaseView {
        void showGroupInfo(ChatGroup info);

        void showSelfRole(boolean isMember, int role); // 0 -- 非成员, 1 --群主, 2 -- 管理员

        void showCount(int unreadCount);

        void showJoinApply(JoinApply app);

        /**
         * GroupChatPresenter.sign passes a sign result's status and added number here.
         */
        void showSignResult(int signing, int signSum);

        void showMembers(List<GroupMember> members);

        void showUsers(List<User> users);

        /**
         * Called for two specific API error codes returned while refreshing group info.
         */
        void onGroupUnavailable();

        void onExitSuccess();

        void onDeleteSuccess();

        void onJoinForbidden();

        void showNoMembers();

        void hideLoading();
    }

    interface Presenter extends BasePresenter {

    }
}
