/*
 * Builds a free-data URL without consulting any rule, by joining the scheme, a fixed decoded
 * separator and the encoded rest of the original URL. buildUrlUnchecked always builds, while
 * buildUrlChecked first requires FreeDataApi.isEnabled and throws 3026 otherwise. Each of these
 * methods takes the class lock; the lock is reentrant, so buildUrl can take it again while its
 * caller already holds it.
 */
package app.live.ui;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.bilibili.fd_service.FDException;

/**
 * 实现免流字符串拼装
 */
final class FreeDataUrlBuilder {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    private static final String KEY = StringDecoder.decode(new byte[]{});


    /**
     * 拼装免流地址，不考虑开关，也不判断规则。
     */
    static String buildUrlUnchecked(@NonNull String sourceUrl) throws Exception {
        synchronized (FreeDataUrlBuilder.class) {
            Uri uri = Uri.parse(sourceUrl);
            return buildUrl(uri);
        }
    }


    private static String buildUrl(@NonNull Uri uri) throws Exception {
        synchronized (FreeDataUrlBuilder.class) {
            String scheme = uri.getScheme();
            FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), uri.toString());
            // equalsIgnoreCase(null) is false, so a URL with no scheme also makes this return null
            // instead of throwing.
            if (!StringDecoder.decode(new byte[]{}).equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
                return null;
            } else {
                StringBuilder sb = new StringBuilder();
                // No rule host is inserted here, unlike the resolvers; only the scheme, the
                // separator constant and the encoded remainder are joined.
                sb.append(scheme).append(StringDecoder.decode(new byte[]{})).append(encodePath(scheme, uri.toString()));
                String realUrl = sb.toString();
                FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), realUrl);
                return realUrl;
            }
        }
    }

    static String buildUrlChecked(@NonNull String sourceUrl) throws Exception {
        synchronized (FreeDataUrlBuilder.class) {
            if (!FreeDataApi.isEnabled()) {
                throw new FDException(3026, StringDecoder.decode(new byte[]{}));
            } else {
                Uri uri = Uri.parse(sourceUrl);
                return buildUrl(uri);
            }
        }
    }

    private static String encodePath(String scheme, String sourceUrl) {
        // Not wrapped in a try/catch, so failures propagate raw: FreeDataApi.convertUrl maps them
        // to 3010, and FreeDataApi.buildUrl logs them and returns the input.
        String realUrl = ConfigUtils.substring(sourceUrl, scheme.length() + 3);
        String ret = Uri.encode(realUrl);
        return ret;
    }
}
