package app.live.ui;

import android.content.Context;

/** Stand-in for the sign-in library's stored account info: here, the signed-in account's access key. */
public class AppInfoProvider {
    private final Context context;

    public AppInfoProvider(Context context) {
        this.context = context;
    }

    public String getInfo() {
        return AccountManager.getInstance(context).getAccessKey();
    }
}
