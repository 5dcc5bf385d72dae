package app.live.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.im.business.message.ImageMessage;
import com.bilibili.bilibililive.im.business.message.TextMessage;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.dao.exception.IMDBException;
import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.Conversation;
import com.bilibili.bilibililive.im.entity.GroupMember;
import com.bilibili.bilibililive.im.entity.GroupMemberInfo;
import com.bilibili.bilibililive.im.entity.User;
import com.bilibili.bilibililive.im.protobuf.conveyor.BasePBConveyor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.android.log.BLog;

public class MessageManager extends BaseManager implements MessageListener, MessageUpdateListener {

    public interface UnreadListener {
        void onUnreadChanged(MessageManager messageManager, int unread);
    }

    public interface MessageProvider {
        BaseTypedMessage create();
    }

    private static final Object lock = new Object();
    private List<ChatMessage> pendingMessages = new LinkedList<>();
    private HandlerThread handlerThread;
    private Handler handler;
    private int unreadCount = 0;
    private UnreadListener listener;


    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            synchronized (lock) {
                try {
                    handleIncomingMessages(pendingMessages);
                } catch (Exception e) {
                    ImUtils.getLogger(StringCodec.decode(new byte[]{})).error(StringCodec.decode(new byte[]{}) + e.getMessage());
                }
                pendingMessages.clear();
            }

            return true;
        }
    };

    public MessageManager(ChatSessionManager manager) {
        super(manager);
    }

    private ChatMessage prepareMessage(BaseTypedMessage message, int type, long receiver) {
        ChatMessage chatMessage = message.getDbMessage();
        chatMessage.setSenderUid(getManager().getUserId());
        chatMessage.setConversationType(type);
        chatMessage.setReceiveId(receiver);
        chatMessage.setStatus(1);
        chatMessage.setTimestamp(new Date());
        chatMessage.setContent(message.getContentString());
        chatMessage.setClientSeqId(BasePBConveyor.generatorReqId());
        ChatDataManager.saveMessage(chatMessage);

        Conversation conversation = ConversationManager2.getInstance().getOrCreateConversation(type, receiver);
        ConversationManager2.getInstance().setLastMessage(message, conversation);

        switch (conversation.getType()) {
            case 2:
                saveGroupMessage(message.getDbMessage(), conversation.getGroup());
                break;
        }

        return chatMessage;
    }

    @NonNull
    private List<BaseTypedMessage> convertMessages(List<ChatMessage> dbMessages, Conversation conversation) {
        List<BaseTypedMessage> messages = new ArrayList<>(dbMessages.size());

        ImUtils.getLogger(StringCodec.decode(new byte[]{})).info(dbMessages.toString());

        for (ChatMessage message : dbMessages) {
            try {
                messages.add(MessageFactory.toTypedMessage(message));
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        if (conversation.getType() == 2) {
            try {
                updateSenderInfo(dbMessages, conversation.getGroup());
            } catch (Exception e) {
                LogFacade.logThrowable(e);
                ErrorReporter.report(e);
            }
        }
        return messages;
    }

    private void postMessageEvent(ArrayList<BaseTypedMessage> messages, String conversationId) {
        MessagesEvent messagesEvent = new MessagesEvent();
        messagesEvent.messages = messages;
        messagesEvent.conversationId = conversationId;
        EventBus.getDefault().post(messagesEvent);
    }

    private void updateConversation(ArrayList<BaseTypedMessage> messages, String conversationId, Long lastUnreadAtMsg, List<Long> senderIds) {
        if (messages.size() == 0) {
            return;
        }

        BaseTypedMessage lastMessage = messages.get(messages.size() - 1);

        Conversation conversation = ConversationManager2.getInstance().findConversation(conversationId);

        if (conversation != null) {
            conversation.setLastMsg(lastMessage);

            if (!conversation.isShow()) {
                conversation.setIsShow(true);
            }
            senderIds.add(lastMessage.getSenderUid());
        }

        if (lastMessage.getMessageType() != -101) {

            ConversationStateStore.getInstance().incrementUnread(conversationId, lastMessage.getId(), messages.size(), lastUnreadAtMsg);
            if (ConversationManager2.getInstance().isMuted(MessageFactory.conversationIdOf(lastMessage.getDbMessage()))
                    && !conversationId.startsWith("")) {
                unreadCount += messages.size();
            }
        }
    }

    private void handleIncomingMessages(List<ChatMessage> messages) {
        if (!getManager().hasUser()) {
            return;
        }

        ArrayList<BaseTypedMessage> typedMessages = new ArrayList<>(messages.size());
        HashMap<String, Long> lastUnreadAtMsgs = new HashMap<>();


        for (ChatMessage message : messages) {
            typedMessages.add(MessageFactory.toTypedMessage(message));
            List<Long> atUidList = message.getAtUidList();
            String conversationId = MessageFactory.conversationIdOf(message);

            if (atUidList != null && atUidList.size() != 0
                    && atUidList.contains(ChatSessionManager.getInstance().getCurrentUserId())
                    && !lastUnreadAtMsgs.containsKey(conversationId)) {
                lastUnreadAtMsgs.put(conversationId, message.getId());
            }
        }

        HashMap<String, ArrayList<BaseTypedMessage>> messagesForUnread = new HashMap<>();
        HashMap<String, ArrayList<BaseTypedMessage>> messagesForEvent = new HashMap<>();

        for (BaseTypedMessage message : typedMessages) {
            String conversationId = MessageFactory.conversationIdOf(message.getDbMessage());

            if (message.getDbMessage().isConversationMessage()) {
                if (!messagesForUnread.containsKey(conversationId)) {
                    messagesForUnread.put(conversationId, new ArrayList<BaseTypedMessage>());
                }
                messagesForUnread.get(conversationId).add(message);
            }

            if (!messagesForEvent.containsKey(conversationId)) {
                messagesForEvent.put(conversationId, new ArrayList<BaseTypedMessage>());
            }
            messagesForEvent.get(conversationId).add(message);
        }

        List<Long> useridsToRefresh = new LinkedList<>();

        for (Map.Entry<String, ArrayList<BaseTypedMessage>> entry : messagesForUnread.entrySet()) {
            updateConversation(entry.getValue(), entry.getKey(), lastUnreadAtMsgs.get(entry.getKey()), useridsToRefresh);
        }

        MemberStore.getInstance().refreshSenderIds(useridsToRefresh);

        for (Map.Entry<String, ArrayList<BaseTypedMessage>> entry : messagesForEvent.entrySet()) {
            postMessageEvent(entry.getValue(), entry.getKey());
        }

        ConversationManager2.postConversationChanged();

        setUnreadCount(unreadCount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnreadChanged(MessageManager.this, unreadCount);
                }
            }
        });
    }

    private boolean replaceLastMessage(RecallMessage recallMessage) {
        ChatMessage recallbaseMessage = recallMessage.getDbMessage();
        Conversation conversation = ConversationManager2.getInstance().getOrCreateConversation(recallbaseMessage.getConversationType(), recallbaseMessage.getReceiveId());
        if (conversation != null && conversation.getLastMsg() != null && conversation.getLastMsg().getDbMessage().getMsgKey() == recallMessage.getRecalledMsgKey()) {
            ChatMessage dbMessage = conversation.getLastMsg().getDbMessage();
            dbMessage.setType(5);
            conversation.setLastMsg(MessageFactory.toTypedMessage(dbMessage));
            return true;
        }
        return false;
    }

    public static MessageManager getInstance() {
        return ChatSessionManager.getInstance().getConversationService();
    }

    public void clearCache() {
        ChatDataManager.clearMessages();
    }

    public void releaseSync() {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                ChatDataManager.markPendingAsFailed();
                ConversationStateStore.getInstance().clearStates();
                ConversationStateStore.getInstance().clearPersistent();
            }
        });
    }

    public List<Long> loadRecentMsgKeys(int type, long receiver) {

        List<ChatMessage> dbMessages = ChatDataManager.getMessagesExcludingRecalled(type, receiver, 10);

        Collections.reverse(dbMessages);

        List<Long> msgKeys = new LinkedList<>();

        for (ChatMessage message : dbMessages) {
            msgKeys.add(message.getMsgKey());
        }

        return msgKeys;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        PrefStore.putString(6L, unreadCount + "");
    }

    public void sendTipMessage(long tipCode, int type, long receiver) {
        ChatMessage tipMessage = new ChatMessage();
        tipMessage.setContent(tipCode + "");
        tipMessage.setReceiveId(receiver);
        tipMessage.setSenderUid(getManager().getUserId());
        tipMessage.setConversationType(type);
        tipMessage.setReceiveId(receiver);
        tipMessage.setTimestamp(new Date());
        tipMessage.setClientSeqId(BasePBConveyor.generatorReqId());
        tipMessage.setType(5);

        getManager().sendMessage(tipMessage);
    }

    public void deleteConversation(long receiver, final Action1<Boolean> action) {
        ChatDataManager.deleteMessagesByReceiveId(receiver);
        action.call(true);
    }

    public void removeConversation(Conversation conversation, final Action1<Boolean> action) {
        if (conversation.getType() == 2) {
            deleteConversation(conversation.getReceiveId(), action);
        } else if (conversation.getType() == 1) {
            clearConversationMessages(conversation.getReceiveId(), action);
        }
    }

    public void sendTextToGroups(final String text, final List<ChatGroup> groups, final Subscriber<BaseTypedMessage> subscriber) {
        if (groups == null || groups.size() == 0) {
            return;
        }

        Observable.OnSubscribe<BaseTypedMessage> resolver = new Observable.OnSubscribe<BaseTypedMessage>() {
            @Override
            public void call(Subscriber<? super BaseTypedMessage> subscriber) {
                for (ChatGroup g : groups) {
                    TextMessage message = MessageFactory.createTextMessage(text);
                    ChatMessage chatMessage = prepareMessage(message, 2, g.getId());
                    getManager().sendMessage(chatMessage);
                    subscriber.onNext(message);
                }

                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void sendToGroups(final MessageProvider factory, final List<ChatGroup> groups, final Subscriber<BaseTypedMessage> subscriber) {
        if (groups == null || groups.size() == 0) {
            subscriber.onError(new IMDBException(StringCodec.decode(new byte[]{})));
            subscriber.onCompleted();
            return;
        }

        Observable.OnSubscribe<BaseTypedMessage> resolver = new Observable.OnSubscribe<BaseTypedMessage>() {
            @Override
            public void call(Subscriber<? super BaseTypedMessage> subscriber) {
                for (ChatGroup g : groups) {
                    BaseTypedMessage message = factory.create();
                    ChatMessage chatMessage = prepareMessage(message, 2, g.getId());
                    getManager().sendMessage(chatMessage);
                    subscriber.onNext(message);
                }

                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void sendToAllGroups(final MessageProvider factory, final Subscriber<BaseTypedMessage> subscriber) {
        List<ChatGroup> selectedGroups = GroupRepository2.getGroupsByType(1);
        if (selectedGroups.size() == 0) {
            subscriber.onError(new IMDBException(StringCodec.decode(new byte[]{})));
            subscriber.onCompleted();
            return;
        }

        sendToGroups(factory, selectedGroups, subscriber);
    }

    public void setListener(UnreadListener listener) {
        this.listener = listener;
    }

    public void loadImageMessages(final Conversation conversation, Subscriber<List<ImageMessage>> subscriber) {
        Observable.OnSubscribe<List<ImageMessage>> resolver = new Observable.OnSubscribe<List<ImageMessage>>() {
            @Override
            public void call(Subscriber<? super List<ImageMessage>> subscriber) {
                List<ImageMessage> results = new LinkedList<>();
                List<ChatMessage> dbMessages = ChatDataManager.getMessages(conversation.getType(), conversation.getReceiveId());
                BaseTypedMessage messageObject;
                if (dbMessages != null) {
                    for (ChatMessage message : dbMessages) {
                        messageObject = MessageFactory.toTypedMessage(message);
                        if (messageObject instanceof ImageMessage) {
                            results.add((ImageMessage) messageObject);
                        }
                    }
                    subscriber.onNext(results);
                }
                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loadMessages(final Conversation conversation, final int offset, final int limit, Subscriber<List<BaseTypedMessage>> subscriber) {
        Observable.OnSubscribe<List<BaseTypedMessage>> resolver = new Observable.OnSubscribe<List<BaseTypedMessage>>() {
            @Override
            public void call(Subscriber<? super List<BaseTypedMessage>> subscriber) {
                List<ChatMessage> dbMessages = ChatDataManager.getMessagePage(conversation.getType(), conversation.getReceiveId(), offset, limit);
                List<BaseTypedMessage> messages = new ArrayList<>(dbMessages.size());

                ImUtils.getLogger(StringCodec.decode(new byte[]{})).info(dbMessages.toString());

                for (ChatMessage message : dbMessages) {
                    try {
                        messages.add(MessageFactory.toTypedMessage(message));
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }

                if (conversation.getType() == 2) {
                    try {
                        updateSenderInfo(dbMessages, conversation.getGroup());
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
                subscriber.onNext(messages);
                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    // loads a page of messages; a lastMsgId of 0 loads the most recent ones
    public void loadHistory(final Conversation conversation, final int pageSize,
                            final long lastMsgId, Subscriber<List<BaseTypedMessage>> subscriber) {
        Observable.OnSubscribe<List<BaseTypedMessage>> resolver = new Observable.OnSubscribe<List<BaseTypedMessage>>() {
            @Override
            public void call(Subscriber<? super List<BaseTypedMessage>> subscriber) {
                List<ChatMessage> dbMessages;
                if (lastMsgId == 0) {
                    dbMessages = ChatDataManager.getRecentMessages(conversation.getType(), conversation.getReceiveId(), pageSize);
                } else {
                    dbMessages = ChatDataManager.getMessagesBefore(conversation.getType(), conversation.getReceiveId(), pageSize, lastMsgId);
                }

                subscriber.onNext(convertMessages(dbMessages, conversation));
                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.from(getManager().getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loadMessagesRange(final Conversation conversation, final long startId,
                                  final long endId, Subscriber<List<BaseTypedMessage>> subscriber) {
        Observable.OnSubscribe<List<BaseTypedMessage>> resolver = new Observable.OnSubscribe<List<BaseTypedMessage>>() {
            @Override
            public void call(Subscriber<? super List<BaseTypedMessage>> subscriber) {
                List<ChatMessage> dbMessages;

                if (endId < 0) {
                    subscriber.onError(new Exception(StringCodec.decode(new byte[]{})));
                    subscriber.onCompleted();
                    return;
                }

                if (startId == 0) {
                    subscriber.onError(new Exception(StringCodec.decode(new byte[]{})));
                    subscriber.onCompleted();
                    return;
                }

                dbMessages = ChatDataManager.getMessagesInRange(conversation.getType(), conversation.getReceiveId(), 2000, startId, endId);

                subscriber.onNext(convertMessages(dbMessages, conversation));
                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void sendMessage(final BaseTypedMessage message, final int type, final long receiver, Subscriber<BaseTypedMessage> subscriber) {
        ImUtils.getLogger(this).info(StringCodec.decode(new byte[]{}) + message.getMessageType() + "  "
                + StringCodec.decode(new byte[]{}) + message.getDbMessage().getReceiveId()
                + StringCodec.decode(new byte[]{}) + message.getContentString());
        Observable.OnSubscribe<BaseTypedMessage> resolver = new Observable.OnSubscribe<BaseTypedMessage>() {
            @Override
            public void call(Subscriber<? super BaseTypedMessage> subscriber) {
                ChatMessage chatMessage = prepareMessage(message, type, receiver);
                getManager().sendMessage(chatMessage);
                subscriber.onNext(message);
                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void sendImageMessage(ImageMessage message, int type, long receiver, Subscriber<BaseTypedMessage> subscriber) {
        List<ImageMessage> list = new LinkedList<ImageMessage>();
        list.add(message);
        sendImageMessages(list, type, receiver, subscriber);
    }

    public void sendImageMessages(final List<ImageMessage> messages, final int type, final long receiver, Subscriber<BaseTypedMessage> subscriber) {
        Observable.OnSubscribe<BaseTypedMessage> resolver = new Observable.OnSubscribe<BaseTypedMessage>() {
            @Override
            public void call(Subscriber<? super BaseTypedMessage> subscriber) {
                ImageMessage.Content content;
                //put all messages first
                ChatMessage chatMessage;
                for (ImageMessage message : messages) {
                    content = message.getContent();
                    chatMessage = prepareMessage(message, type, receiver);
                    subscriber.onNext(message);
                }

                for (ImageMessage message : messages) {
                    content = message.getContent();
                    chatMessage = message.getDbMessage();

                    try {
                        if (content.needsUpload()) {
                            File file = new File(content.uri);
                            String oldUri = content.uri;

                            if (!content.getFormat().toLowerCase().equals("gif") && content.original != 1) {
                                ImageInfo2 imageInfo = FileCopier.copy(getContext(), file);
                                file = imageInfo.getFile();

                                content.setSize(imageInfo.getSize());
                                content.height = imageInfo.getHeight();
                                content.width = imageInfo.getWidth();
                            } else {
                                content.setSize(file.length());
                            }

                            content.uri = FileUploader.uploadFile(getContext(), file);
                            if (TextUtils.isEmpty(content.uri)) {
                                throw new IllegalArgumentException(StringCodec.decode(new byte[]{}));
                            }

                            message.refreshDbContent();
                            ChatDataManager.saveMessageIfVisible(message.getDbMessage());
                            content.uri = oldUri;
                        }

                        getManager().sendMessage(chatMessage);
                        BLog.v(StringCodec.decode(new byte[]{}), StringCodec.decode(new byte[]{}) + chatMessage.getContent());
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                        ChatDataManager.saveMessageWithStatus(message.getDbMessage(), false);
                        EventBus.getDefault().post(new MessageFailedEvent(message.getDbMessage()));
                    }
                }

                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    // attaches sender, role and group member info to each user message of the group
    public void updateSenderInfo(List<ChatMessage> messages, ChatGroup group) {
        if (group == null) {
            return;
        }

        List<User> allUsers = new LinkedList<>();
        List<GroupMemberInfo> allGroupMemberInfos = new LinkedList<>();
        Map<Long, User> userMap = new HashMap<>();
        Map<Long, GroupMember> membersMap = new HashMap<>();
        Map<Long, GroupMemberInfo> memberInfosMap = new HashMap<>();

        for (ChatMessage iterator : messages) {
            if (iterator.isUserMessage()) {
                long userId = iterator.getSenderUid();

                User cached = userMap.get(userId);
                if (cached == null) {
                    cached = UserRepository.getUser(userId);
                }

                if (cached == null) {
                    cached = new User();
                    cached.setId(userId);
                }

                allUsers.add(cached);
                userMap.put(userId, cached);
                iterator.setSender(cached);

                GroupMember groupMember = membersMap.get(userId);
                if (groupMember == null) {
                    groupMember = GroupRepository2.getGroupMember(group.getId(), userId);
                }

                if (groupMember == null) {
                    groupMember = new GroupMember();
                    groupMember.setUserId(userId);
                    groupMember.setGroupId(group.getId());
                    groupMember.setRole(3);
                }

                membersMap.put(userId, groupMember);
                iterator.setSenderRole(groupMember);

                GroupMemberInfo memberInfo = memberInfosMap.get(userId);
                if (memberInfo == null) {
                    memberInfo = GroupRepository2.getGroupMemberInfo(group.getId(), userId);
                }

                if (memberInfo == null) {
                    memberInfo = new GroupMemberInfo();
                    memberInfo.setUserId(userId);
                    memberInfo.setGroupId(group.getId());
                }
                iterator.setSenderInGroup(memberInfo);

                memberInfosMap.put(userId, memberInfo);

                if (!allGroupMemberInfos.contains(memberInfo)) {
                    allGroupMemberInfos.add(memberInfo);
                }
            }
        }

        MemberStore.getInstance().updateMembers(allGroupMemberInfos, group);
        MemberStore.getInstance().saveUsers(allUsers);
    }

    public void fetchUnreadCount(Conversation conversation, Subscriber<Long> subscriber) {
        Observable.OnSubscribe<Long> resolver = new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(ChatDataManager.countMessages(conversation.getType(), conversation.getReceiveId()));
                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void saveMessages(final List<BaseTypedMessage> messages, final ChatGroup group, Subscriber<List<BaseTypedMessage>> subscriber) {
        Observable.OnSubscribe<List<BaseTypedMessage>> resolver = new Observable.OnSubscribe<List<BaseTypedMessage>>() {
            @Override
            public void call(Subscriber<? super List<BaseTypedMessage>> subscriber) {
                List<ChatMessage> toSave = new LinkedList<>();
                for (BaseTypedMessage message : messages) {
                    if (message.getDbMessage() == null || !message.getDbMessage().isUserMessage()) {
                        continue;
                    }
                    if (message.getDbMessage().getType() != 5) {
                        toSave.add(message.getDbMessage());
                    }
                }

                updateSenderInfo(toSave, group);
                subscriber.onNext(messages);
                subscriber.onCompleted();
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    public void saveGroupMessage(ChatMessage message, ChatGroup group) {
        if (message == null) {
            return;
        }

        List<ChatMessage> messages = new LinkedList<>();
        messages.add(message);
        updateSenderInfo(messages, group);
    }


    public void sendImagesToAllGroups(List<ImageSendRequest> requests, boolean original, Subscriber<BaseTypedMessage> subscriber) {
        List<ChatGroup> groups = GroupRepository2.getGroupsByType(1);
        if (groups.size() == 0) {
            subscriber.onError(new IMDBException(StringCodec.decode(new byte[]{})));
            subscriber.onCompleted();
            return;
        }

        sendImages(requests, original, false, groups, subscriber);
    }

    public void sendImages(final List<ImageSendRequest> requests, final boolean original, final boolean copied, final List<ChatGroup> groups, final Subscriber<BaseTypedMessage> subscriber) {
        Observable.OnSubscribe<BaseTypedMessage> resolver = new Observable.OnSubscribe<BaseTypedMessage>() {
            @Override
            public void call(Subscriber<? super BaseTypedMessage> subscriber) {
                // first save all messages and notify the subscriber
                Map<ImageSendRequest, List<ImageMessage>> preSaved = new HashMap<>();

                for (ChatGroup group : groups) {
                    for (ImageSendRequest request : requests) {
                        //create messages for each request
                        ImageMessage message = MessageFactory.createImageMessage(request.path, request.width, request.height, request.format, original, copied);
                        prepareMessage(message, 2, group.getId());
                        List<ImageMessage> messages = preSaved.get(request);
                        if (messages == null) {
                            messages = new LinkedList<>();
                        }
                        messages.add(message);

                        preSaved.put(request, messages);
                        subscriber.onNext(message);
                    }
                }

                subscriber.onCompleted();

                // then copy and upload each image and send its pending messages
                for (ImageSendRequest request : requests) {
                    ImageInfo2 imageInfo = null;
                    try {
                        File file = new File(request.path);
                        if (request.format != null && !request.format.toLowerCase().equals("gif") && !copied) {
                            imageInfo = FileCopier.copy(getContext(), file);
                            file = imageInfo.getFile();
                        }

                        String serverUri = FileUploader.uploadFile(getContext(), file);
                        if (TextUtils.isEmpty(serverUri)) {
                            throw new IllegalArgumentException(StringCodec.decode(new byte[]{}));
                        }

                        for (ImageMessage message : preSaved.get(request)) {
                            try {
                                message.getContent().uri = serverUri;

                                if (imageInfo != null) {
                                    message.getContent().height = imageInfo.getHeight();
                                    message.getContent().width = imageInfo.getWidth();
                                    message.getContent().setSize(imageInfo.getSize());
                                }

                                // Update server uri
                                message.refreshDbContent();
                                ChatDataManager.saveMessageIfVisible(message.getDbMessage());
                                getManager().sendMessage(message.getDbMessage());
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                                ChatDataManager.saveMessageWithStatus(message.getDbMessage(), false);
                            }

                        }

                    } catch (Exception e) {
                        ErrorReporter.report(e);
                        // mark all messages of such request as failed
                        for (ImageMessage message : preSaved.get(request)) {
                            ChatDataManager.saveMessageWithStatus(message.getDbMessage(), false);
                        }
                        return;
                    }
                }
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void clearConversationMessages(long receiver, final Action1<Boolean> action) {
        ChatDataManager.clearReceiverMessages(receiver);
        action.call(true);

        Observable.just(receiver).map(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                ChatDataManager.clearReceiverMessages(receiver);
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    public void loadUnreadCount() {
        unreadCount = Integer.parseInt(PrefStore.getString(6L, "0"));
    }

    public int getUnreadCount() {
        if (!ChatSessionManager.getInstance().isForeground()) {
            return 0;
        }
        return Integer.parseInt(PrefStore.getString(6L, "0"));
    }

    public void startHandler() {
        stopHandler();

        handlerThread = new HandlerThread(StringCodec.decode(new byte[]{}));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), handlerCallback);
    }

    public void stopHandler() {
        if (handlerThread == null || !handlerThread.isAlive()) {
            return;
        }
        handler.removeMessages(1);
        handlerThread.quit();
        handlerThread = null;
        handler = null;
        synchronized (lock) {
            if (pendingMessages != null) {
                pendingMessages.clear();
            }
        }
    }

    @Override
    public void onMessageSent(final ChatMessage message) {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                if (!getManager().hasUser()) {
                    return;
                }
                ChatNotifier.updateSentMessage(message);
                if (message.getErrCode() == 21001) {
                    ChatDataManager.saveMessageWithStatus(message, true);
                }
                Conversation conversation = ConversationManager2.getInstance().getOrCreateConversation(message.getConversationType(), message.getReceiveId());
                if (conversation != null && conversation.getLastMsg() != null
                        && conversation.getLastMsg().getDbMessage().getId() != null
                        && conversation.getLastMsg().getDbMessage().getId().equals(message.getId())) {
                    conversation.getLastMsg().getDbMessage().setMsgKey(message.getMsgKey());
                }
                EventBus.getDefault().post(new MessageFailedEvent(message));
            }
        });
    }

    @Override
    public void onMessages(final ArrayList<ChatMessage> messages) {

        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                ChatNotifier.notifyMessages(getContext(), messages);
            }
        });

        synchronized (lock) {
            if (pendingMessages.size() == 0 && messages.size() < 5) {
                getManager().executeAsync(new Runnable() {
                    @Override
                    public void run() {
                        handleIncomingMessages(messages);
                    }
                });
            } else {
                pendingMessages.addAll(messages);
                if (handler != null && !handler.hasMessages(1)) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    @Override
    public void onMessagesChanged(final ArrayList<ChatMessage> messages) {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                ArrayList<ChatMessage> deliveredMessages = ChatNotifier.notifyMessages(getContext(), messages);

                if (deliveredMessages.size() == 0) {
                    return;
                }

                HashMap<String, ArrayList<RecallMessage>> messagesByConversations = new HashMap<>();

                for (ChatMessage message : deliveredMessages) {
                    String key = MessageFactory.conversationIdOf(message);
                    BaseTypedMessage typedMessage = MessageFactory.toTypedMessage(message);

                    if (typedMessage instanceof RecallMessage) {
                        if (!messagesByConversations.containsKey(key)) {
                            messagesByConversations.put(key, new ArrayList<RecallMessage>());
                        }

                        messagesByConversations.get(key).add((RecallMessage) typedMessage);
                    }
                }

                boolean conversationChanged = false;

                for (Map.Entry<String, ArrayList<RecallMessage>> entry : messagesByConversations.entrySet()) {
                    ConversationMessagesEvent event = new ConversationMessagesEvent();
                    event.messages = entry.getValue();
                    event.conversationId = entry.getKey();

                    ImUtils.getLogger(this).info(event.conversationId + "");

                    EventBus.getDefault().post(event);

                    RecallMessage lastMessage = event.messages.get(event.messages.size() - 1);
                    conversationChanged = replaceLastMessage(lastMessage);
                }

                if (conversationChanged) {
                    ConversationManager2.postConversationChanged();
                }
            }
        });
    }

    public void deleteConversationRecord(final long receiver, final Action1<Void> action) {
        Observable.OnSubscribe<Void> resolver = new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                ChatDataManager.deleteMessage(receiver);
                subscriber.onNext(null);
            }
        };

        Observable.create(resolver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    public void resendMessage(BaseTypedMessage message, int type, long receiveId, Subscriber<BaseTypedMessage> subscriber) {
        ChatDataManager.deleteMessage(message.getId());
        message.getDbMessage().setId(null);

        if (message instanceof ImageMessage) {
            sendImageMessage((ImageMessage) message, type, receiveId, subscriber);
        } else {
            sendMessage(message, type, receiveId, subscriber);
        }
    }

    @Override
    public void onMessageChanged(final ChatMessage message) {
        getManager().executeAsync(new Runnable() {
            @Override
            public void run() {
                ChatDataManager.recallMessage(Long.parseLong(message.getContent()));


                EventBus.getDefault().post(new DrawBackEvent(message));

                BaseTypedMessage typedMessage = MessageFactory.toTypedMessage(message);

                if (typedMessage instanceof RecallMessage) {
                    replaceLastMessage((RecallMessage) typedMessage);
                }

            }
        });
    }
}
