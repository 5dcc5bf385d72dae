package app.live.ui;

import android.content.Context;

import com.bilibili.lib.account.subscribe.Topic;

/** The web session's account listener: when the account signs out, the web pages' cookies and settings are cleared. */
public class DefaultAccountListener implements AccountListener {
    private final Context context;

    public DefaultAccountListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onAccountChanged(Topic topic) {
        if (topic == Topic.SIGN_OUT) {
            WebSessionHelper.createClearCookiesTask(context);
        }
    }
}
