/*
 * Holds one process-wide snapshot of client details: app id, version, channel, platform, SDK
 * level, device model and an extras object. It can turn the snapshot into JSON text or refill it
 * from JSON. getInstance builds the snapshot lazily from a ClientInfoSource, which setProvider
 * must have installed first; the Context is read only during that first build. Later calls return
 * the same object, so fromJson on it changes what every caller sees.
 */
package app.live.ui;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo2 {
    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * Source consulted only while the singleton is first built; replacing it afterwards does not
     * change the existing instance.
     */
    private static ClientInfoSource provider;
    private static ClientInfo2 instance;

    private String appId;
    private String appVersion;
    private String channel;
    private String platform;
    private int sdkInt;
    private JSONObject extras;
    private String deviceModel;

    public static ClientInfo2 getInstance(Context context) {
        if (instance == null) {
            if (provider == null) {
                // Reached when getInstance runs before setProvider, or after setProvider(null).
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
            }
            instance = new ClientInfo2();
            instance.appId = provider.getAppId();
            instance.appVersion = provider.getAppVersion();
            instance.channel = provider.getChannel();
            instance.extras = provider.buildExtras(context);
            // SDK level and model come from the running device, not from the provider.
            instance.sdkInt = Build.VERSION.SDK_INT;
            instance.deviceModel = Build.MODEL;
            instance.platform = StringDecoder.decode(new byte[]{});
        }
        return instance;
    }

    public static void setProvider(ClientInfoSource provider) {
        ClientInfo2.provider = provider;
    }


    public interface ClientInfoSource {
        JSONObject buildExtras(Context context);

        String getChannel();

        String getAppId();

        String getAppVersion();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void fromJson(JSONObject json) throws JSONException {
        // Each opt call tolerates a missing key: strings become empty text, the int becomes 0 and
        // extras becomes null.
        appId = json.optString(StringDecoder.decode(new byte[]{}));
        appVersion = json.optString(StringDecoder.decode(new byte[]{}));
        channel = json.optString(StringDecoder.decode(new byte[]{}));
        platform = json.optString(StringDecoder.decode(new byte[]{}));
        sdkInt = json.optInt("");
        extras = json.optJSONObject(StringDecoder.decode(new byte[]{}));
        deviceModel = json.optString(StringDecoder.decode(new byte[]{}));
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getExtrasSummary() {
        return extras.optString("") + "" + extras.optString("");
    }

    public String toJsonString() throws Exception {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{}), appId);
        json.put(StringDecoder.decode(new byte[]{}), appVersion);
        json.put(StringDecoder.decode(new byte[]{}), channel);
        json.put(StringDecoder.decode(new byte[]{}), platform);
        json.put("", sdkInt);
        json.put(StringDecoder.decode(new byte[]{}), extras);
        json.put(StringDecoder.decode(new byte[]{}), deviceModel);
        // With the DebugConfig2 debug flag on, the same JSON is also logged before it is returned.
        if (DebugConfig2.getInstance().debug) LogUtil.info(StringDecoder.decode(new byte[]{}), JsonUtils2.stringify(json));
        return JsonUtils2.stringify(json);
    }
}
