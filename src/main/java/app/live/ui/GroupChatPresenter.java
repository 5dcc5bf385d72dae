/*
 * Loads and changes group chat data for one view. Each request goes through GroupRepository or
 * FollowStatusApi with a subscriber or callback, and that subscriber forwards the results to the
 * held view. Member loading is chained: loadMembers shows cached members and then fetches the
 * user's role and a ten-user preview, or falls back to loadAndSortMembers. loadAndSortMembers
 * fetches the full list, works out the current user's role, and picks at most ten ids to resolve
 * into user profiles. createGroup also feeds into loadAndSortMembers once a group is parsed.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;
import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.GroupMember;
import com.bilibili.bilibililive.im.entity.JoinApply;
import com.bilibili.bilibililive.im.entity.SignResult;
import com.bilibili.bilibililive.im.entity.User;

import java.util.ArrayList;
import java.util.List;

public class GroupChatPresenter implements GroupChatContract.Presenter {
    /**
     * Used for the account lookup and string resources. In applyJoin it is cast to Activity for
     * login, so it must be an Activity whenever applyJoin can run while logged out.
     */
    private Context context;
    private GroupChatContract.View2 view;

    public GroupChatPresenter(Context context, GroupChatContract.View2 view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Refreshes group info and passes the group to showGroupInfo. On a LiveBiliApiException, two
     * specific codes each toast their own string and call onGroupUnavailable; any other error goes
     * to the base handler.
     */
    public void loadGroupInfo(long groupId) {
        GroupRepository.getInstance().refreshGroup(groupId, new ResponseSubscriber(view) {
            @Override
            protected void onRequestStart() {
            }

            @Override
            public void onNext(Object o) {
                onGroupLoaded((ChatGroup) o);
            }

            public void onGroupLoaded(ChatGroup chatGroup) {
                view.showGroupInfo(chatGroup);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (e instanceof LiveBiliApiException) {
                    LiveBiliApiException exception = (LiveBiliApiException) e;
                    if (exception.mCode == 700013) {
                        view.showToast(R.string.error_dissolution);
                        view.onGroupUnavailable();
                    } else if (exception.mCode == 700008) {
                        view.showToast(R.string.error_group_unavailable);
                        view.onGroupUnavailable();
                    } else {
                        super.onError(e);
                    }
                } else {
                    super.onError(e);
                }
                // hideLoading is reached on every error path here, while onNext never calls it.
                view.hideLoading();
            }
        });
    }

    /**
     * Creates the group. The JSON object nested under a decoded key is re-serialized and parsed
     * into a ChatGroup, which is then shown. When parsing yields a group, its id drives
     * loadAndSortMembers. Failures hide loading and are reported wrapped in a new Exception.
     */
    public void createGroup(long groupId) {
        FollowStatusApi.createGroup(groupId, new LiveApiCallback() {
            public void onGroupCreated(@Nullable JSONObject data) {
                if (data != null) {
                    ChatGroup info = JsonUtils.parse((data.getJSONObject(StringDecoder.decode(new byte[]{})).toJSONString()), ChatGroup.class);
                    view.showGroupInfo(info);
                    if (info != null) {
                        loadAndSortMembers(info.getId());
                    }
                }
            }

            public void onFailure(Throwable e) {
                view.hideLoading();
                ErrorReporter.report(new Exception(e));
            }

            @Override
            public void onDataLoaded(@Nullable Object data) {
                onGroupCreated((JSONObject) data);
            }
        });
    }

    /**
     * 如果有本地成员, 直接展示, 然后异步加载最近成员
     */
    public void loadMembers(long groupId) {
        // A non-empty cached list is shown at once, followed by separate requests for the user's
        // own role and a user preview. An empty cache or an error falls through to
        // loadAndSortMembers instead.
        GroupRepository.getInstance().loadCachedMembers(groupId, new ResponseSubscriber(view) {
            @Override
            protected void onRequestStart() {
            }

            @Override
            public void onNext(Object o) {
                onMembersLoaded((List<GroupMember>) o);
            }

            public void onMembersLoaded(List<GroupMember> members) {
                // The repository must emit a non-null list, since size is read without a check.
                if (members.size() > 0) {
                    view.showMembers(members);
                    loadSelfRole(groupId);
                    loadUsers(groupId);
                } else {
                    loadAndSortMembers(groupId);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadAndSortMembers(groupId);
            }
        });
    }

    public void loadUsers(long groupId) {
        // Requests a preview of 10 users and passes them straight to showUsers. Errors reach only
        // the base handler.
        GroupRepository.getInstance().loadMemberPreview(groupId, 10, new ResponseSubscriber(view) {
            @Override
            protected void onRequestStart() {
            }

            @Override
            public void onNext(Object o) {
                onUsersLoaded((List<User>) o);
            }

            public void onUsersLoaded(List<User> users) {
                view.showUsers(users);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void loadAndSortMembers(long groupId) {
        // Full member load. It shows every member, reports the current user's role, then resolves
        // a capped id list into profiles.
        GroupRepository.getInstance().loadGroupMembers(groupId, new ResponseSubscriber(view) {
            @Override
            protected void onRequestStart() {
            }

            @Override
            public void onNext(Object o) {
                onMembersLoaded((List<GroupMember>) o);
            }

            public void onMembersLoaded(List<GroupMember> members) {
                if (members.size() > 0) {
                    boolean isMember = false;
                    // isMember stays false and role stays 0 when the current user's id is not
                    // among the members.
                    long userId = AccountManager.from(context).getUserId();
                    int role = 0;
                    view.showMembers(members);
                    List<Long> ids = new ArrayList<>();
                    List<Long> others = new ArrayList<>();
                    // Owners are inserted at index 0 and admins appended, so with several owners
                    // the last one seen comes first. Plain members collect in others in list
                    // order.
                    for (GroupMember member : members) {
                        // 群主优先展示
                        if (member.getRole() == 1) {
                            ids.add(0, member.getUserId());
                        }
                        // 管理其次
                        else if (member.getRole() == 2) {
                            ids.add(member.getUserId());
                        }
                        // 全体成员最后
                        else others.add(member.getUserId());
                        // 找到自己的Role
                        if (member.getUserId() == userId) {
                            isMember = true;
                            role = member.getRole();
                        }
                    }
                    view.showSelfRole(isMember, role);
                    // Picks at most ten ids. For example, 3 owners and admins with 12 others gives
                    // those 3 plus the first 7 others. 12 owners and admins gives just the first
                    // 10. 3 with 5 others gives all 8.
                    int adminSize = ids.size();
                    if (adminSize > 10) { // 大于最多展示的用户数量
                        ids = ids.subList(0, 10);
                    } else if (others.size() > 10 - adminSize) { // 用户数量大于剩余显示数量
                        ids.addAll(others.subList(0, 10 - adminSize));
                    } else { // 用户数量小于剩余显示数量
                        ids.addAll(others);
                    }

                    // The selected ids are turned into User profiles and shown through
                    // MemberSubscriber.
                    GroupRepository.getInstance().loadUsersByIds(ids, new MemberSubscriber(view));
                } else
                    view.showNoMembers();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load shows the empty state, as an empty list does.
                view.showNoMembers();
            }
        });
    }

    public void loadSelfRole(long groupId) {
        // Looks up only the current user's membership. A null member leaves the role display
        // unchanged; otherwise the user is shown as a member with the returned role.
        GroupRepository.getInstance().loadGroupMember(groupId, AccountManager.from(context).getUserId(), new ResponseSubscriber(view) {
            @Override
            protected void onRequestStart() {
            }

            @Override
            public void onNext(Object o) {
                onMemberLoaded((GroupMember) o);
            }

            public void onMemberLoaded(GroupMember member) {
                if (member == null) return;
                view.showSelfRole(true, member.getRole()); // 0 -- 非成员, 1 --群主, 2 -- 管理员
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Quits the group. ExitSubscriber toasts when the request starts and calls onExitSuccess for
     * any emitted result.
     */
    public void exitGroup(long groupId) {
        GroupRepository.getInstance().quitGroup(groupId, new ExitSubscriber(view));
    }

    /**
     * An inner, non-static class, so it can reach the presenter's context for string resources.
     */
    class ExitSubscriber extends ResponseSubscriber {
        public ExitSubscriber(BaseView view) {
            super(view);
        }

        @Override
        protected void onRequestStart() {
            view.showToast(context.getString(R.string.hint_delete_group));
        }

        @Override
        public void onNext(Object o) {
            onExitResult((String) o);
        }

        /**
         * The result string is ignored: any emitted value counts as success.
         */
        public void onExitResult(String result) {
            view.onExitSuccess();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    }

    /**
     * Shows resolved user profiles; loadAndSortMembers uses it for the id list it builds.
     */
    class MemberSubscriber extends ResponseSubscriber {
        public MemberSubscriber(BaseView view) {
            super(view);
        }

        @Override
        protected void onRequestStart() {
            // empty
        }

        @Override
        public void onNext(Object o) {
            onUsersLoaded((List<User>) o);
        }

        public void onUsersLoaded(List<User> users) {
            view.showUsers(users);
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    }

    public void deleteGroup(long groupId) {
        // Dismisses the group. onDeleteSuccess fires only when the returned string equals the
        // decoded expected value; any other reply changes nothing on screen.
        GroupRepository.getInstance().dismissGroup(groupId, new ResponseSubscriber(view) {
            @Override
            protected void onRequestStart() {
                view.showToast(context.getString(R.string.hint_delete_group));
            }

            @Override
            public void onNext(Object o) {
                onDeleteResult((String) o);
            }

            public void onDeleteResult(String s) {
                if (s.equals(StringDecoder.decode(new byte[]{}))) {
                    view.onDeleteSuccess();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void placeholder(long groupId) {
    }


    public void loadUnreadCount(long groupId) {
        // Requests the unread count for the group with a second argument of 2 and forwards the
        // count to showCount.
        GroupRepository.getInstance().loadUnreadCount(groupId, 2,
                new
                        ResponseSubscriber(view) {

                            @Override
                            public void onNext(Object o) {
                                onCountLoaded((Long) o);
                            }

                            @Override
                            protected void onRequestStart() {
                                view.showToast(context.getString(R.string.hint_delete_group));
                            }

                            public void onCountLoaded(Long unreadCount) {
                                // Unboxing requires a non-null Long, and the long value is
                                // narrowed to int for the view.
                                int unread = (int) unreadCount.longValue();
                                view.showCount(unread);
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });

    }

    public void applyJoin(final long groupId) {
        // A logged-out user with a non-null context is sent to login with request code 100, and no
        // join request is made. With a null context, the request goes out regardless.
        if (context != null && !AccountManager.from(context).isLogin()) {
            // 未登录
            LoginNavigator.startLogin((Activity) context, 100);
            return;
        }
        FollowStatusApi.applyJoin(groupId, new LiveApiCallback() {
            public void onJoinApplySuccess(@Nullable JoinApply data) {
                if (data != null) {
                    view.showJoinApply(data);
                }
            }

            // One specific API error code calls onJoinForbidden. Every other failure, API or not,
            // toasts the exception message.
            public void onFailure(Throwable t) {
                if (t instanceof LiveBiliApiException) {
                    LiveBiliApiException exception = (LiveBiliApiException) t;
                    if (exception.mCode == 700029) {
                        view.onJoinForbidden();
                    } else {
                        view.showToast(exception.getMessage());
                    }
                } else {
                    view.showToast(t.getMessage());
                }
            }

            @Override
            public void onDataLoaded(@Nullable Object data) {
                onJoinApplySuccess((JoinApply) data);
            }
        });
    }

    public void sign(long groupId, long userId) {
        // The API takes userId before groupId, the reverse of this method's parameter order.
        FollowStatusApi.sign(userId, groupId, new LiveApiCallback() {
            public void onSignSuccess(@Nullable SignResult data) {
                if (data != null) {
                    // A null result shows nothing; otherwise the status and added number go
                    // straight to the view.
                    view.showSignResult(data.mStatus, data.mAddNum);
                }
            }

            public void onFailure(Throwable t) {
                if (t instanceof LiveBiliApiException) {
                    LiveBiliApiException exception = (LiveBiliApiException) t;
                    view.showToast(exception.getMessage());
                } else {
                    view.showToast(t.getMessage());
                }
            }

            @Override
            public void onDataLoaded(@Nullable Object data) {
                onSignSuccess((SignResult) data);
            }
        });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {

    }
}
