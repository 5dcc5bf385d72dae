/*
 * Exposes remotely delivered settings as typed static getters, each reading one key from
 * ConfigStore with a fallback default. Boolean flags treat only the value 1 as on, while the
 * isSampled methods turn a configured rate into a per-device yes or no by comparing it with a
 * bucket derived from the device ID and cached for the process. init hands ConfigStore a context,
 * initTasks schedules a fetch on a background task, and isRefreshDue limits fetches to one per
 * five-minute window using lastRefreshMillis.
 */
package app.live.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.zip.Adler32;

import tv.danmaku.android.log.BLog;

public final class RemoteConfig {

    private static final String keyName = StringDecoder.decode(new byte[] {});
    /**
     * A value of -1 means the bucket has not been computed yet, and getSampleBucket fills it on
     * first use.
     */
    private static int cachedBucket = -1;
    /**
     * Zero means no fetch has happened in this process, which isRefreshDue treats as due;
     * otherwise it holds SystemClock.elapsedRealtime() at the last fetch.
     */
    private static long lastRefreshMillis = 0;

    /**
     * Only a stored 1 turns the flag on; 0, 2 or any other number, and a missing key (default 0),
     * all give false.
     */
    public static boolean isFlagA() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        return val == 1;
    }

    public static boolean isFlagB() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        return val == 1;
    }

    public static boolean isFlagC() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        return val == 1;
    }

    public static boolean isFlagD() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        return val == 1;
    }

    /**
     * Defaults to 1, so this flag is on unless a value other than 1 is stored.
     */
    public static boolean isFlagE() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 1);
        return val == 1;
    }

    public static boolean isFlagF() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 1);
        return val == 1;
    }

    /**
     * The stored value is a rate in thousandths: 0 is off, and any multiple of 1000 is on for
     * every device. Otherwise the device bucket modulo 1000 is compared with it, e.g. value 250
     * with bucket 123456 gives 456, which is above 250, so the result is false.
     */
    public static boolean isSampledG() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        if (val == 0) return false;
        if (val % 1000 == 0) return true;
        return getSampleBucket() % 1000 <= val;
    }

    public static boolean isFlagH() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 1);
        return val == 1;
    }

    public static boolean isFlagI() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        return val == 1;
    }

    public static long getExpireSeconds() {
        return ConfigStore.getInstance().getLong(StringDecoder.decode(new byte[] {}), 259200L);
    }

    public static int getLimitK() {
        return ConfigStore.getInstance().getInt(StringDecoder.decode(new byte[] {}), 10);
    }

    public static int getBatchSize() {
        return ConfigStore.getInstance().getInt(StringDecoder.decode(new byte[] {}), 5);
    }

    public static String getFallbackValue() {
        return ConfigStore.getInstance().getString(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
    }

    public static boolean isFlagN() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        return val == 1;
    }

    public static boolean isSampledO() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        if (val == 0) return false;
        if (val % 1000 == 0) return true;
        return getSampleBucket() % 1000 <= val;
    }

    public static boolean isFlagP() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 1);
        return val == 1;
    }

    /**
     * Reached only through the background task posted by initTasks. The timestamp is taken after
     * fetch returns, so the five-minute window counts from the end of the fetch call.
     */
    private static void refreshConfig() {
        if (isRefreshDue()) {
            ConfigStore.getInstance().fetch(AppInfo.getHost(), AppInfo.getVersionCode(), AppInfo.getToken());
            lastRefreshMillis = SystemClock.elapsedRealtime();
            BLog.dfmt(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), lastRefreshMillis);
        } else {
            BLog.d(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        }
    }

    // 基于设备 ID 的 Adler32 校验值计算稳定的分桶值
    private static int getSampleBucket() {
        // The result is cached in cachedBucket, so DeviceIds.get() and the checksum run once per
        // process, and every sampled getter compares against the same number.
        int bucket = cachedBucket;
        if (bucket == -1) {
            String deviceId = DeviceIds.get();
            Adler32 adler = new Adler32();
            adler.update(deviceId.getBytes());
            // Adler32.getValue() returns the 32-bit checksum in a long; the int cast can make it
            // negative, and Math.abs folds it back before the modulo checks.
            bucket = Math.abs((int) adler.getValue());
            cachedBucket = bucket;
        }
        return bucket;
    }

    public static int getIntConfig(String key, int defaultValue) {
        // When ConfigStore.getInt throws NumberFormatException, the caller's default is returned
        // in place of the exception.
        try {
            return ConfigStore.getInstance().getInt(key, defaultValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns null both when the key is missing and when the stored text fails to parse, so
     * callers cannot tell the two apart.
     */
    public static JSONObject parseJsonConfig(String key) {
        String json = ConfigStore.getInstance().getString(key);
        if (json == null) return null;
        try {
            return JsonUtils.parseObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void initTasks() {
        // The fetch runs off the calling thread; refreshConfig itself decides whether a fetch is
        // due.
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                refreshConfig();
            }
        });
    }

    public static void init(Context context) {
        ConfigStore.init(context);
    }

    // 从未刷新过或距上次刷新超过 5 分钟时需要刷新
    public static boolean isRefreshDue() {
        // Example: a last fetch at 1000 ms and now at 301001 ms gives 300001, which is over
        // 300000, so a fetch is due; at exactly 300000 ms elapsed it is not.
        return lastRefreshMillis == 0 || SystemClock.elapsedRealtime() - lastRefreshMillis > 300000;
    }

    public static int getPriority() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 2);
    }

    public static String getTag() {
        return ConfigStore.getInstance().getString(StringDecoder.decode(new byte[] {}), "");
    }

    public static boolean isFlagEx() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 1);
        return val == 1;
    }

    public static String getRawConfig() {
        return ConfigStore.getInstance().getString(StringDecoder.decode(new byte[] {}));
    }

    /**
     * True only when a host string is stored and does not contain AppInfo.getHost() as a
     * substring; an empty or missing value, or one that includes the app's own host, gives false.
     */
    public static boolean hasCustomHost() {
        String host = ConfigStore.getInstance().getString(StringDecoder.decode(new byte[] {}));
        return !TextUtils.isEmpty(host) && !host.contains(AppInfo.getHost());
    }

    public static boolean hasCustomHostRaw() {
        String host = ConfigStore.getInstance().getString(StringDecoder.decode(new byte[] {}));
        return !TextUtils.isEmpty(host) && !host.contains(AppInfo.getHost());
    }

    public static JSONObject getConfigJson() {
        return parseJsonConfig(StringDecoder.decode(new byte[] {}));
    }

    public static boolean hasCustomHostCached() {
        String host = ConfigStore.getInstance().getString(StringDecoder.decode(new byte[] {}));
        return !TextUtils.isEmpty(host) && !host.contains(AppInfo.getHost());
    }

    public static boolean hasCustomHostStored() {
        String host = ConfigStore.getInstance().getString(StringDecoder.decode(new byte[] {}));
        return !TextUtils.isEmpty(host) && !host.contains(AppInfo.getHost());
    }

    public static boolean isFeatureL() {
        return ConfigStore.getInstance().getBoolean(StringDecoder.decode(new byte[] {}), false);
    }

    public static int getIntConfigM() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 1);
    }

    public static int getIntConfigN() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 1);
    }

    public static boolean isSampledPercent() {
        // Works like the thousandths samplers but in hundredths, with default 100, a multiple of
        // 100, so every device is sampled when the key is absent. It reads ConfigStore.getInt
        // directly rather than through getIntConfig.
        int val = ConfigStore.getInstance().getInt(StringDecoder.decode(new byte[] {}), 100);
        if (val == 0) return false;
        if (val % 100 == 0) return true;
        return getSampleBucket() % 100 <= val;
    }

    public static int getPercentP() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 100);
    }

    public static boolean isFlagQ() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        return val == 1;
    }

    public static int getRetryLimit() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 10);
    }

    public static int getWindowSize() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 20);
    }

    public static boolean isSampledT() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        if (val == 0) return false;
        if (val % 1000 == 0) return true;
        return getSampleBucket() % 1000 <= val;
    }

    public static boolean isSampledU() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        if (val == 0) return false;
        if (val % 1000 == 0) return true;
        return getSampleBucket() % 1000 <= val;
    }

    public static boolean isSampledV() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        if (val == 0) return false;
        if (val % 1000 == 0) return true;
        return getSampleBucket() % 1000 <= val;
    }

    public static int getBufferSize() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 1024);
    }

    public static boolean isFlagX() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 1);
        return val == 1;
    }

    public static int getTimeoutSeconds() {
        return getIntConfig(StringDecoder.decode(new byte[] {}), 30);
    }

    /**
     * Same thousandths sampling rule as isSampledG, against the shared device bucket.
     */
    public static boolean isSampledZ() {
        int val = getIntConfig(StringDecoder.decode(new byte[] {}), 0);
        if (val == 0) return false;
        if (val % 1000 == 0) return true;
        return getSampleBucket() % 1000 <= val;
    }
}
