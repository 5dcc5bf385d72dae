package app.live.ui;

import com.bilibili.lib.account.subscribe.Topic;

/** Told by AccountManager when the account signs in or out. */
public interface AccountListener {
    void onAccountChanged(Topic topic);
}
