/*
 * Collects device and app version details once into a read-only map and builds URL query strings
 * from reporting values and the device model. init must run before getInfo, which throws until the
 * map exists; the query builders don't depend on init and read ReportManager2 and Build directly.
 */
package app.live.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回客户端信息
 */
public class ClientInfo {

    /**
     * Null until init runs; afterwards it holds an unmodifiable view, and a later init call
     * replaces it with a fresh map.
     */
    private static Map<String, String> info;

    // 双重 URL 编码
    private static String encode(String s) {
        // Encodes twice, so percent signs from the first pass are escaped again: "Pixel 7" becomes
        // "Pixel%207" and then "Pixel%25207".
        return Uri.encode(Uri.encode(s));
    }

    public static Map<String, String> getInfo() {
        if (info == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        return info;
    }

    public static void init(@NonNull Context context) {
        Map<String, String> map = new HashMap();
        map.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        map.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        String k = StringDecoder.decode(new byte[]{});
        // The same local is reused for the OS release, manufacturer, brand and model, each falling
        // back to a decoded default when the Build field is null.
        String version = Build.VERSION.RELEASE == null ? StringDecoder.decode(new byte[]{}) : Build.VERSION.RELEASE;
        map.put(k, version);
        k = StringDecoder.decode(new byte[]{});
        version = Build.MANUFACTURER == null ? StringDecoder.decode(new byte[]{}) : Build.MANUFACTURER;
        map.put(k, version);
        k = StringDecoder.decode(new byte[]{});
        version = Build.BRAND == null ? StringDecoder.decode(new byte[]{}) : Build.BRAND;
        map.put(k, version);
        k = StringDecoder.decode(new byte[]{});
        version = Build.MODEL == null ? StringDecoder.decode(new byte[]{}) : Build.MODEL;
        map.put(k, version);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put(StringDecoder.decode(new byte[]{}), packageInfo.versionName);
            map.put(StringDecoder.decode(new byte[]{}), Integer.toString(packageInfo.versionCode));
        } catch (NameNotFoundException e) {
            Logger2.error(LogTags.TAG, StringDecoder.decode(new byte[]{}), e);
        }
        info = Collections.unmodifiableMap(map);
    }

    private static void appendCommonParams(@NonNull StringBuilder builder) {
        ReportManager2 reportManager = ReportManager2.getInstance();
        // Produces three key=value pairs joined by ampersands with no trailing one; the two
        // reporting values are appended without encoding.
        builder.append(StringDecoder.decode(new byte[]{})).append("=").append(reportManager.getPrimaryValue()).append("&");
        builder.append(StringDecoder.decode(new byte[]{})).append("=").append(reportManager.getSecondaryValue()).append("&");
        builder.append(StringDecoder.decode(new byte[]{})).append("=").append(StringDecoder.decode(new byte[]{}));
    }

    public static String buildDeviceQuery() {
        StringBuilder builder = new StringBuilder();
        appendCommonParams(builder);
        // The separator is added here because appendCommonParams ends without one.
        builder.append("&");
        builder.append(StringDecoder.decode(new byte[]{})).append("=").append(encode(Build.MODEL));
        return builder.toString();
    }

    public static String buildBaseQuery() {
        StringBuilder builder = new StringBuilder();
        appendCommonParams(builder);
        return builder.toString();
    }
}
