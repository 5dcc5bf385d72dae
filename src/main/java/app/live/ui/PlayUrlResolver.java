/*
 * Resolves a live stream's play URL to its final address in the background and stores the result
 * on the live object. Each prefetchPlayUrl overload posts a task to a handler from MainHandler,
 * and the task calls the matching resolvePlayUrl. That method follows 302 responses with HEAD
 * requests through resolveRedirect and, on success, stores the final URL and the time it was
 * resolved. Failures are logged and leave the object unresolved, so a later prefetch tries again.
 */
package app.live.ui;

import android.text.TextUtils;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLive;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveV2;
import com.bonree.agent.android.instrumentation.HttpInstrumentation;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.android.log.BLog;

@Instrumented
public class PlayUrlResolver {
    private static final String TEXT = StringDecoder.decode(new byte[]{});

    // Follows 302 responses with HEAD requests until a 200 response gives the final URL.
    private static String resolveRedirect(String url) throws IOException {
        // Also ends the chain when a 302 carries no redirect header, because getHeaderField then
        // returns null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = openHeadConnection(new URL(url));
        int responseCode = conn.getResponseCode();
        if (responseCode == 200) {
            conn.disconnect();
            return url;
        } else if (responseCode != 302) {
            conn.disconnect();
            return null;
        } else {
            // The connection is closed before recursing, so only one connection is open at a time.
            String redirectUrl = conn.getHeaderField(StringDecoder.decode(new byte[]{}));
            conn.disconnect();
            // For example, if A returns 302 pointing to B and B returns 200, the result is B.
            return resolveRedirect(redirectUrl);
        }
    }

    /**
     * Only opens and configures the connection; the request is sent when getResponseCode is
     * called.
     */
    private static HttpURLConnection openHeadConnection(URL url) throws IOException {
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(ConnectionWrapper.wrap(url.openConnection()));
        conn.setRequestMethod("HEAD");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // Redirects are turned off so that each 302 comes back to resolveRedirect and its target
        // gets its own HEAD request.
        conn.setInstanceFollowRedirects(false);
        conn.setDoInput(true);
        conn.setDoOutput(false);
        return conn;
    }

    /**
     * Does nothing for a null or already resolved object; resolvePlayUrl checks again when the
     * task actually runs.
     */
    public static void prefetchPlayUrl(final BiliLive fromLive) {
        if (fromLive != null && !fromLive.hasPlayUrlResolved()) {
            MainHandler.getHandler(2).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlayUrlResolver.resolvePlayUrl(fromLive);
                    } catch (IOException e) {
                        BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    } catch (Exception e2) {
                        BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e2.toString());
                    }
                }
            });
        }
    }

    private static boolean resolvePlayUrl(BiliLive live) throws IOException {
        if (live == null) {
            return false;
        }
        if (live.hasPlayUrlResolved()) {
            return true;
        }
        String realUrl = resolveRedirect(live.mPlayUrl);
        // An empty result leaves mRealUrl and mParsedTime as they were.
        if (TextUtils.isEmpty(realUrl)) {
            return false;
        }
        live.mRealUrl = realUrl;
        // Records the resolve time in epoch milliseconds.
        live.mParsedTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Follows the same flow as the BiliLive overload, for the V2 model and its playUrl, realUrl
     * and parsedTime fields.
     */
    public static void prefetchPlayUrl(final BiliLiveV2 fromLive) {
        if (fromLive != null && !fromLive.isPlayUrlResolved()) {
            MainHandler.getHandler(2).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlayUrlResolver.resolvePlayUrl(fromLive);
                    } catch (IOException e) {
                        BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    } catch (Exception e2) {
                        BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e2.toString());
                    }
                }
            });
        }
    }

    private static boolean resolvePlayUrl(BiliLiveV2 live) throws IOException {
        if (live == null) {
            return false;
        }
        if (live.isPlayUrlResolved()) {
            return true;
        }
        String realUrl = resolveRedirect(live.playUrl);
        if (TextUtils.isEmpty(realUrl)) {
            return false;
        }
        live.realUrl = realUrl;
        live.parsedTime = System.currentTimeMillis();
        return true;
    }
}
