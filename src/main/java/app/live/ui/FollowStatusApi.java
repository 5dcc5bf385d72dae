package app.live.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.bilibililive.im.entity.ChatGroup;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.Request;
import okhttp3.Response;

/** The chat's HTTP API, called on the caller's thread. */
public final class FollowStatusApi {
    private FollowStatusApi() {
    }

    /** The chat server's address list: {"data": [{"ip": ..., "port": ...}]}. */
    public static JSONObject getInstance() {
        Request request = new Request.Builder().url("https://api.im.example/im/server/list").build();
        try (Response response = ServiceLocator.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("server list: HTTP " + response.code());
            }
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A group's info: GET /im/group/info?group_id= (path made from the name), its "data". */
    public static ChatGroup fetchGroup(long groupId) throws IOException {
        Request request = new Request.Builder().url("https://api.im.example/im/group/info?group_id=" + groupId).build();
        try (Response response = ServiceLocator.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("group info: HTTP " + response.code());
            }
            return JSON.parseObject(response.body().string()).getObject("data", ChatGroup.class);
        }
    }
}
