package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomHistoryMsg;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSendGift;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the messages the room's danmaku server pushes into the chat list's items. A chat line
 * (cmd DANMU_MSG) is {"info":[[meta...], text, [uid, uname, ...]]}; anything else is no chat line.
 */
public class DanmuParser {
    private static final String DANMU_MSG = "DANMU_MSG";

    /** The chat line in the message, or null; the anchor's own lines are marked as such. */
    public static ChatMessageSpans parse(String message, long anchorMid) {
        try {
            JSONObject json = new JSONObject(message);
            JSONArray info = json.optJSONArray("info");
            if (!DANMU_MSG.equals(json.optString("cmd")) || info == null) {
                return null;
            }
            ChatMessageSpans spans = new ChatMessageSpans();
            spans.content = info.optString(1);
            JSONArray user = info.optJSONArray(2);
            if (user != null) {
                spans.colorText = user.optString(1);
                spans.rank = anchorMid != 0 && user.optLong(0) == anchorMid ? 1 : 0;
            }
            return spans;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The chat lines of the room's history, oldest first, as the room's chat list shows them on entering. */
    public static List<LazyTextPair> parse(BiliLiveRoomHistoryMsg history, long anchorMid) {
        List<LazyTextPair> items = new ArrayList<>();
        if (history == null || history.mRooms == null) {
            return items;
        }
        for (com.alibaba.fastjson.JSONObject message : history.mRooms) {
            ChatMessageSpans item = parse(message.toJSONString(), anchorMid);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** A user's entry notice: {"cmd":..., "data":{"uid":.., "uname":..}} gives an item with the user's name, else null. */
    public static LazyTextPair parseDanmu(String message, long mid) {
        JSONObject data = data(message);
        if (data == null || data.optString("uname").isEmpty()) {
            return null;
        }
        ActionSpans item = new ActionSpans();
        item.name = data.optString("uname");
        return item;
    }

    /** A guard's entry notice: data {"uid", "uname", "guard_level"}; the signed-in user's own is highlighted. */
    public static LazyTextPair parseGuard(String message, long mid) {
        JSONObject data = data(message);
        if (data == null || data.optString("uname").isEmpty()) {
            return null;
        }
        PlainTextSpans item = new PlainTextSpans();
        item.text = data.optString("uname");
        item.userId = data.optLong("uid");
        item.iconType = data.optInt("guard_level");
        item.highlighted = mid != 0 && item.userId == mid;
        return item;
    }

    /** A gift notice: data holds the sent gift ({"uid", "uname", "giftId", "giftName", "num", "action", "rnd", ...}), else null. */
    public static GiftMessage parseGift(String message) {
        JSONObject data = data(message);
        if (data == null) {
            return null;
        }
        return GiftMessage.fromGift(com.alibaba.fastjson.JSON.parseObject(data.toString(), BiliLiveSendGift.class));
    }

    private static JSONObject data(String message) {
        try {
            return new JSONObject(message).optJSONObject("data");
        } catch (JSONException e) {
            return null;
        }
    }
}
