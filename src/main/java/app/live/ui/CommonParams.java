/*
 * Adds common query parameters to outgoing OkHttp requests. intercept records the request's full
 * URL and host, then hands the request to the base builder. addParams reads those two fields to
 * pick extra parameters by URL prefix, on top of source, app version, a formatted current time and
 * the access key. The version string is built once from package info and cached, and applyParams
 * forwards only the URL and request builder to the base class.
 */
package app.live.ui;

import okhttp3.Request;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class CommonParams extends BaseUriBuilder {
    public static final String defaultKey = StringDecoder.decode(new byte[]{});
    public static final int fallbackVersionCode = 1;
    /**
     * Volatile so the double-checked read in getAppVersion sees a fully built string.
     */
    private volatile String appVersionKey;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.getDefault());
    protected String host;
    protected String url;

    /**
     * Joins version name and code with a dot, so name 2.1 with code 210 gives 2.1.210; it is
     * computed once under the instance lock.
     */
    private String getAppVersion() {
        if (this.appVersionKey == null) {
            synchronized (this) {
                if (this.appVersionKey == null) {
                    this.appVersionKey = getVersionName(AppContextHolder.getApplication()) + "." + getVersionCode(AppContextHolder.getApplication());
                }
            }
        }
        return this.appVersionKey;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return StringDecoder.decode(new byte[]{});
        }
    }

    /**
     * Falls back to 1, the same value as fallbackVersionCode, when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    @Override
    public final synchronized Request intercept(Request request) {
        // Synchronized so one request's url and host are not overwritten by another's while this
        // call runs; addParams reads both fields.
        this.url = request.url().toString();
        this.host = request.url().host();
        return super.intercept(request);
    }

    @Override
    protected void addParams(Map<String, String> queries) {
        // By default a whole-second timestamp is added and device info is not; the URL branches
        // below may flip either flag.
        boolean addTimestamp = true, addDeviceInfo = false;
        super.addParams(queries);
        queries.put("src", AppInfo.getSource());
        queries.put(StringDecoder.decode(new byte[]{}), getAppVersion());
        queries.put(StringDecoder.decode(new byte[]{}), this.dateFormat.format(Long.valueOf(System.currentTimeMillis())));
        String key = AccountManager.get(AppContextHolder.getApplication()).getAccessKey();
        UserInfo userInfo = AccountManager.get(AppContextHolder.getApplication()).getUserInfo();
        if (!TextUtils.isEmpty(key)) {
            queries.put(StringDecoder.decode(new byte[]{}), key);
        }
        // The URL prefix decides which extra parameters the request gets
        if (this.url.startsWith(StringDecoder.decode(new byte[]{}))
                || this.url.startsWith(StringDecoder.decode(new byte[]{}))
                || this.url.startsWith(StringDecoder.decode(new byte[]{}))
                || this.url.startsWith(StringDecoder.decode(new byte[]{}))) {
            // The prefix checks form one if-else chain, so only the first matching group applies;
            // this group adds one fixed pair and keeps the timestamp.
            queries.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else if (this.url.startsWith(StringDecoder.decode(new byte[]{}))
                || this.url.startsWith(StringDecoder.decode(new byte[]{}))) {
            // Here device info depends on StringUtils3.isEqual comparing the host with a literal,
            // and the timestamp stays on.
            addDeviceInfo = !StringUtils3.isEqual(this.host, "");
        } else if (this.url.startsWith(StringDecoder.decode(new byte[]{}))) {
            queries.put("act", StringDecoder.decode(new byte[]{}));
        } else if (this.url.startsWith(StringDecoder.decode(new byte[]{}))
                || this.url.startsWith(StringDecoder.decode(new byte[]{}))
                || this.url.startsWith(StringDecoder.decode(new byte[]{}))
                || this.url.startsWith(StringDecoder.decode(new byte[]{}))) {
            // These prefixes drop the timestamp and add device info.
            addTimestamp = false;
            addDeviceInfo = true;
        } else if (this.url.startsWith(StringDecoder.decode(new byte[]{}))) {
            // A single prefix that gets the same treatment as the group above.
            addTimestamp = false;
            addDeviceInfo = true;
        }
        if (addTimestamp) {
            // Dividing and then multiplying by 1000 drops the milliseconds but keeps millisecond
            // units: 12345678 becomes 12345000.
            queries.put("", String.valueOf(System.currentTimeMillis() / 1000 * 1000));
        }
        if (addDeviceInfo) {
            queries.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            // The device id is added only when the application is available and the id is
            // non-empty.
            if (AppContextHolder.getApplication() != null) {
                String buvid = DeviceUtils.getBuvid(AppContextHolder.getApplication());
                if (!TextUtils.isEmpty(buvid))
                    queries.put(StringDecoder.decode(new byte[]{}), buvid);
            }
            // The token entry is removed when a certain key is already present, when no user info
            // exists, or when its token is empty; otherwise it is set to the user's token.
            if (queries.containsKey(StringDecoder.decode(new byte[]{})) || userInfo == null || TextUtils.isEmpty(userInfo.token)) {
                queries.remove("");
            } else {
                queries.put("", userInfo.token);
            }
        }
    }

    @Override
    protected void applyParams(HttpUrl url, RequestBody body, Request.Builder builder) {
        // Only the URL and the builder reach the base class; the body argument is not used here.
        super.applyUrlParams(url, builder);
    }
}
