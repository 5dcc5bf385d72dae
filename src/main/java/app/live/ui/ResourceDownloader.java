/*
 * Downloads one cache resource or its patch over HTTP into a file and checks the content's digest
 * against the expected checksum. A single shared instance keeps the application context. download
 * holds a partial wake lock and a Wi-Fi lock during the transfer, computes the digest while
 * copying, reports failures with codes that tell patch downloads apart from full ones, and returns
 * whether the file matched. Its finally block closes both streams, disconnects and releases both
 * locks on every path.
 */
package app.live.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;

import com.bilibili.app.comm.bh.cache.model.BHDownloadInfo;
import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Instrumented
class ResourceDownloader {

    private static final String DECODED_VALUE = StringDecoder.decode(new byte[] {});

    private static ResourceDownloader instance;

    private Context context;

    private ResourceDownloader(Context context) {
        // The application context is kept so the shared instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance; contexts passed in later calls are ignored.
     */
    public static ResourceDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (PageCacheManager.class) {
                if (instance == null) {
                    instance = new ResourceDownloader(context);
                }
            }
        }
        return instance;
    }

    private boolean verifyChecksum(DigestInputStream stream, String md5) {
        // A null stream or an empty expected checksum returns false, so a download without a
        // checksum counts as failed.
        if (stream != null && !TextUtils.isEmpty(md5)) {
            // digest() finishes the hash and resets it, so it must run once, after the whole
            // stream has been copied; the comparison ignores hex case.
            String localMd5 = HexUtils.toHex(stream.getMessageDigest().digest());
            if (localMd5.equalsIgnoreCase(md5)) {
                if (Logger.isEnabled())
                    Logger.info(StringDecoder.decode(new byte[] {}));
                return true;
            } else {
                if (Logger.isEnabled())
                    Logger.warn(StringDecoder.decode(new byte[] {}) + localMd5 + StringDecoder.decode(new byte[] {}) + md5);
            }
        }
        return false;
    }

    boolean download(BHDownloadInfo info, String path) {
        String url = info.url;
        String md5 = info.md5;
        // Patch downloads take both the URL and the expected checksum from the patch fields.
        if (info.isPatch) {
            url = info.patchUrl;
            md5 = info.patchMd5;
        }

        if (Logger.isEnabled())
            Logger.info(StringDecoder.decode(new byte[] {}) + url);

        PowerManager pm = (PowerManager) context.getSystemService(StringDecoder.decode(new byte[] {}));
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                StringDecoder.decode(new byte[] {}));
        wakeLock.setWorkSource(new WorkSource());
        // Both locks are taken before the try so the finally block can always release them.
        wakeLock.acquire();

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wifiLock = wm.createWifiLock(StringDecoder.decode(new byte[] {}));
        wifiLock.acquire();

        URL resolvedUrl = null;
        HttpURLConnection conn = null;
        InputStream input = null;
        BufferedOutputStream destStream = null;
        try {
            resolvedUrl = new URL(url);
            conn = (HttpURLConnection) HttpInstrumentation.openConnection(ConnectionWrapper.wrap(resolvedUrl.openConnection()));
            conn.setRequestMethod("GET");
            // Connecting may take up to 5 seconds and each read up to 30 seconds before an
            // IOException.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);

            // Results of mkdirs and createNewFile are ignored; a real failure shows up as an
            // IOException when the output stream opens.
            File destFile = new File(path);
            //noinspection ResultOfMethodCallIgnored
            destFile.getParentFile().mkdirs();
            //noinspection ResultOfMethodCallIgnored
            destFile.createNewFile();

            input = conn.getInputStream();
            // the digest is computed while the content is copied to the file
            DigestInputStream stream = new DigestInputStream(new BufferedInputStream(input), MessageDigest.getInstance(""));
            // input is reassigned so the finally block closes the digest stream, which wraps the
            // connection stream.
            input = stream;
            destStream = new BufferedOutputStream(new FileOutputStream(destFile));

            IoUtils.copy(stream, destStream);

            if (!verifyChecksum(stream, md5)) {
                // A mismatch is reported as -1122 for a patch and -1121 for a full download.
                int errorCode = info.isPatch ? -1122 : -1121;
                CacheReporter.reportError(info.pageUrl, errorCode,
                        "url=" + resolvedUrl + StringDecoder.decode(new byte[] {}) + md5);
                return false;
            }
            return true;
        } catch (IOException | NoSuchAlgorithmException e) {
            ErrorReporter.report(e);

            // I/O failures and an unavailable digest algorithm are reported as -1102 for a patch
            // and -1101 for a full download.
            int errorCode = info.isPatch ? -1102 : -1101;
            CacheReporter.reportError(info.pageUrl, errorCode, e.getLocalizedMessage());
            return false;
        } finally {
            IoUtils.close(destStream);
            IoUtils.close(input);
            if (conn != null) {
                conn.disconnect();
            }
            wakeLock.release();

            wifiLock.release();
        }
    }
}
