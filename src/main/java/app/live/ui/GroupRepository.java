/*
 * Moves group chat data between the remote API (FollowStatusApi), the local store
 * (GroupRepository2), in-memory state (ConversationManager2, UserCache) and the UI. Most methods
 * wrap one blocking call in an RxJava Observable that runs on the IO scheduler or the session
 * manager's executor and delivers to the Android main thread. The Observable-returning methods
 * (getGroup2, updateGroupInfo, createGroup, fetchGroup) set no scheduler, so the caller picks the
 * threads. Network results are usually saved to the store and mirrored into the in-memory
 * conversation, then announced through EventBus or ConversationManager2.postConversationChanged.
 * Some store writes happen only when the user is logged in and isGroupCached finds the group's
 * conversation in memory.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.api.exceptions.LiveBiliApiException;
import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.GroupMember;
import com.bilibili.bilibililive.im.entity.GroupMemberInfo;
import com.bilibili.bilibililive.im.entity.NewGroupInfo;
import com.bilibili.bilibililive.im.entity.User;
import com.bilibili.bilibililive.im.entity.UserDetail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.android.log.BLog;

/**
 * 群资源管理者
 */
public class GroupRepository extends BaseManager implements GroupLoadListener {

    public GroupRepository(ChatSessionManager manager) {
        super(manager);
    }

    /**
     * Resolves the repository through ChatSessionManager, so callers share whatever instance that
     * manager holds rather than building their own.
     */
    public static GroupRepository getInstance() {
        return ChatSessionManager.getInstance().getSessionService();
    }

    /**
     * 从服务器拉取群成员信息并保存到database
     *
     * @param userIds    需要刷新的用户数组
     * @param chatGroup    所需刷新成员信息的群
     * @return 成员信息数组
     * @throws Exception
     */
    public List<GroupMemberInfo> syncGroupMembers(List<Long> userIds, ChatGroup chatGroup) throws Exception {
        // The response's list array is serialized back to a string and parsed into GroupMemberInfo
        // objects. If the response has no list key, getJSONArray returns null and the toJSONString
        // call throws, so nothing is saved.
        JSONArray jsonArray = FollowStatusApi.fetchGroupMemberInfos(userIds, chatGroup.getOwnerId(), chatGroup.getRoomId(), chatGroup.getId()).getJSONArray("list");
        List<GroupMemberInfo> groupMemberInfos = JsonUtils.parseArray(jsonArray.toJSONString(), GroupMemberInfo.class);
        // Each record is tagged with this group's id and the current time before it is written, so
        // the stored rows belong to this group and carry their sync time.
        for(GroupMemberInfo memberInfo : groupMemberInfos) {
            memberInfo.setGroupId(chatGroup.getId());
            memberInfo.setUpdateTime(new Date());
        }
        GroupRepository2.saveGroupMemberInfos(groupMemberInfos);         // 保存进database
        return groupMemberInfos;
    }

    /**
     * 查查database是否已存有该群，没则返回默认内容。
     */
    public Observable<ChatGroup> getGroup2(final long groupId) {
        // Nothing runs until subscription, and no scheduler is set, so the query runs on the
        // subscribing thread unless the caller adds subscribeOn.
        return Observable.fromCallable(new Callable<ChatGroup>() {
            @Override
            public ChatGroup call() throws Exception {
                ChatGroup group = GroupRepository2.queryGroup(groupId);
                // A group missing from the store becomes an empty ChatGroup rather than null, so
                // callers must check its fields instead of checking for null.
                if (group != null) {
                    return group;
                } else {
                    return new ChatGroup();
                }
            }
        }).onErrorReturn(new Func1<Throwable, ChatGroup>() {
            // Query failures also become an empty ChatGroup, so this Observable never signals
            // onError.
            @Override
            public ChatGroup call(Throwable throwable) {
                return new ChatGroup();
            }
        });
    }

    /**
     * 更新群资料（群名称、封面、公告）
     */
    public Observable<JSONObject> updateGroupInfo(final long groupId, final String title,
                                                  final String notice, final String cover) {
        // The server update runs first. The local writes in doOnNext happen only if it returns
        // without throwing, so a failed request leaves the store and the in-memory group
        // unchanged.
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return FollowStatusApi.updateGroupInfo(groupId, title, notice, cover);
            }
        }).doOnNext(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject object) {
                // The store method takes cover before title and notice, an order that differs from
                // this method's own parameters.
                GroupRepository2.updateGroupInfo(groupId, cover, title, notice);

                // Type 2 is the same value isGroupCached and removeGroup pass to
                // buildConversationId for groups. The conversation may exist without a loaded
                // group, which is why the result is checked for null.
                ChatGroup group = ConversationManager2.getInstance().getOrCreateConversation(2, groupId).getGroup();
                if (group != null) {
                    group.setNotice(notice);
                    group.setCover(cover);
                    group.setName(title);
                }

                EventBus.getDefault().post(new ConversationListChangedEvent()); // 更新会话列表的群名称信息
                EventBus.getDefault().post(new GroupInfoChangedEvent(groupId, title, cover, notice)); // 更新群聊的群信息
            }
        });
    }

    /**
     * 创建群
     * @param title        群名
     * @param memberLimit  成员上限
     * @param cover        封面
     * @param notice       公告
     */
    public Observable<NewGroupInfo> createGroup(final String title, final int type, final int memberLimit, final String cover, final String notice) {
        // The store row is written only after the server returns the new group id, so a failed
        // create leaves no local group.
        return Observable.fromCallable(new Callable<NewGroupInfo>() {
            @Override
            public NewGroupInfo call() throws Exception {
                try {
                    NewGroupInfo info = FollowStatusApi.createGroup(title, type, memberLimit, cover, notice);

                     // 保存新建的群信息
                    ChatGroup group = new ChatGroup();
                    group.setId(info.mGroupId);
                    group.setCover(cover);
                    group.setName(title);
                    group.setNotice(notice);
                    group.setType(type);
                    group.setMemberRole(1);
                    List<ChatGroup> groupList = new LinkedList<>();
                    groupList.add(group);
                    GroupRepository2.saveGroups(groupList);

                    return info;

                } catch (BiliApiException e) {
                    throw new LiveBiliApiException(e.mCode, e.getMessage());
                } catch (HttpException e) {
                    throw new LiveBiliApiException(e);
                }
            }
        });
    }

    /**
     * Emits the matching users once and never calls onCompleted, so a subscriber that waits for
     * completion will not receive it.
     */
    public void searchUsers(final long groupId, final int roomId, final String title, Subscriber<List<User>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                List<User> userList = GroupRepository2.searchUsers(groupId, roomId, title);
                subscriber.onNext(userList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Builds a preview list: the owner first, then the members from queryMemberUsers, topped up or
     * trimmed to maxCount. For example, with maxCount 10, an owner plus 3 members gives 4 entries,
     * so 6 more are requested from queryOtherMemberUsers. An owner plus 12 members gives 13
     * entries, which are cut to the first 10.
     */
    public void loadMemberPreview(final long groupId, final int maxCount, Subscriber<List<User>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                List<User> users = new LinkedList<>();
                User owner = GroupRepository2.queryGroupOwner(groupId);
                List<User> members = GroupRepository2.queryMemberUsers(groupId);

                users.add(owner);
                users.addAll(members);

                if (users.size() < maxCount) {
                    List<User> tiger = GroupRepository2.queryOtherMemberUsers(groupId, maxCount - users.size());
                    users.addAll(tiger);

                } else if (users.size() > maxCount) {
                    users = users.subList(0, maxCount);
                }
                // The final list goes into UserCache before it is emitted, so later lookups can
                // find these users.
                UserCache.getInstance().cacheUsers(users);
                subscriber.onNext(users);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loadGroupMember(final long groupId, final long uid, Subscriber<GroupMember> subscriber) {
        Observable.create(new Observable.OnSubscribe<GroupMember>() {
            @Override
            public void call(Subscriber<? super GroupMember> subscriber) {
                // The member row is emitted first, and the user load in UserCache is started only
                // afterwards, on the same IO thread.
                subscriber.onNext(GroupRepository2.queryGroupMember(groupId, uid));
                UserCache.getInstance().loadUser(uid);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Emits null followed by onCompleted, acting only as a completion signal. This method uses
     * RxSchedulers rather than Schedulers, unlike most methods here.
     */
    public void setMemberState(final long groupId, final long uid, final boolean freezeState, Subscriber<Void> subscriber) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                GroupRepository2.setMemberState(groupId, uid, freezeState);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Runs on the session manager's executor instead of the shared IO pool, so it shares those
     * threads with other work submitted to that executor.
     */
    public void loadUserDetails(final long groupId, final String name, Subscriber<List<UserDetail>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<UserDetail>>() {
            @Override
            public void call(Subscriber<? super List<UserDetail>> subscriber) {
                subscriber.onNext(GroupRepository2.queryUserDetails(groupId, name));
            }
        }).subscribeOn(Schedulers.from(ChatSessionManager.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Fetched members are emitted to the UI before any store write. The write happens only when
     * logged in and the group has an in-memory conversation, so opening a group that is not in the
     * conversation list does not persist its members.
     */
    public void loadGroupMembers(final long groupId, Subscriber<List<GroupMember>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<GroupMember>>() {
            @Override
            public void call(Subscriber<? super List<GroupMember>> subscriber) {
                try {
                    // http request group members
                    JSONObject response = FollowStatusApi.fetchGroupMembers(groupId);
                    JSONArray jsonList = response.getJSONArray("list");
                    List<GroupMember> members = JsonUtils.parseArray(jsonList.toJSONString(), GroupMember.class);

                    for (GroupMember member : members) {
                        member.setGroupId(groupId);
                    }

                    // update ui
                    subscriber.onNext(members);

                    // update database
                    if(AccountHelper.get(getContext()).isLogin() && getInstance().isGroupCached(groupId)){
                        GroupRepository2.saveGroupMembers(groupId, members);
                    }

                    subscriber.onCompleted();

                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    // update groupInfo in database
    public void saveGroup(ChatGroup group) {
        // A null group is ignored, and in that case neither the store nor the in-memory
        // conversations are touched.
        if (group == null) {
            return;
        }

        List<ChatGroup> groupList = new LinkedList<>();
        groupList.add(group); // Only saves one group info each time

        GroupRepository2.saveGroups(groupList);

        // Refresh memory Groups and Conversations
        List conversations = ChatDataManager.getConversations();
        // The full conversation list is reloaded from ChatDataManager after the store write, so
        // the in-memory conversations reflect the saved group.
        ConversationManager2.getInstance().setConversations(conversations);

        UserFlagCache.getInstance().load();
    }

    /**
     * The group id is boxed, so a null id throws at longValue before anything is emitted.
     */
    public void loadCachedUserDetails(final Long groupId, Subscriber<List<UserDetail>> s) {
        Observable.create(new Observable.OnSubscribe<List<UserDetail>>() {
            @Override
            public void call(Subscriber<? super List<UserDetail>> subscriber) {
                List<UserDetail> details = GroupRepository2.queryCachedUserDetails(groupId.longValue());
                subscriber.onNext(details);
                subscriber.onCompleted();

                // The details are added to UserCache only after the subscriber has been sent
                // onNext and onCompleted.
                UserCache.cacheUserDetails(details, groupId.longValue());
            }
        }).subscribeOn(Schedulers.from(ChatSessionManager.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * ids go to the server in a single request. Unlike loadGroupMembers, a failure is both
     * reported and forwarded to onError.
     */
    public void loadUsersByIds(final List<Long> ids,
                                Subscriber<List<User>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {

                try {
                    JSONObject response = FollowStatusApi.fetchUsers(ids);
                    JSONArray jsonList = response.getJSONArray("list");
                    List<User> users = JsonUtils.parseArray(jsonList.toJSONString(), User.class);
                    subscriber.onNext(users);
                    subscriber.onCompleted();

                } catch (Exception e) {
                    ErrorReporter.report(e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loadCurrentUserId(Subscriber<? super Long> subscriber) {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(GroupRepository2.queryCurrentUserId());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ChatSessionManager.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Runs on the manager's async executor in this order: notify through ChatNotifier, pass the
     * session id to the manager, reload conversations from ChatDataManager, replace them in
     * ConversationManager2, then post the change notice and GroupsLoadedEvent. Because the events
     * are posted last, listeners see the refreshed list.
     */
    @Override
    public void onGroupsLoaded(final boolean fromNetwork, final ArrayList<ChatGroup> groups, final List<Long> unreadUsers, final long sessionId) {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                ChatNotifier.notifyGroups(fromNetwork, groups, unreadUsers);
                getManager().hasSession(sessionId);

                List conversations = ChatDataManager.getConversations();
                BLog.i(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + conversations.toString());

                ConversationManager2.getInstance().setConversations(conversations);
                ConversationManager2.postConversationChanged();
                EventBus.getDefault().post(new GroupsLoadedEvent());
            }
        });
    }

    /**
     * Cold Observable with no scheduler. The fetched group is saved only when it is non-null, but
     * it is still emitted either way.
     */
    public Observable<ChatGroup> fetchGroup(final long groupId) {
        return Observable.fromCallable(new Callable<ChatGroup>() {
            @Override
            public ChatGroup call() throws Exception {
                return FollowStatusApi.fetchGroup(groupId);
            }
        }).doOnNext(new Action1<ChatGroup>() {
            @Override
            public void call(ChatGroup group) {
                if (group != null) {
                    GroupRepository2.saveGroup(group);
                }
            }
        });
    }

    /**
     * page goes straight to the store query. The returned users are cached only after emission and
     * completion.
     */
    public void loadMemberPage(final long groupId, final int page, Subscriber<List<User>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                List<User> users = GroupRepository2.queryMemberPage(groupId, page);
                subscriber.onNext(users);
                subscriber.onCompleted();
                UserCache.getInstance().cacheUsers(users);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * ids is a comma-separated string of user ids. The server response's code is compared as a
     * string, and any value other than "0" becomes onError with that code parsed to an int.
     */
    public void addMembers(final long groupId, final String ids, Subscriber<String> subscriber) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    JSONObject jsonObject = FollowStatusApi.addGroupMembers(groupId, ids);
                    String code = jsonObject.get("code").toString();
                    String msg = jsonObject.get(StringDecoder.decode(new byte[]{})).toString();
                    if (!code.equals("0")) {
                        subscriber.onError(new LiveBiliApiException(Integer.parseInt(code), msg));
                        return;
                    }

                    subscriber.onNext("");
                    // The ids are parsed only after the empty-string emission. For "12,34" the
                    // list is [12, 34]. An entry such as " 34", with a space, throws
                    // NumberFormatException here, and the catch turns it into onError after onNext
                    // was already sent.
                    List<String> userIds = Arrays.asList(ids.split(","));
                    List<Long> uids = new ArrayList<>();
                    for (String userId : userIds) {
                        uids.add(Long.parseLong(userId));
                    }
                    GroupRepository2.addGroupMembers(uids, groupId);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // IOExceptions reach the subscriber unchanged, while every other exception is
                    // wrapped in LiveBiliApiException. quitGroup and dismissGroup use the same
                    // rule.
                    if (e instanceof IOException) {
                        subscriber.onError(e);
                    } else {
                        subscriber.onError(new LiveBiliApiException(e));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Emits the stored members once, with no onCompleted.
     */
    public void loadCachedMembers(final long groupId, Subscriber<List<GroupMember>> subscriber) {
        Observable.create(new Observable.OnSubscribe<List<GroupMember>>() {
            @Override
            public void call(Subscriber<? super List<GroupMember>> subscriber) {
                List<GroupMember> members = GroupRepository2.queryGroupMembers(groupId);
                subscriber.onNext(members);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loadUnreadCount(final long groupId, final int lastGroupReceivedSeqNum, Subscriber<Long> subscriber) {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // The store counts unread messages for the group relative to
                // lastGroupReceivedSeqNum, and the result is emitted once before completion.
                subscriber.onNext(GroupRepository2.queryUnreadCount(groupId, lastGroupReceivedSeqNum));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loadGroupUserDetails(final long groupId, Subscriber<List<UserDetail>> s) {
        Observable.create(new Observable.OnSubscribe<List<UserDetail>>() {
            @Override
            public void call(Subscriber<? super List<UserDetail>> subscriber) {
                List<UserDetail> details = GroupRepository2.queryGroupUserDetails(groupId);
                subscriber.onNext(details);
                subscriber.onCompleted();

                // As in loadCachedUserDetails, the cache is filled only after the subscriber has
                // been notified.
                UserCache.cacheUserDetails(details, groupId);
            }
        }).subscribeOn(Schedulers.from(ChatSessionManager.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * A group counts as cached when ConversationManager2 holds a conversation whose id is built
     * from type 2 and the group id. The database is not consulted.
     */
    public boolean isGroupCached(long groupId) {
        return ConversationManager2.getInstance().findConversation(MessageFactory.buildConversationId(2, groupId)) != null;
    }

    @Deprecated
    public void removeGroup(final long groupId) {
        // Removes the in-memory conversation, then its saved state, then the store row. No change
        // event is posted here, so callers such as quitGroup and dismissGroup post it themselves.
        String conversationId = MessageFactory.buildConversationId(2, groupId);

        ConversationManager2.getInstance().removeConversation(conversationId);
        ConversationStateStore.getInstance().removeState(conversationId);
        GroupRepository2.deleteGroup(groupId);
    }

    public void quitGroup(final long groupId, Subscriber<String> subscriber) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String msg;
                    JSONObject jsonObject = FollowStatusApi.quitGroup(groupId);
                    String code = jsonObject.get("code").toString();
                    // Only code "0" removes the group locally. Either way the subscriber gets a
                    // message through onNext and then onCompleted, and the conversation-changed
                    // notice is posted in both branches.
                    if (code.equals("0")) {
                        msg = StringDecoder.decode(new byte[]{});
                        GroupRepository.getInstance().removeGroup(groupId);
                    } else {
                        msg = StringDecoder.decode(new byte[]{});
                    }
                    ConversationManager2.postConversationChanged();
                    subscriber.onNext(msg);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    if (e instanceof IOException) {
                        subscriber.onError(e);
                    } else {
                        subscriber.onError(new LiveBiliApiException(e));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void dismissGroup(final long groupId, Subscriber<String> subscriber) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    JSONObject jsonObject = FollowStatusApi.dismissGroup(groupId);
                    String code = jsonObject.get("code").toString();
                    // On success the group is removed locally, the change is posted and a message
                    // is emitted. Any other code is reported through onError instead, with no
                    // local change.
                    if (code.equals("0")) {
                        String msg = StringDecoder.decode(new byte[]{});
                        GroupRepository.getInstance().removeGroup(groupId);
                        ConversationManager2.postConversationChanged();
                        subscriber.onNext(msg);
                    } else {
                        subscriber.onError(new LiveBiliApiException(StringDecoder.decode(new byte[]{})));
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    if (e instanceof IOException) {
                        subscriber.onError(e);
                    } else {
                        subscriber.onError(new LiveBiliApiException(e));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void refreshGroup(final long groupId, Subscriber<ChatGroup> subscriber) {
        Observable.create(new Observable.OnSubscribe<ChatGroup>() {
            @Override
            public void call(Subscriber<? super ChatGroup> subscriber) {
                try {
                    ChatGroup groupInfo = FollowStatusApi.fetchGroup(groupId);
                    // The fresh group is emitted before the store write, which has the same login
                    // and isGroupCached condition as loadGroupMembers. Failures are both reported
                    // and sent to onError.
                    subscriber.onNext(groupInfo);

                    // If signed in and group cached, we update the group in database
                    if (AccountHelper.get(getContext()).isLogin() && isGroupCached(groupId)) {
                        GroupRepository2.saveGroup(groupInfo);
                    }

                    subscriber.onCompleted();

                } catch (Exception e) {
                    ErrorReporter.report(e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
