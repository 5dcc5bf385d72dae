package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bilibili.bilibililive.im.business.model.ServerIPModel;
import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.DataChangeNotify;
import com.bilibili.bilibililive.im.entity.GroupMemberRoleChangeItem;
import com.bilibili.bilibililive.im.entity.Notification;
import com.bilibili.bilibililive.im.protobuf.CmdId;
import com.bilibili.bilibililive.im.protobuf.Msg;
import com.bilibili.bilibililive.im.protobuf.MsgBody;
import com.bilibili.bilibililive.im.protobuf.MsgHead;
import com.bilibili.bilibililive.im.protobuf.MsgRetCode;
import com.bilibili.bilibililive.im.protobuf.ReqServerNotify;
import com.bilibili.bilibililive.im.protobuf.RspHands;
import com.bilibili.bilibililive.im.protobuf.RspLogin;
import com.bilibili.bilibililive.im.protobuf.RspMsgSync;
import com.bilibili.bilibililive.im.protobuf.RspRelationSync;
import com.bilibili.bilibililive.im.protobuf.RspSendMsg;
import com.bilibili.bilibililive.im.protobuf.conveyor.AppOpenStatisticConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.CommonLoginConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.HeartConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.LogoutConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.MsgSyncConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.RelationSyncConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.SendMsgConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.SkeyConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.SyncAckConveyor;
import com.bilibili.bilibililive.im.protobuf.conveyor.priority.SendPackListener;
import com.bilibili.bilibililive.socket.core.channel.ExceptionEvent;
import com.bilibili.bilibililive.socket.encrypt.IMEncrypt;
import com.bilibili.lib.account.subscribe.Topic;
import com.squareup.wire.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ImConnectionManager extends BaseImManager {

    private static ImConnectionManager instance;
    private final ImStateMachine stateMachine = new ImStateMachine(this);
    ConveyorSender sender = ConveyorSender.getInstance();
    private Context context;
    private String soPath;
    boolean fetchingServerIp = false;

    private HeartbeatTimer heartbeat;
    private final ChannelListener channelListener = new ChannelListener() {
        @Override
        public void onConnected() {
            logInfo(StringDecoder.decode(new byte[]{}));
            requestSkey();
            stateMachine.setState(1);
        }

        @Override
        public void onError(ExceptionEvent event) {
            ErrorReporter.report(event.getCause());
            logError(StringDecoder.decode(new byte[]{})
                    + event.getCause().toString());
            stateMachine.setState(0);
        }

        @Override
        public void onPacket(byte[] packet) {
            handlePacket(packet);
        }

        @Override
        public void onClosed() {
            stateMachine.setState(0);
            logError(StringDecoder.decode(new byte[]{}));
        }

        @Override
        public void onReconnect() {
            AccountStore accountStore = AccountStore.from(context);
            boolean isLogin = false;
            try {
                isLogin = AccountManager.from(context).isLogin();
            } catch (Exception e) {
            }
            if (!isLogin) {
                logInfo(StringDecoder.decode(new byte[]{}));
            }
            if (isConnected()) {
                // drop the connection once the account is gone or was kicked out
                if (!isLogin || isLoggedOut()) {
                    getSender().send(new LogoutConveyor(accountStore.getToken(), accountStore.getMid()));
                    if (isLoggedOut()) {
                        onKickedOut();
                    }
                    stopConnection();
                }
            } else if (isLogin && !isLoggedOut()) {
                logMessage(StringDecoder.decode(new byte[]{}));
                reconnect();
                stateMachine.resetLoginState();
            }
        }
    };

    public ImConnectionManager() {
        heartbeat = new HeartbeatTimer(new HeartbeatCallback() {
            @Override
            public void onHeartbeat() {
                sendHeartbeat();
            }
        });
    }

    public static ImConnectionManager getInstance() {
        if (instance == null) {
            instance = new ImConnectionManager();
        }
        return instance;
    }

    private void dispatchMsg(Msg msg) {
        List<Msg> msgs = new ArrayList<>();
        msgs.add(msg);
        dispatchMsgs(msgs);
    }

    private void dispatchMsgs(List<Msg> msgs) {
        if (msgs == null || msgs.size() == 0 || context == null) {
            return;
        }
        MessageDispatchTask task = new MessageDispatchTask(msgs, AccountManager.from(context).getMid()) {
            @Override
            public void onNotifications(ArrayList<Notification> notifications) {
                if (getStateMachine().handleNotifications(notifications)) {
                    return;
                }
                if (ChatDatabase.isNotifiable(context)) {
                    ChatNotifier.notifyNotifications(notifications);
                }
            }

            @Override
            public void onChatMessages(ArrayList<ChatMessage> syncedMessages, ArrayList<ChatMessage> offlineMessages) {
                if (!getStateMachine().handleSyncedMessages(syncedMessages)) {
                    if (ChatDatabase.isNotifiable(context)) {
                        ChatNotifier.notifyChatMessages(context, syncedMessages);
                    }
                }
                if (offlineMessages != null && offlineMessages.size() > 0) {
                    if (!getStateMachine().handleOfflineMessages(offlineMessages)) {
                        if (ChatDatabase.isNotifiable(context)) {
                            ChatNotifier.notifyChatMessages(context, offlineMessages);
                        }
                    }
                }
            }

            @Override
            public void onDataChanges(ArrayList<DataChangeNotify> changeNotifies) {
                getStateMachine().handleDataChanges(changeNotifies);
            }

            @Override
            public void onGroupIds(ArrayList<Long> groupIds) {
                long[] groups = new long[groupIds.size()];
                for (int i = 0; i < groupIds.size(); i++) {
                    groups[i] = groupIds.get(i);
                }
                if (getStateMachine().handleGroupIds(groups)) {
                    return;
                }
                if (ChatDatabase.isNotifiable(context)) {
                    ChatNotifier.fetchGroups(groups, new Subscriber<ChatGroup>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorReporter.report(e);
                        }

                        @Override
                        public void onNext(ChatGroup item) {
                            onGroup(item);
                        }

                        public void onGroup(ChatGroup chatGroup) {

                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                if (needsRelationSync()) {
                    syncRelations();
                }
            }

            @Override
            public void onRoleChanges(ArrayList<GroupMemberRoleChangeItem> changeItems) {
                if (getStateMachine().handleRoleChanges(changeItems)) {
                    return;
                }
                if (ChatDatabase.isNotifiable(context)) {
                    ChatNotifier.notifyRoleChanges(changeItems);
                }
            }
        };
        task.execute();
    }

    private void handlePacket(byte[] packet) {
        try {
            PacketParser parser = new PacketParser(packet);
            MsgHead head = parser.getHead();
            MsgBody body = parser.getBody();
            if (head == null || head.len.intValue() == 0 || body == null) {
                logInfo(StringDecoder.decode(new byte[]{}));
                return;
            }
            CmdId cmdId = CmdId.fromValue(body.cmd);
            logInfo(StringDecoder.decode(new byte[]{}) + cmdId);
            if (cmdId == null) {
                return;
            }
            SendPackListener sendPackListener = null;
            switch (cmdId) {
                case EN_CMD_ID_MSG_NOTIFY:
                    if (context == null || !AccountManager.from(context).isLogin()) {
                        return;
                    }
                    if (body.err_code.intValue() != 0) {
                        logError(StringDecoder.decode(new byte[]{}) + body.err_code);
                        return;
                    }
                    ReqServerNotify mReqServerNotify = ReqServerNotify.ADAPTER.decode(decodePayload(body));
                    if (mReqServerNotify == null) {
                        return;
                    }
                    if (mReqServerNotify.instant_msg != null) {
                        // 即时消息
                        logInfo(StringDecoder.decode(new byte[]{})
                                + mReqServerNotify.instant_msg.content);
                        dispatchMsg(new MessageConverter<Msg>(mReqServerNotify.instant_msg).convert());
                    } else {
                        // 通知类消息
                        ReqServerNotify serverNotify = new MessageConverter<ReqServerNotify>(mReqServerNotify).convert();
                        long seqno = serverNotify.lastest_seqno;
                        logInfo(StringDecoder.decode(new byte[]{})
                                + seqno);
                        syncMessages();
                    }
                    break;
                case EN_CMD_ID_FRIEND_APPLY:
                    break;
                case EN_CMD_ID_FRIEND_ACK_APPLY:
                    syncRelations();
                    break;
                case EN_CMD_ID_KICK_OUT:
                    onKickedOut();
                    break;
                default:
                    sendPackListener = sender.getListenerStore().popListener(body.cli_req_id.intValue());
                    if (sendPackListener == null) {
                        return;
                    }
                    if (body.err_code.intValue() == 0) {
                        logInfo(StringDecoder.decode(new byte[]{}) + sendPackListener.getRequestMsg().getClass().getSimpleName() + ")");
                        sendPackListener.onSucess(body.payload);
                    } else {
                        logError(StringDecoder.decode(new byte[]{})
                                + sendPackListener.getRequestMsg().getClass().getSimpleName()
                                + StringDecoder.decode(new byte[]{}) + body.err_code);
                        sendPackListener.printOnFailed(body.err_code);
                        sendPackListener.setErrMsg(body.err_msg);
                        sendPackListener.onFailed(body.err_code);
                    }
                    break;
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    private byte[] decodePayload(MsgBody body) {
        String skey = AccountStore.getSkey();
        return IMEncrypt.decode(skey, body.payload.toByteArray());
    }

    private void logMessage(String msg) {
        logInfo(msg);
    }

    private void markMessageFailed(ChatMessage chatMessage) {
        chatMessage.setErrCode(-1007);
        chatMessage.setErrMsg(context.getString(2131691928));
        chatMessage.setStatus(3);
        if (!getStateMachine().saveMessage(chatMessage)) {
            if (ChatDatabase.isNotifiable(context)) {
                ChatNotifier.notifyMessage(chatMessage);
            }
        }
    }

    private void initConnection() {
        if (ChatDatabase.isStoreOpen()) {
            if (TextUtils.isEmpty(soPath)) {
                getStateMachine().notifyResult(3018, (Bundle) null);
                return;
            }
            try {
                System.load(soPath);
            } catch (Exception e) {
                return;
            }
        }
        logMessage(StringDecoder.decode(new byte[]{}));
        ChatDatabase.initialized = true;
        AccountStore accountStore = AccountStore.from(context);
        if (!accountStore.hasServerIps()) {
            fetchServerIps();
            return;
        }
        ServerIPModel ipModel = accountStore.getServerIpModel();
        if (ipModel != null) {
            logInfo(StringDecoder.decode(new byte[]{}) + ipModel.getIp() + ":" + ipModel.getPort());
            if (!ipModel.isAvalid()) {
                return;
            }
            if (TextUtils.isEmpty(accountStore.getAccessKey()) || accountStore.getMid() <= 0) {
                return;
            }
            sender.connect(accountStore.getHost(), accountStore.getPort());
        }
    }

    private void fetchServerIps() {
        if (fetchingServerIp) {
            return;
        }
        fetchingServerIp = true;
        MessageFactory.loadServerIps(context, new ServerIpCallback<List<ServerIPModel>>() {
            @Override
            protected void onStart() {
                logInfo(StringDecoder.decode(new byte[]{}));
                fetchingServerIp = false;
            }

            @Override
            protected void onSuccess(List<ServerIPModel> ips) {
                fetchingServerIp = false;
                if (ips == null || ips.size() <= 0) {
                    return;
                }
                AccountStore.from(context).saveServerIps(ips);
                logMessage(StringDecoder.decode(new byte[]{}) + ips);
                initConnection();
            }
        }.asSubscriber());
    }

    private void onKickedOut() {
        setLoginState(true);
        logError(StringDecoder.decode(new byte[]{}));
        sender.closeConnection();
        stateMachine.setState(-1);
    }

    private void syncMessages() {
        final AccountStore accountStore = AccountStore.from(context);
        long seqno = AccountStore.from(context).getLastSeqno();
        logMessage(StringDecoder.decode(new byte[]{}) + seqno + ")");
        getSender().send(new MsgSyncConveyor(accountStore.getMid(), seqno, 30) {
            @Override
            protected void onRecevie(Message message) {
                onResponse((RspMsgSync) message);
            }

            protected void onResponse(RspMsgSync rspMsgSync) {
                logMessage(StringDecoder.decode(new byte[]{}) + rspMsgSync.messages.size());
                if (rspMsgSync.messages.size() > 0) {
                    logMessage(StringDecoder.decode(new byte[]{}) + rspMsgSync.has_more);
                    dispatchMsgs(rspMsgSync.messages);
                    logMessage(StringDecoder.decode(new byte[]{}) + rspMsgSync.max_seqno + ")");
                    getSender().send(new SyncAckConveyor(rspMsgSync.max_seqno));
                }
                AccountStore.from(context).setSyncSeqno(rspMsgSync.max_seqno);
                if (rspMsgSync.has_more && rspMsgSync.max_seqno > 0) {
                    syncMessages();
                } else {
                    stateMachine.onSyncComplete();
                }
            }

            @Override
            public void onFailed(int retCode) {
                stateMachine.onSyncComplete();
                logError(StringDecoder.decode(new byte[]{}) + retCode);
            }
        });
    }

    private ConveyorSender getSender() {
        return sender;
    }

    private void requestSkey() {
        final AccountStore accountStore = AccountStore.from(context);
        getSender().send(new SkeyConveyor(accountStore.getMid()) {

            @Override
            protected void onRecevie(Message message) {
                onResponse((RspHands) message);
            }

            protected void onResponse(RspHands rspHands) {
                accountStore.setSkey(rspHands.skey);
                logMessage(StringDecoder.decode(new byte[]{}) + StringDecoder.decode(new byte[]{}));
                login();
            }

            @Override
            public void onFailed(int retCode) {
            }
        });
    }

    private void login() {
        final AccountStore accountStore = AccountStore.from(context);
        getSender().send(new CommonLoginConveyor(accountStore) {
            @Override
            protected void onRecevie(Message message) {
                onResponse((RspLogin) message);
            }

            protected void onResponse(RspLogin rspLogin) {
                if (!accountStore.checkUid(rspLogin.uid)) {
                    return;
                }
                stateMachine.setState(2);
                AccountStore.from(context).setSyncPending(false);
                startHeartbeat();
                String token = rspLogin.next_token;
                accountStore.setNextToken(token);
                syncRelations();
                long seqno = rspLogin.server_latest_seqno;
                logMessage(StringDecoder.decode(new byte[]{}) + accountStore.getMid()
                        + StringDecoder.decode(new byte[]{}) + seqno);
                if (seqno > accountStore.getLastSeqno()) {
                    stateMachine.onLoginSuccess();
                    syncMessages();
                }
            }

            @Override
            public void onFailed(int retCode) {
                if (retCode == MsgRetCode.ERR_LOGIN_SERVICE_DEV_CONFLICT_FAILED.getValue()) {
                    if (mReqLogin.auto_login == 1) {
                        onKickedOut();
                    }
                } else if (MsgRetCode.ERR_LOGIN_SERVICE_ACCESSKEY_ILLIGAL.getValue() == retCode) {
                    return;
                }
            }
        });
    }

    private void startHeartbeat() {
        logInfo(StringDecoder.decode(new byte[]{}));
        heartbeat.start(35000l);
    }

    private void sendHeartbeat() {
        logInfo(StringDecoder.decode(new byte[]{}));
        if (isConnected()) {
            getSender().send(new HeartConveyor(!isStateReady()));
        }
    }

    private void stopHeartbeat() {
        logInfo(StringDecoder.decode(new byte[]{}));
        if (heartbeat != null) {
            heartbeat.stop();
        }
    }

    private void reconnect() {
        logMessage(StringDecoder.decode(new byte[]{}));
        initConnection();
    }

    private void stopConnection() {
        sender.closeConnection();
        stopHeartbeat();
    }

    private boolean isConnected() {
        return sender.isConnected();
    }

    private boolean isLoggedOut() {
        return AccountStore.from(context).isLoggedOut();
    }

    public void saveSeqno(long seqno) {
        AccountStore.from(context).setLastSeqno(seqno);
    }

    public void init(Context context) {
        ImUtils.setup(context);
        logMessage(StringDecoder.decode(new byte[]{}));
        this.context = context.getApplicationContext();
        sender.setChannelListener(channelListener);
        boolean isLogin = AccountManager.from(context).isLogin();
        if (isLogin && !isConnected() && !isLoggedOut()) {
            initConnection();
        }
        AccountManager.from(this.context).addListener(new AccountListener() {
            @Override
            public void onAccountChanged(Topic topic) {
                AccountStore.clearAll();
                ChatDatabase.initialized = true;
                if (!AccountManager.from(ImConnectionManager.this.context).isLogin()) {
                    AccountStore.from(ImConnectionManager.this.context).setLoggedIn(false);
                }
            }
        });
    }

    public void sendMsg(final ChatMessage chatMessage) {
        if (!isLoggedIn()) {
            markMessageFailed(chatMessage);
            return;
        }
        getSender().send(new SendMsgConveyor(chatMessage) {
            @Override
            protected void onRecevie(Message message) {
                onResponse((RspSendMsg) message);
            }

            protected void onResponse(RspSendMsg rspSendMsg) {
                if (rspSendMsg != null) {
                    logInfo(StringDecoder.decode(new byte[]{})
                            + chatMessage.getContent());
                    chatMessage.setMsgKey(rspSendMsg.msg_key);
                }
                chatMessage.setStatus(rspSendMsg != null ? 2 : 3);
                if (!getStateMachine().saveMessage(chatMessage)) {
                    if (ChatDatabase.isNotifiable(context)) {
                        ChatNotifier.notifyMessage(chatMessage);
                    }
                }
            }

            @Override
            public void onFailed(int i) {
                logError(StringDecoder.decode(new byte[]{})
                        + chatMessage.getContent() + StringDecoder.decode(new byte[]{}) + i);
                chatMessage.setErrCode(i);
                chatMessage.setErrMsg(getErrMsg());
                chatMessage.setStatus(3);
                if (!getStateMachine().saveMessage(chatMessage)) {
                    if (ChatDatabase.isNotifiable(context)) {
                        ChatNotifier.notifyMessage(chatMessage);
                    }
                }
            }
        });
    }

    public void setSoPath(String soPath) {
        this.soPath = soPath;
    }

    public void setLoginState(boolean enable) {
        AccountStore.from(context).setLoggedIn(enable);
    }

    public ImStateMachine getStateMachine() {
        return stateMachine;
    }

    public void resendMsg(final ChatMessage chatMessage) {
        if (NumberParser.parseLong(chatMessage.getContent()) == 0) {
            chatMessage.setStatus(3);
            getStateMachine().updateMessage(chatMessage);
            return;
        }
        if (!isLoggedIn()) {
            markMessageFailed(chatMessage);
            return;
        }
        getSender().send(new SendMsgConveyor(chatMessage) {
            @Override
            protected void onRecevie(Message message) {
                onResponse((RspSendMsg) message);
            }

            protected void onResponse(RspSendMsg rspSendMsg) {
                chatMessage.setStatus(2);
                if (!getStateMachine().updateMessage(chatMessage)) {
                    if (ChatDatabase.isNotifiable(context)) {
                        ChatNotifier.notifyResent(chatMessage);
                    }
                }
            }

            @Override
            public void onFailed(int i) {
                logError(StringDecoder.decode(new byte[]{}) + chatMessage.getContent() + StringDecoder.decode(new byte[]{}) + i);
                chatMessage.setErrCode(i);
                chatMessage.setStatus(3);
                getStateMachine().updateMessage(chatMessage);
            }
        });
    }

    public void resetState() {
        stateMachine.reset();
    }

    public void refreshConnection() {
        setLoginState(false);
        if (isConnected()) {
            sender.closeConnection();
        }
        logMessage(StringDecoder.decode(new byte[]{}));
        if (context != null) {
            if (AccountManager.from(context).isLogin() && !isConnected()) {
                initConnection();
            }
        }
    }

    public void syncRelations() {
        final AccountStore accountStore = AccountStore.from(context);
        getSender().send(new RelationSyncConveyor(accountStore.getRelationSeqno()) {
            @Override
            public void onFailed(int code) {
                logMessage(StringDecoder.decode(new byte[]{}) + code);
            }

            @Override
            protected void onRecevie(RspRelationSync rspRelationSync) {
                new RelationSyncHandler(context, rspRelationSync, stateMachine).execute();
            }
        });
    }

    public void sendAppOpenStatistic() {
        getSender().send(new AppOpenStatisticConveyor());
        MessageNotifier.getInstance().cancelNotification();
    }

    public void clearSession() {
        ImUtils.getLogger(StringDecoder.decode(new byte[]{}))
                .info(StringDecoder.decode(new byte[]{}));
        AccountStore.from(context).setSyncPending(true);
        AccountStore.from(context).setLoggedIn(false);
    }

    public boolean isLoggedIn() {
        if (!isLoggedOut()) {
            return true;
        }
        return false;
    }

    public boolean isStateReady() {
        return stateMachine.isReady();
    }
}
