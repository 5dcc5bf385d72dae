package app.live.ui;

import android.content.Context;

/** The distribution channel this build reports. */
public final class ChannelProvider {
    private ChannelProvider() {
    }

    public static String getChannel(Context context) {
        return AppInfo.getChannel();
    }
}
