/*
 * Talks to the chat server in two ways. The synchronous methods build OkHttp requests by hand on
 * the shared client. In that path, call posts form pairs and parses the body as JSON, data adds
 * the code check and returns the data object, and each public method picks one of the two. All of
 * these throw IOException for a non-2xx status or a missing body. The queued methods go through
 * the Retrofit Service interface and hand the answer to the given callback.
 */
package app.live.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.im.entity.ChatGroup;
import com.bilibili.bilibililive.im.entity.JoinApply;
import com.bilibili.bilibililive.im.entity.LimitStatusModel;
import com.bilibili.bilibililive.im.entity.NewGroupInfo;
import com.bilibili.bilibililive.im.entity.PushCardModel;
import com.bilibili.bilibililive.im.entity.SignResult;
import com.bilibili.okretro.GeneralResponse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import okhttp3.FormBody;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat's HTTP API. The static calls run on the caller's thread and give the answer's "data"
 * (a code other than 0 throws BiliApiException), or the whole answer where the caller reads its code;
 * the ones with a LiveApiCallback are queued. Paths are made from the method names.
 */
public final class FollowStatusApi {
    private FollowStatusApi() {
    }

    /** The chat server's address list: {"data": [{"ip": ..., "port": ...}]}. */
    public static JSONObject getInstance() {
        // The signature declares no IOException, so a failed request is rethrown as
        // UncheckedIOException. The answer is returned whole, with no code check.
        Request request = new Request.Builder().url("https://api.im.example/im/server/list").build();
        // try-with-resources closes the response and its body on every path, including the throws.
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
        // groupId is a long, so it goes into the query string as plain digits and needs no
        // encoding.
        Request request = new Request.Builder().url("https://api.im.example/im/group/info?group_id=" + groupId).build();
        try (Response response = ServiceLocator.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("group info: HTTP " + response.code());
            }
            JSONObject answer = JSON.parseObject(response.body().string());
            // fastjson's getIntValue reads a missing code as 0, so an answer without a code passes
            // and its data is returned.
            if (answer.getIntValue("code") != 0) {
                throw new BiliApiException(answer.getIntValue("code"), answer.getString("message"));
            }
            return answer.getObject("data", ChatGroup.class);
        }
    }

    /**
     * Retrofit declarations for the queued calls. Their paths begin with a slash, so they resolve
     * against the host of the Retrofit instance that ServiceLocator provides.
     */
    interface Service {
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/im/group/create_by_id")
        ApiCall<GeneralResponse<JSONObject>> createGroup(@retrofit2.http.Field("group_id") long groupId);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/im/group/apply_join")
        ApiCall<GeneralResponse<JoinApply>> applyJoin(@retrofit2.http.Field("group_id") long groupId);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/im/group/sign")
        ApiCall<GeneralResponse<SignResult>> sign(@retrofit2.http.Field("uid") long userId, @retrofit2.http.Field("group_id") long groupId);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/im/user/check_limit")
        ApiCall<GeneralResponse<LimitStatusModel>> checkUserLimit(@retrofit2.http.Field("uid") long userId);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/im/user/limit_status")
        ApiCall<GeneralResponse<LimitStatusModel>> queryLimitStatus(@retrofit2.http.Field("uid") long userId);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("/im/push/cards")
        ApiCall<GeneralResponse<PushCardModel>> getPushCards(@retrofit2.http.Field("room_id") long roomId, @retrofit2.http.Field("uid") long userId);

        @retrofit2.http.GET("/im/app/news")
        ApiCall<GeneralResponse<com.bilibili.bilibililive.im.entity.AppNews>> fetchAppNews();

        @retrofit2.http.GET("/im/overview")
        ApiCall<GeneralResponse<JSONObject>> fetchOverview();
    }

    /**
     * form holds name and value pairs in turn, so ("a","1","b","2") posts a=1&b=2. The loop runs
     * only while a value follows its name, so an odd last element is dropped. With three elements
     * only i = 0 runs, because at i = 2 the test 2 + 1 < 3 fails.
     */
    private static JSONObject call(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Every request made through call is a POST, even one with no fields, which sends an empty
        // form.
        Request request = new Request.Builder().url("https://api.im.example" + path).post(body.build()).build();
        try (Response response = ServiceLocator.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException(path + ": HTTP " + response.code());
            }
            return JSON.parseObject(response.body().string());
        }
    }

    private static JSONObject data(String path, String... form) throws IOException {
        JSONObject answer = call(path, form);
        // Any nonzero code, including an error carried in an HTTP 200 answer, becomes a
        // BiliApiException with the server's message.
        if (answer.getIntValue("code") != 0) {
            throw new BiliApiException(answer.getIntValue("code"), answer.getString("message"));
        }
        JSONObject data = answer.getJSONObject("data");
        // An answer with code 0 but no data object yields an empty JSONObject, so callers never
        // get null. createGroup then maps such an answer to a NewGroupInfo with its fields left at
        // their defaults.
        return data == null ? new JSONObject() : data;
    }

    /**
     * Joins the ids with commas and no spaces, so [3, 5, 8] becomes "3,5,8".
     */
    private static String ids(List<Long> ids) {
        StringBuilder text = new StringBuilder();
        for (Long id : ids) {
            // The comma goes before every id but the first, which is detected by whether anything
            // has been written yet.
            text.append(text.length() == 0 ? "" : ",").append(id);
        }
        return text.toString();
    }

    /**
     * All four ids go as form fields, with the user ids joined into one uids field.
     */
    public static JSONObject fetchGroupMemberInfos(List<Long> userIds, long ownerId, long roomId, long groupId) throws IOException {
        return data("/im/group/member/infos", "uids", ids(userIds), "owner_id", String.valueOf(ownerId),
                "room_id", String.valueOf(roomId), "group_id", String.valueOf(groupId));
    }

    public static JSONObject updateGroupInfo(long groupId, String title, String notice, String cover) throws IOException {
        return data("/im/group/update", "group_id", String.valueOf(groupId), "title", title, "notice", notice, "cover", cover);
    }

    public static NewGroupInfo createGroup(String title, int type, int memberLimit, String cover, String notice) throws IOException {
        return data("/im/group/create", "title", title, "type", String.valueOf(type), "member_limit", String.valueOf(memberLimit),
                "cover", cover, "notice", notice).toJavaObject(NewGroupInfo.class);
    }

    public static JSONObject fetchGroupMembers(long groupId) throws IOException {
        return data("/im/group/members", "group_id", String.valueOf(groupId));
    }

    public static JSONObject fetchUsers(List<Long> userIds) throws IOException {
        return data("/im/users", "uids", ids(userIds));
    }

    /**
     * addGroupMembers, quitGroup and dismissGroup return the whole answer through call, with no
     * code check, so the caller must read the code itself. Here userIds is taken as already-joined
     * text, unlike in fetchUsers.
     */
    public static JSONObject addGroupMembers(long groupId, String userIds) throws IOException {
        return call("/im/group/members/add", "group_id", String.valueOf(groupId), "uids", userIds);
    }

    public static JSONObject quitGroup(long groupId) throws IOException {
        return call("/im/group/quit", "group_id", String.valueOf(groupId));
    }

    public static JSONObject dismissGroup(long groupId) throws IOException {
        return call("/im/group/dismiss", "group_id", String.valueOf(groupId));
    }

    /** Makes the group of a live room; the answer's data holds the group. */
    public static void createGroup(long groupId, LiveApiCallback callback) {
        ServiceLocator.get(Service.class).createGroup(groupId).enqueue(callback);
    }

    public static void applyJoin(long groupId, LiveApiCallback callback) {
        ServiceLocator.get(Service.class).applyJoin(groupId).enqueue(callback);
    }

    public static void sign(long userId, long groupId, LiveApiCallback callback) {
        ServiceLocator.get(Service.class).sign(userId, groupId).enqueue(callback);
    }

    public static void checkUserLimit(long userId, LiveApiCallback<LimitStatusModel> callback) {
        ServiceLocator.get(Service.class).checkUserLimit(userId).enqueue(callback);
    }

    public static void queryLimitStatus(long userId, LiveApiCallback<LimitStatusModel> callback) {
        ServiceLocator.get(Service.class).queryLimitStatus(userId).enqueue(callback);
    }

    /** The cards (rooms, videos, paintings...) a room's chat shows its followers. */
    public static void getPushCards(long roomId, long userId, LiveApiCallback<PushCardModel> callback) {
        ServiceLocator.get(Service.class).getPushCards(roomId, userId).enqueue(callback);
    }

    /** The chat home's news banner. */
    public static void fetchAppNews(LiveApiCallback<com.bilibili.bilibililive.im.entity.AppNews> callback) {
        ServiceLocator.get(Service.class).fetchAppNews().enqueue(callback);
    }

    /** The chat's overview counts. */
    public static void fetchOverview(LiveApiCallback<JSONObject> callback) {
        ServiceLocator.get(Service.class).fetchOverview().enqueue(callback);
    }

    /** The groups the user was invited to and hasn't joined: the answer's data. */
    public static JSONObject fetchUnjoinedGroups() throws IOException {
        // No form fields are passed, so this posts an empty body.
        return data("/im/group/unjoined");
    }

    public static void updateMuteStatus(boolean mute) throws IOException {
        // true is sent as "1" and false as "0". The returned data is discarded, so only a failure,
        // thrown as an exception, reaches the caller.
        data("/im/config/mute", "mute", mute ? "1" : "0");
    }
}
