package app.live.ui;

import android.content.Context;

import org.json.JSONObject;

/** This program's identity as the media resolvers quote it (see {@link ClientInfo2}): app id, channel and version from {@link AppInfo}. */
public class AppClientInfo implements ClientInfo2.ClientInfoSource {

    @Override
    public JSONObject buildExtras(Context context) {
        return new JSONObject();
    }

    @Override
    public String getChannel() {
        return AppInfo.getChannel();
    }

    @Override
    public String getAppId() {
        return String.valueOf(AppInfo.getAppId());
    }

    @Override
    public String getAppVersion() {
        return AppInfo.getVersionName();
    }
}
