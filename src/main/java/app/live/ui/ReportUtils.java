/*
 * Assembles feedback reports from device, account and app details and submits them through
 * PublishApi.submitFeedback. buildDeviceInfo produces the shared details block, which
 * buildReportHeader and buildReportPrefix wrap into titles for reportDefault and
 * reportWithMessage; both go through sendReport. Submission is asynchronous and its outcome is
 * only written to the log, so callers get no result.
 */
package app.live.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bilibili.okretro.GeneralResponse;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import tv.danmaku.android.log.BLog;

public class ReportUtils {
    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * The vid passed by reportWithMessage becomes the action number placed between the device
     * details and the caller's title.
     */
    private static String buildReportPrefix(int action, String s) {
        return StringDecoder.decode(new byte[]{}).concat(buildDeviceInfo()).concat(StringDecoder.decode(new byte[]{})).concat(String.valueOf(action)).concat(StringDecoder.decode(new byte[]{})).concat(s);
    }

    private static String getAppVersion(Context context) {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = StringDecoder.decode(new byte[]{});
        // If the package lookup fails, the decoded default set above is returned instead of a
        // version name.
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;

            return version;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static void reportDefault() {
        // This report is sent with vid -1 and priority 2, while reportWithMessage uses priority 6.
        sendReport(-1, 2, buildReportHeader(), StringDecoder.decode(new byte[]{}));
    }

    public static void sendReport(int vid, int priority, String title, String content) {
        // The callback only logs success or failure; nothing is retried or passed back to the
        // caller.
        ApiCallback<GeneralResponse<List<Void>>> apiCallback = new ApiCallback<GeneralResponse<List<Void>>>() {
            @Override
            public void onSuccess(GeneralResponse<List<Void>> result) {
                BLog.d(StringDecoder.decode(new byte[]{}));
            }

            @Override
            public void onError(Throwable t) {
                BLog.d(StringDecoder.decode(new byte[]{}));
            }
        };
        PublishApi.submitFeedback(vid, priority, title, content, apiCallback);
    }

    public static void reportWithMessage(int vid, String title, String content) {
        sendReport(vid, 6, buildReportPrefix(vid, title), content);
    }

    private static String buildReportHeader() {
        return StringDecoder.decode(new byte[]{}) + buildDeviceInfo();
    }

    private static String buildDeviceInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}));
        // The device name is added only when an application context exists and the name is
        // non-empty.
        if (AppContextHolder.getApplication() != null) {
            String device = DeviceUtils.getDeviceName(AppContextHolder.getApplication());
            if (!TextUtils.isEmpty(device)) {
                sb.append(StringDecoder.decode(new byte[]{})).append(device);
            }
        }
        sb.append(StringDecoder.decode(new byte[]{})).append(AccountManager.getInstance(AppContextHolder.getApplication()).getUserId());
        sb.append(StringDecoder.decode(new byte[]{})).append(AppInfo.getAppId());
        sb.append(StringDecoder.decode(new byte[]{})).append(AppInfo.getBuildNumber());
        sb.append(StringDecoder.decode(new byte[]{})).append(AppInfo.getChannel());
        sb.append(StringDecoder.decode(new byte[]{}));
        sb.append(StringDecoder.decode(new byte[]{}))
                .append(AppInfo.getModel());
        sb.append(StringDecoder.decode(new byte[]{})).append(new SimpleDateFormat(StringDecoder.decode(new byte[]{}), Locale.getDefault()).format(System.currentTimeMillis()));
        // Dividing by 1000 and then multiplying drops the milliseconds, so 12345 becomes 12000.
        sb.append("").append(String.valueOf(System.currentTimeMillis() / 1000 * 1000));
        sb.append(StringDecoder.decode(new byte[]{}));
        // The version entry joins the package version name and the build number with a dot.
        sb.append(StringDecoder.decode(new byte[]{})).append(getAppVersion(AppContextHolder.getApplication())).append(".").append(AppInfo.getBuildNumber());
        return sb.toString();
    }
}
