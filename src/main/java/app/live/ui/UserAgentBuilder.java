/*
 * Joins decoded separator strings with the device id, account mid, device model, app id, channel,
 * OS version, a formatted current time, a whole-second timestamp and the app version into one
 * string. Every piece comes from static helpers, so the result reflects global state at the moment
 * of the call.
 */
package app.live.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 用户代理构建器
 * 拼接设备、账号与应用信息的字符串
 */
public class UserAgentBuilder {
    private static final String TAG_LABEL = StringDecoder.decode(new byte[]{});

    /**
     * 构建包含设备、账号与应用信息的字符串
     * @return 拼接后的字符串
     */
    public static String buildUserAgent() {
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append(StringDecoder.decode(new byte[]{}));
        
        // The device id and its label are appended only when an application is available and the
        // id is non-empty; otherwise both are left out.
        if (AppContextHolder.getApplication() != null) {
            String deviceId = DeviceUtils.getDeviceId(AppContextHolder.getApplication());
            if (!TextUtils.isEmpty(deviceId)) {
                userAgentBuilder.append(StringDecoder.decode(new byte[]{})).append(deviceId);
            }
        }
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{}))
                .append(AccountManager.getInstance(AppContextHolder.getApplication()).getMid());
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{})).append(AppInfo.getDeviceModel());
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{})).append(AppInfo.getAppId());
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{})).append(AppInfo.getChannel());
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{}));
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{})).append(AppInfo.getOsVersion());
        
        // The pattern string is decoded at each call, and formatting uses the default locale, so
        // the text can differ between devices.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.getDefault());
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{}))
                .append(dateFormatter.format(System.currentTimeMillis()));
        
        // Integer division drops the milliseconds and multiplying restores the scale, so 12345
        // becomes 12000; the clock is read separately from the formatted time above, so the two
        // can fall on different seconds.
        userAgentBuilder.append("").append(String.valueOf((System.currentTimeMillis() / 1000) * 1000));
        
        userAgentBuilder.append(StringDecoder.decode(new byte[]{}));
        
        // The version name is followed by a dot and the app id, so version 1.2 with id 5 gives
        // 1.2.5.
        userAgentBuilder.append(StringDecoder.decode(new byte[]{}))
                .append(getAppVersion(AppContextHolder.getApplication()))
                .append(".").append(AppInfo.getAppId());
        
        return userAgentBuilder.toString();
    }

    /**
     * 获取应用版本
     * @param context 上下文
     * @return 版本名称
     */
    private static String getAppVersion(Context context) {
        // Looks up this app's own PackageInfo with no flags and returns its versionName; when the
        // package is not found, the decoded fallback is returned instead.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return StringDecoder.decode(new byte[]{});
        }
    }
}
