/*
 * Packets reach this class through the protocol hooks it overrides: command bodies are decoded as
 * UTF-8 and passed to dispatch, which reads "cmd" with fastjson and walks a fixed chain of names.
 * Ten callback fields, one per interface, are set one by one or all at once through setListener,
 * and each may be null. A command whose name has no match, whose body fails to parse, or whose
 * matching callback is null goes to the command callback; if that is null too, the command is
 * dropped. Popularity packets go only to the popularity callback.
 */
package app.live.ui;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the live room's danmaku connection: a popularity packet is the room's popularity; a command packet is a
 * JSON text whose "cmd" names what it is, handed to the callback for it (unknown ones to the command callback).
 */
public class DanmakuController2 extends DanmakuProtocolHandler {
    public interface GiftMaxNoticeCallback {
        void onGiftMaxNoticeEvent(String json);
    }

    public interface GiftTvNoticeCallback {
        void onGiftTvNoticeEvent(String json);
    }

    /**
     * dispatch calls only onStatusChangeA of these three, for cmd STATUS.
     */
    public interface StatusCallback {
        void onDanmakuStatus(String label);

        void onStatusChangeA(String json);

        void onStatusChangeB(String json);
    }

    /**
     * onPopularityChanged receives the int read by onPopularity, boxed.
     */
    public interface PopularityCallback {
        void onPopularityChanged(Integer popularity);

        void onViewerCount(int viewerCount);
    }

    public interface RoomEventCallback {
        void onRoomEvent(String json);
    }

    /**
     * One callback serves three names, DANMAKU, DANMAKU_EVENT and NOTICE, each to its own method.
     */
    public interface DanmakuEventCallback {
        void onDanmakuText(String json);

        void onDanmakuEvent(String json);

        void onNoticeText(String json);
    }

    public interface SpecialGiftCallback {
        void onSpecialGiftEvent(String json);
    }

    public interface SysNoticeCallback {
        void onSysNoticeEvent(String json);
    }

    public interface NotifyCallback {
        void onNotifyText(String json);
    }

    public interface DanmakuCommandCallback {
        void onDanmakuCommandText(String json);
    }

    /** One listener for all of the connection's callbacks. */
    public interface ControllerListenerE extends GiftMaxNoticeCallback, GiftTvNoticeCallback, StatusCallback,
            PopularityCallback, RoomEventCallback, DanmakuEventCallback, SpecialGiftCallback, SysNoticeCallback,
            NotifyCallback, DanmakuCommandCallback {
    }

    /**
     * Each field starts null; dispatch skips a null one, so its commands fall through to
     * danmakuCommandCallback, while the popularity callback is outside that chain.
     */
    private GiftMaxNoticeCallback giftMaxNoticeCallback;
    private GiftTvNoticeCallback giftTvNoticeCallback;
    private StatusCallback statusCallback;
    private PopularityCallback popularityCallback;
    private RoomEventCallback roomEventCallback;
    private DanmakuEventCallback danmakuEventCallback;
    private SpecialGiftCallback specialGiftCallback;
    private SysNoticeCallback sysNoticeCallback;
    private NotifyCallback notifyCallback;
    private DanmakuCommandCallback danmakuCommandCallback;

    @Override
    protected void onPopularity(ByteBuffer buffer) {
        // The int needs four bytes; a shorter body is ignored and its position is left unmoved.
        if (popularityCallback != null && buffer.remaining() >= 4) {
            // getInt reads in the buffer's own byte order and moves its position forward by four.
            popularityCallback.onPopularityChanged(buffer.getInt());
        }
    }

    @Override
    protected void onCommand(ByteBuffer buffer, int count) {
        // Capping at remaining() keeps buffer.get from throwing BufferUnderflowException when the
        // stated count exceeds the bytes left; for example, count 100 with 60 remaining reads 60.
        byte[] bytes = new byte[Math.min(count, buffer.remaining())];
        buffer.get(bytes);
        dispatch(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * Acknowledgement packets carry nothing this class passes on.
     */
    @Override
    protected void onAck() {
    }

    /** Hands one command text to the callback for its "cmd". */
    public void dispatch(String text) {
        String cmd;
        try {
            // fastjson reports bad JSON with an unchecked exception, so catching RuntimeException
            // below turns it into a null cmd.
            JSONObject json = JSONObject.parseObject(text);
            cmd = json == null ? null : json.getString("cmd");
        } catch (RuntimeException e) {
            cmd = null;
        }
        // The first name that matches with a non-null callback wins; for example, cmd "NOTICE"
        // with danmakuEventCallback null fails every test and reaches the command callback.
        if ("DANMAKU".equals(cmd) && danmakuEventCallback != null) {
            danmakuEventCallback.onDanmakuText(text);
        } else if ("DANMAKU_EVENT".equals(cmd) && danmakuEventCallback != null) {
            danmakuEventCallback.onDanmakuEvent(text);
        } else if ("NOTICE".equals(cmd) && danmakuEventCallback != null) {
            danmakuEventCallback.onNoticeText(text);
        } else if ("SYS_NOTICE".equals(cmd) && sysNoticeCallback != null) {
            sysNoticeCallback.onSysNoticeEvent(text);
        } else if ("SPECIAL_GIFT".equals(cmd) && specialGiftCallback != null) {
            specialGiftCallback.onSpecialGiftEvent(text);
        } else if ("GIFT_MAX".equals(cmd) && giftMaxNoticeCallback != null) {
            giftMaxNoticeCallback.onGiftMaxNoticeEvent(text);
        } else if ("GIFT_TV".equals(cmd) && giftTvNoticeCallback != null) {
            giftTvNoticeCallback.onGiftTvNoticeEvent(text);
        } else if ("NOTIFY".equals(cmd) && notifyCallback != null) {
            notifyCallback.onNotifyText(text);
        } else if ("ROOM".equals(cmd) && roomEventCallback != null) {
            roomEventCallback.onRoomEvent(text);
        } else if ("STATUS".equals(cmd) && statusCallback != null) {
            statusCallback.onStatusChangeA(text);
        } else if (danmakuCommandCallback != null) {
            // This is reached for unknown names, a null cmd, or a known name whose callback is
            // null.
            danmakuCommandCallback.onDanmakuCommandText(text);
        }
    }

    /** Hands every callback to the one listener (null clears them all). */
    public void setListener(ControllerListenerE listener) {
        // The order of these calls has no effect; a later single setter call replaces just that
        // one callback.
        setGiftMaxNoticeCallback(listener);
        setGiftTvNoticeCallback(listener);
        setStatusCallback(listener);
        setPopularityCallback(listener);
        setRoomEventCallback(listener);
        setDanmakuEventCallback(listener);
        setSpecialGiftCallback(listener);
        setSysNoticeCallback(listener);
        setNotifyCallback(listener);
        setDanmakuCommandCallback(listener);
    }

    public void setGiftMaxNoticeCallback(GiftMaxNoticeCallback callback) {
        this.giftMaxNoticeCallback = callback;
    }

    public void setGiftTvNoticeCallback(GiftTvNoticeCallback callback) {
        this.giftTvNoticeCallback = callback;
    }

    public void setStatusCallback(StatusCallback callback) {
        this.statusCallback = callback;
    }

    public void setPopularityCallback(PopularityCallback callback) {
        this.popularityCallback = callback;
    }

    public void setRoomEventCallback(RoomEventCallback callback) {
        this.roomEventCallback = callback;
    }

    public void setDanmakuEventCallback(DanmakuEventCallback callback) {
        this.danmakuEventCallback = callback;
    }

    public void setSpecialGiftCallback(SpecialGiftCallback callback) {
        this.specialGiftCallback = callback;
    }

    public void setSysNoticeCallback(SysNoticeCallback callback) {
        this.sysNoticeCallback = callback;
    }

    public void setNotifyCallback(NotifyCallback callback) {
        this.notifyCallback = callback;
    }

    public void setDanmakuCommandCallback(DanmakuCommandCallback callback) {
        this.danmakuCommandCallback = callback;
    }
}
