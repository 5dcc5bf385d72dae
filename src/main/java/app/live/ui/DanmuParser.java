package app.live.ui;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomHistoryMsg;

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
}
