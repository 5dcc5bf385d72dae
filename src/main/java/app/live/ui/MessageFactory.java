/*
 * Static helpers for the IM message layer. They build outgoing ChatMessage wrappers by type code,
 * convert incoming ChatMessages into typed message classes, and map notification type codes to
 * notification objects and display text. They also build conversation ids and provide utilities
 * for byte-limited truncation, list conversion, loading server IPs and identity checks. The type
 * codes are shared: 1, 2, 4, 6 and 7 from the builders are the same codes toTypedMessage maps
 * back.
 */
package app.live.ui;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.bilibili.bilibililive.im.business.message.GroupOpMessage;
import com.bilibili.bilibililive.im.business.message.ImageMessage;
import com.bilibili.bilibililive.im.business.message.ShareMessage;
import com.bilibili.bilibililive.im.business.message.ShareMessageV2;
import com.bilibili.bilibililive.im.business.message.TextMessage;
import com.bilibili.bilibililive.im.business.message.UserOpMessage;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.business.model.ServerIPModel;
import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.Notification;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于构建各种消息的工厂类
 *
 */
public class MessageFactory {


    private static final String ENCODED_VALUE = EncodedStrings.decode(new byte[]{});

    /**
     * Types 201–208 and 210–213 each map to their own class. Any other type, such as 209, leaves
     * result null, so callers must handle null.
     */
    public static BaseNotification createNotification(Notification notification) {
        BaseNotification result = null;
        // 按通知类型创建对应的通知对象
        switch (notification.getType()) {
            case 201:
                result = new NotificationType201(notification);
                break;
            case 202:
                result = new NotificationType202(notification);
                break;
            case 203:
                result = new NotificationType203(notification);
                break;
            case 204:
                result = new NotificationType204(notification);
                break;
            case 205:
                result = new NotificationType205(notification);
                break;
            case 206:
                result = new NotificationType206(notification);
                break;
            case 207:
                result = new NotificationType207(notification);
                break;
            case 208:
                result = new NotificationType208(notification);
                break;
            case 210:
                result = new NotificationType210(notification);
                break;
            case 211:
                result = new NotificationType211(notification);
                break;
            case 212:
                result = new NotificationType212(notification);
                break;
            case 213:
                result = new NotificationType213(notification);
                break;
        }
        return result;
    }


    public static ImageMessage createImageMessage(String imageUri, int width, int height, String uuid) {
        // Shorthand with localConsume and isOriginPic both false, which produces a type 2 message.
        return createImageMessage(imageUri, width, height, uuid, false, false);
    }

    /**
     * 创建图片消息
     *
     * @param imageUri     图片地址
     * @param width        图片宽度
     * @param height       图片高度
     * @param uuid         图片UUID
     * @return 图片消息
     */
    public static ImageMessage createImageMessage(String imageUri, int width, int height, String uuid, boolean localConsume, boolean isOriginPic) {
        // A null or empty URI is logged and yields null, not a message.
        if (!TextUtils.isEmpty(imageUri)) {
            // localConsume selects type 6 instead of 2; toTypedMessage turns both back into
            // ImageMessage.
            ChatMessage message = createChatMessage(localConsume ? 6 : 2);
            ImageMessage.Content content = new ImageMessage.Content();
            content.uri = imageUri;
            content.height = height;
            content.width = width;
            // The original-picture flag is stored as an int, 1 for true and 0 for false.
            content.original= isOriginPic?1:0;
            content.setExtra(uuid);
            return new ImageMessage(message, content);
        }
        DebugLog.getInstance().add(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        return null;
    }

    /**
     * 创建分享消息
     *
     * @param receiverId 接收者ID
     * @param targetId   分享目标ID
     * @param targetType 分享目标类型
     * @param title      标题
     * @return 分享消息
     */
    public static ShareMessage createShareMessage(String receiverId, String targetId, String targetType,
                                                  String title) {
        // Share messages are created with type 4.
        ChatMessage message = createChatMessage(4);
        return new ShareMessage(message, new ShareMessage.Content(targetId, receiverId, targetType, title));
    }

    public static ShareMessageV2 createShareMessageV2(String platform, String platformUid, String displayImg,
                 int type, String targetUrl, long targetId, String shareType) {
        // Version-2 share messages are created with type 7.
        ChatMessage message = createChatMessage(7);
        return new ShareMessageV2(message, new ShareMessageV2.Content(platform, platformUid, displayImg, type, targetUrl, targetId, shareType));
    }

    /**
     * 创建文字消息
     *
     * @param message 消息体
     * @return 文字消息
     */
    public static TextMessage createTextMessage(String message) {
        // Creates a text message with no @-mention list attached.
        return createTextMessage(message, null);
    }

    /**
     * 创建文字消息
     *
     * @param message  消息体
     * @param uidArray @的ID列表
     * @return 文字消息
     */
    public static TextMessage createTextMessage(String message, List<Long> uidArray) {
        // message must be non-null. An empty string is logged and yields null.
        if (message.length() > 0) {
            ChatMessage chatMessage = createChatMessage(1);
            // The mention list is attached to the ChatMessage itself, not to the text content.
            chatMessage.setAtUidList(uidArray);
            TextMessage.Content textContent = new TextMessage.Content();
            textContent.content = message;
            return new TextMessage(chatMessage, textContent);
        }
        DebugLog.getInstance().add(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        return null;
    }

    /**
     * 转换成消息类型
     *
     * @param sourceChatMessage 原始消息
     * @return 具体消息
     */
    public static BaseTypedMessage toTypedMessage(ChatMessage sourceChatMessage) {
        BaseTypedMessage result;
        try {
            // Codes 2 and 6 both become ImageMessage, 301, 302, 305 and 306 become UserOpMessage,
            // and 303 and 304 become GroupOpMessage. Any code without a case becomes
            // UnknownMessage rather than failing.
            switch (sourceChatMessage.getType()) {
                case 1:
                    result = new TextMessage(sourceChatMessage);
                    break;
                case 2:
                case 6:
                    result = new ImageMessage(sourceChatMessage);
                    break;
                case 4:
                    result = new ShareMessage(sourceChatMessage);
                    break;
                case 5:
                    result = new RecallMessage(sourceChatMessage);
                    break;
                case 7:
                    result = new ShareMessageV2(sourceChatMessage);
                    break;
                case 100:
                    result = new SystemMessage(sourceChatMessage);
                    break;
                case 301:
                case 302:
                case 305:
                case 306:
                    result = new UserOpMessage(sourceChatMessage);
                    break;
                case 303:
                case 304:
                    result = new GroupOpMessage(sourceChatMessage);
                    break;
                default:
                    result = new UnknownMessage(sourceChatMessage);
                    break;
            }
        } catch (JSONException e) {
            // A JSON parse failure in a constructor is logged with the raw content and reported,
            // then falls back to UnknownMessage, so result is assigned on every path before the
            // next step.
            ImLogger.getLogger(EncodedStrings.decode(new byte[]{})).warn(EncodedStrings.decode(new byte[]{}) + sourceChatMessage.getContent());
            ErrorReporter.report(e);
            result = new UnknownMessage(sourceChatMessage);
        }
        // The conversation id is derived from the source message the same way on both paths.
        result.conversationId = conversationIdOf(sourceChatMessage);
        return result;
    }

    /**
     * 创建具体的消息
     *
     * @param messageType 消息类型
     * @return 创建的消息
     */
    public static ChatMessage createChatMessage(@ChatMessage.MessageType int messageType) {
        ChatMessage message = new ChatMessage();
        // Only the type is set; callers fill in every other field.
        message.setType(messageType);
        return message;
    }

    /**
     * 生成会话ID
     *
     * @param conversationType 会话类型
     * @param conversationId   会话对象ID
     * @return conversation id to identify a conversation
     */
    public static String buildConversationId(int conversationType, long conversationId) {
        // Types 1, 2 and 3 all produce the decimal id string, so (3, 1001) gives "1001". Any other
        // type gives an empty string, which all such messages then share.
        switch (conversationType) {
            case 1:
                return "" + conversationId;
            case 2:
                return "" + conversationId;
            case 3:
                return "" + conversationId;
        }
        return "";
    }


    /**
     * 获取系统通知的文字
     *
     * @param baseNotification 系统通知
     * @return 系统通知的文字
     */
    public static String getNotificationText(Context context, BaseNotification baseNotification) {
        String notificationText = "";
        // The casts below rely on baseNotification being the class that createNotification pairs
        // with each type code.
        switch (baseNotification.getType()) {
            case 201:
                notificationText = context.getString(R.string.system_notification_no_identity);
                break;
            case 202:
                notificationText = context.getString(R.string.system_notification_msg_out_of_12_hours);
                break;
            case 203:
                notificationText = context.getString(R.string.system_notification_no_identity_gift, ((NotificationType203) baseNotification).getUserName());
                break;
            case 204:
                notificationText = context.getString(R.string.system_notification_no_identity_redpacket);
                break;
            case 205:
                notificationText = context.getString(R.string.system_notification_no_identity_verification);
                break;

            case 206:
                notificationText = context.getString(R.string.system_notification_mutul_follow, ((NotificationType206) baseNotification).getUserName(), ((NotificationType206) baseNotification).getTargetName());
                break;
            case 207:
                notificationText = context.getString(R.string.system_notification_they_follow);
                break;
            case 208:
                notificationText = context.getString(R.string.system_notification_you_follow);
                break;

            case 210:
                notificationText = context.getString(R.string.system_notification_freeze, ((NotificationType210) baseNotification).getGroupName());
                break;
            case 211:
                notificationText = context.getString(R.string.chat_group_red_pack_is_receive);
                break;
            case 212:
                NotificationType212 notificationType212 = ((NotificationType212) baseNotification);
                notificationText = context.getString(R.string.system_notification_mutual_follow_wow, notificationType212.getNickname());
                // The extra text is appended only when state is non-zero and extra is neither
                // empty nor the literal string "null".
                if (notificationType212.getState() != 0 && !TextUtils.isEmpty(notificationType212.getExtra()) && !"null".equals(notificationType212.getExtra())) {
                    notificationText += context.getString(R.string.system_notification_mutual_follow_extra, notificationType212.getExtra());
                }
                break;
            case 213:
                // Type 213, and any type without a case, yields empty text.
                notificationText = "";
                break;
        }
        return notificationText;
    }

    /**
     * 根据字节数截取字符串
     *
     * @param origin     要截取的字符串
     * @param bytesCount 期待的字节数
     * @return 截取的字符串
     */
    public static String truncateByBytes(String origin, int bytesCount) {
        // Null input yields an empty string, not null.
        if (origin == null) {
            return "";
        }
        try {
            boolean truncated = false;
            int length = bytesCount;
            String result = origin;
            if (origin.length() > length) {
                result = result.substring(length);
                truncated = true;
            }
            int byteslen = result.getBytes("").length;
            // The loop shortens length by one character at a time, clamped to the original length,
            // and re-encodes each prefix until its byte size fits within bytesCount. "..." is
            // appended whenever anything was cut.
            while (byteslen > bytesCount) {
                length--;
                //截取长度不超过字符串长度
                if (length > origin.length()) {
                    length = origin.length();
                }
                result = origin.substring(0, length);
                byteslen = result.getBytes("").length;
                truncated = true;
            }
            return result + (truncated ? "..." : "");
        } catch (Exception e) {
            // Any exception is reported, and the original string is returned untruncated.
            ErrorReporter.report(e);
            return origin;
        }
    }

    /**
     * 创建arraylist
     *
     * @param data 需要转换的数据
     * @return 类型的数据
     */
    public static ArrayList<? extends Parcelable> toArrayList(List<? extends Parcelable> data) {
        // An ArrayList is returned as the same instance, so later changes through either reference
        // are shared. Other lists are copied in iteration order. data must be non-null, because
        // size() is called on the copy path.
        if (data instanceof ArrayList) {
            return ((ArrayList) data);
        } else {
            ArrayList<Parcelable> result = new ArrayList<>(data.size());
            for (Parcelable parcelable : data) {
                result.add(parcelable);
            }
            return result;
        }
    }

    /**
     * 获取服务器IP地址
     *
     * @param subscriber 数据订阅器
     */
    public static void loadServerIps(Context context, final Subscriber<List<ServerIPModel>> subscriber) {
        // The parse runs on the IO scheduler, and results are delivered on the Android main
        // thread. Success sends one onNext followed by onCompleted; any exception, including a
        // parse failure, goes to onError instead.
        Observable.create(new Observable.OnSubscribe<List<ServerIPModel>>() {
            @Override
            public void call(Subscriber<? super List<ServerIPModel>> callback) {
                try {
                    callback.onNext(JsonUtils.parseList(FollowStatusApi.getInstance().getString("data"), ServerIPModel.class));
                    callback.onCompleted();
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static boolean isMainProcess(Context context) {
        // Compares the package name with a decoded constant.
        return EncodedStrings.decode(new byte[]{}).equals(context.getPackageName());
    }

    /**
     * 是不是自己发的消息
     *
     * @param message 要鉴别的消息
     * @return 是不是自己发的消息
     */
    public static boolean isSelfMessage(BaseTypedMessage message) {
        // Returns false when the session has no user, before any uid comparison is made.
        return ChatSessionManager.getInstance().hasUser() &&
                message.getDbMessage().getSenderUid() == ChatSessionManager.getInstance().getUserId();
    }

    /**
     * 获取消息对应会话信息
     *
     * @param message 消息
     * @return 消息对应会话信息
     */
    public static String conversationIdOf(ChatMessage message) {
        // The receive id together with the conversation type forms the key, so a message with type
        // 2 and receive id 42 maps to "42".
        return buildConversationId(message.getConversationType(), message.getReceiveId());
    }

    public static boolean hasNoKnownPrefix(String text) {
        // The text is lowercased before both prefix checks, so matching is case-insensitive on the
        // text side. text must be non-null.
        return !text.toLowerCase().startsWith(EncodedStrings.decode(new byte[]{})) && !text.toLowerCase().startsWith(EncodedStrings.decode(new byte[]{}));
    }

}
