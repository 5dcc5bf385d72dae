package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.im.business.model.ServerIPModel;

import java.util.List;

/**
 * The chat session's state for the signed-in user, kept in the chat's preferences: the chat
 * server's addresses, the sign-in token and session key, the message and relation sequence numbers,
 * and whether the session was ended by the server (kicked out).
 */
public class AccountStore {
    private static volatile String skey;
    private final Context context;

    private AccountStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The running application's store, as ChatDataManager opens the running application's database. */
    public static AccountStore from(Context context) {
        Context running = AppContextHolder.get();
        return new AccountStore(running != null ? running : context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("im_account", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(context);
    }

    /** Forgets the session of the user who signed out. */
    public static void clearAll() {
        skey = null;
        prefs(AppContextHolder.get()).edit().clear().apply();
    }

    public static String getSkey() {
        return skey;
    }

    public void setSkey(String key) {
        skey = key;
    }

    public long getMid() {
        return AccountManager.from(context).getMid();
    }

    public String getAccessKey() {
        return AccountManager.from(context).getAccessKey();
    }

    /** The token the last sign-in gave, to sign in again with. */
    public String getToken() {
        return prefs().getString("next_token", null);
    }

    public void setNextToken(String token) {
        prefs().edit().putString("next_token", token).apply();
    }

    /** Whether the answer to the sign-in is for the signed-in user. */
    public boolean checkUid(long uid) {
        return uid == getMid();
    }

    public boolean hasServerIps() {
        return getServerIpModel() != null;
    }

    public void saveServerIps(List<ServerIPModel> ips) {
        prefs().edit().putString("server_ips", JSON.toJSONString(ips)).apply();
    }

    /** The first of the saved chat server addresses. */
    public ServerIPModel getServerIpModel() {
        String json = prefs().getString("server_ips", null);
        List<ServerIPModel> ips = json == null ? null : JSON.parseArray(json, ServerIPModel.class);
        return ips == null || ips.isEmpty() ? null : ips.get(0);
    }

    public String getHost() {
        return getServerIpModel().getIp();
    }

    public int getPort() {
        return getServerIpModel().getPort();
    }

    /** The sequence number of the last message received. */
    public long getLastSeqno() {
        return prefs().getLong("last_seqno", 0);
    }

    public void setLastSeqno(long seqno) {
        prefs().edit().putLong("last_seqno", seqno).apply();
    }

    /** The sequence number the last sync reached: messages up to it have arrived. */
    public void setSyncSeqno(long seqno) {
        if (seqno > getLastSeqno()) {
            setLastSeqno(seqno);
        }
    }

    public void setSyncPending(boolean pending) {
        prefs().edit().putBoolean("sync_pending", pending).apply();
    }

    public long getRelationSeqno() {
        return prefs().getLong("relation_seqno", 0);
    }

    public void setRelationSeqno(long seqno) {
        prefs().edit().putLong("relation_seqno", seqno).apply();
    }

    /**
     * The server ended the session (another device signed in): set true when kicked out, false
     * when the connection is made again by the user. No new connection is made while it is set.
     */
    public void setLoggedIn(boolean loggedOut) {
        prefs().edit().putBoolean("logged_out", loggedOut).apply();
    }

    public boolean isLoggedOut() {
        return prefs().getBoolean("logged_out", false);
    }
}
