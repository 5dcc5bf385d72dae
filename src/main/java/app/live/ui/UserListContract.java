/*
 * Declares the contract for a user list screen: callbacks to show a list, an empty state, a single
 * user and a removed user, with a presenter side that adds nothing beyond BasePresenter.
 */
package app.live.ui;

import com.bilibili.bilibililive.im.entity.User;

import java.util.List;

public interface UserListContract {
    interface View2 extends DanmakuView {

        void showUsers(List<User> userList);

        void showNoUsers();

        void showUser(User user);

        void showUserRemoved(User user);
    }

    interface Presenter extends BasePresenter {

    }
}
