package app.live.ui;

import android.content.Context;

import com.bilibili.lib.account.subscribe.Topic;
import com.bilibili.lib.passport.OAuthInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in stand-in: the account service can't be had, so there is no real sign-in. The app
 * starts signed out; a test or try signs in through this stand-in's own state with
 * {@link #signIn(long, String, UserInfo)} and out with {@link #logout()}. Listeners subscribed
 * to a topic hear SIGN_IN / SIGN_OUT. The fetch methods answer the stored account.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private final Map<Topic, List<AccountListener>> listeners = new EnumMap<>(Topic.class);
    private volatile long mid;
    private volatile String accessKey;
    private volatile UserInfo userInfo;
    private volatile boolean vip;
    private volatile CookieConfig cookieConfig;
    private volatile long signedInAt;

    private AccountManager() {
        for (Topic topic : Topic.values()) {
            listeners.put(topic, new CopyOnWriteArrayList<AccountListener>());
        }
    }

    public static AccountManager get(Context context) {
        return INSTANCE;
    }

    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public static AccountManager from(Context context) {
        return INSTANCE;
    }

    public void signIn(long mid, String accessKey, UserInfo userInfo) {
        this.signedInAt = System.currentTimeMillis();
        this.mid = mid;
        this.accessKey = accessKey;
        this.userInfo = userInfo;
        SessionTokenStore.setToken(accessKey);
        publish(Topic.SIGN_IN);
    }

    /** Keeps the account info the code fetched for the signed-in user. */
    public void saveAccountInfo(UserInfo info) {
        this.userInfo = info;
    }

    public void logout() {
        boolean wasIn = isLoggedIn();
        mid = 0;
        accessKey = null;
        userInfo = null;
        vip = false;
        cookieConfig = null;
        SessionTokenStore.clearToken();
        if (wasIn) {
            publish(Topic.SIGN_OUT);
        }
    }

    public void clear() {
        logout();
    }

    public OAuthInfo getOAuthInfo() {
        return isLoggedIn() ? new OAuthInfo(mid, accessKey) : null;
    }

    public boolean isLoggedIn() {
        return accessKey != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isActive() {
        return isLoggedIn();
    }

    public boolean isVip() {
        return isLoggedIn() && vip;
    }

    public boolean isRestricted() {
        return false;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccessToken() {
        return accessKey;
    }

    public String getToken() {
        return accessKey;
    }

    /** When the access token was given: at sign-in. */
    public long getStartTime() {
        return signedInAt;
    }

    /** When the access token runs out: the stand-in's tokens don't. */
    public long getEndTime() {
        return Long.MAX_VALUE;
    }

    /** A token is held and in its time. */
    public boolean isValid() {
        long now = System.currentTimeMillis();
        return isLoggedIn() && now >= signedInAt && now < getEndTime();
    }

    public long getMid() {
        return mid;
    }

    public long getUserId() {
        return mid;
    }

    public long getUid() {
        return mid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return userInfo;
    }

    public UserInfo getAccountInfo() {
        return userInfo;
    }

    /** The signed-in user's level, 0 when signed out. */
    public int getLevel(Context context) {
        return userInfo == null ? 0 : userInfo.levelInfo;
    }

    public UserInfo getAccount() {
        return userInfo;
    }

    public UserInfo fetchUser() {
        return userInfo;
    }

    public UserInfo fetchUserInfo() {
        return userInfo;
    }

    public UserInfo loadUser() {
        return userInfo;
    }

    public UserInfo requestAccountInfo() {
        return userInfo;
    }

    public void sync() {
    }

    public void refresh() {
    }

    public CookieConfig getCookieConfig() {
        return cookieConfig;
    }

    public void clearCookieConfig() {
        cookieConfig = null;
    }

    public void subscribe(AccountListener listener, Topic... topics) {
        for (Topic topic : topics) {
            List<AccountListener> list = listeners.get(topic);
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unsubscribe(AccountListener listener, Topic... topics) {
        for (Topic topic : topics) {
            listeners.get(topic).remove(listener);
        }
    }

    public void register(AccountListener listener, Topic... topics) {
        subscribe(listener, topics);
    }

    public void unregister(AccountListener listener, Topic... topics) {
        unsubscribe(listener, topics);
    }

    public void addListener(AccountListener listener) {
        subscribe(listener, Topic.values());
    }

    private void publish(Topic topic) {
        for (AccountListener listener : new ArrayList<>(listeners.get(topic))) {
            listener.onAccountChanged(topic);
        }
    }

    /** The signed-in user's name, null when signed out. */
    public String getUserName() {
        UserInfo info = userInfo;
        return info == null ? null : info.name;
    }

    /** How many series the signed-in user follows (0 when signed out). */
    public long getFollowCount() {
        UserInfo info = userInfo;
        return info == null ? 0 : info.followCount;
    }

    public boolean isFollowing() {
        return getFollowCount() > 0;
    }
}
