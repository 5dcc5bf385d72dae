package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.bilibili.fd_service.FDException;

/**
 * 获取免流地址类
 */
final class FreeDataUrlResolver {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * Independent of FreeDataHostResolver's rule; the two caches are loaded separately and may
     * hold different rules.
     */
    private static FreeDataUrlRule rule;

    /**
     * 在免流功能未开启情况下，本接口抛出异常，可通过 {@link FreeDataApi#isEnabled()} 检查当前开关状态
     */
    static String resolveUrl(Context context, String hostUrl) throws Exception {
        // Holding the class lock here serializes resolutions, and resolveHostUrl then takes the
        // same lock again.
        synchronized (FreeDataUrlResolver.class) {
            if (!FreeDataApi.isEnabled()) {
                throw new FDException(3026,
                        StringDecoder.decode(new byte[]{}));
            }
            return resolveHostUrl(context, hostUrl);
        }
    }

    private static String buildFreeUrl(@NonNull Uri uri) throws Exception {
        String freeUrl;
        String scheme = uri.getScheme();
        String sourceUrl;
        try {
            sourceUrl = uri.toString();
            //备注：调用前已判断过 host，所以肯定有 host
            if (StringDecoder.decode(new byte[]{}).equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                freeUrl = scheme + "://" + rule.getHost() + "/" + encodePath(scheme, sourceUrl);
                FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), freeUrl);
                return freeUrl;
            } else {
                throw new FDException(3004, StringDecoder.decode(new byte[]{}) + scheme + StringDecoder.decode(new byte[]{}));
            }
        } catch (Exception e) {
            if (e instanceof FDException) {
                throw e;
            } else {
                // Only non-FDException failures are remapped, to 3006; 3004 for an unaccepted
                // scheme passes through.
                throw new FDException(3006, e.getMessage());
            }
        }
    }

    private static String encodePath(String scheme, String url) throws FDException {
        try {
            // The offset covers the scheme plus "://", for example 7 for http; any failure in
            // slicing or encoding becomes 3002.
            String realUrl = ConfigUtils.substring(url, scheme.length() + 3);
            String ret = Uri.encode(realUrl);
            return ret;
        } catch (Exception e) {
            throw new FDException(3002, e.getMessage());
        }
    }

    private static void initRule(Context context) throws Exception {
        try {
            if (rule == null) {
                rule = FreeDataRuleFactory.create(context, 2);
            }
        } catch (Exception e) {
            // A failed first create is retried once, and a second failure propagates to the
            // caller.
            rule = FreeDataRuleFactory.create(context, 2);
        }

    }

    /**
     * 只判断是否需要替换为免流地址，不生成免流地址
     */
    @VisibleForTesting
    static boolean matchesHost(@NonNull String host) throws Exception {
        if (rule == null) {
            // A null rule here means initRule has not been run, or create returned null.
            throw new FDException(3032, StringDecoder.decode(new byte[]{}));
        } else {
            return rule.matches2(host);
        }
    }

    private static String resolveHostUrl(Context context, @NonNull String hostUrl) throws Exception {
        synchronized (FreeDataUrlResolver.class) {
            try {
                initRule(context);
                // create may return null without throwing; that becomes 3012, and the next call
                // retries the load.
                if (rule == null) {
                    throw new FDException(3012, StringDecoder.decode(new byte[]{}));
                }

                Uri uri = Uri.parse(hostUrl);
                String hostName = uri.getHost();
                FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), hostUrl);
                if (TextUtils.isEmpty(hostName)) {
                    throw new FDException(3000, StringDecoder.decode(new byte[]{}));
                } else {
                    // Checked before the pattern so that an already-converted URL is not wrapped a
                    // second time; the test searches the whole URL text.
                    if (containsHost(hostUrl)) {
                        FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), hostUrl);
                    } else if (matchesHost(hostName)) {
                        hostUrl = buildFreeUrl(uri);
                        FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), hostUrl);
                    } else {
                        // For a parsed string Uri, toString returns the original text, so a
                        // non-matching URL is returned as it was given.
                        String id = uri.toString();
                        FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), id);
                        hostUrl = id;
                    }

                    return hostUrl;
                }
            } catch (Exception e) {
                if (e instanceof FDException) {
                    throw e;
                } else {
                    // Wraps non-FDException failures as 3008 while keeping their message.
                    throw new FDException(3008, e.getMessage());
                }
            }
        }
    }


    /**
     * 只判断是否已经替换为免流地址，不生成免流地址
     */
    @VisibleForTesting
    static boolean containsHost(@NonNull String hostUrl) throws Exception {
        if (rule == null) {
            throw new FDException(3032, StringDecoder.decode(new byte[]{}));
        } else {
            // Substring search, so the rule host found anywhere in the URL counts as a hit.
            return hostUrl.contains(rule.getHost());
        }
    }
}
