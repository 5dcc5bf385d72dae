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
class FreeDataHostResolver {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    private static FreeDataUrlRule rule;

    /**
     * 在免流功能未开启情况下，本接口抛出异常，可通过 {@link FreeDataApi#isEnabled()} 检查当前开关状态
     */
    static String resolve(Context context, String hostUrl) throws Exception {
        synchronized (FreeDataHostResolver.class) {
            if (!FreeDataApi.isEnabled()) {
                throw new FDException(3026, StringDecoder.decode(new byte[]{}));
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
                throw new FDException(3006, e.getMessage());
            }
        }
    }

    private static String encodePath(String scheme, String url) throws FDException {
        try {
            String sourceUrl = ConfigUtils.substring(url, scheme.length() + 3);
            String ret = Uri.encode(sourceUrl);
            return ret;
        } catch (Exception e) {
            throw new FDException(3002, e.getMessage());
        }
    }

    private static void initRule(Context context) throws Exception {
        try {
            if (rule == null) {
                rule = FreeDataRuleFactory.create(context, 3);
            }


        } catch (Exception e) {
            rule = FreeDataRuleFactory.create(context, 3);
        }
    }


    /**
     * 只判断是否需要替换为免流地址，不生成免流地址
     */
    @VisibleForTesting
    static boolean matchesHost(@NonNull String host) throws Exception {

        if (rule == null) {
            throw new FDException(3030, StringDecoder.decode(new byte[]{}));
        }
        boolean match = rule.matches2(host);
        return match;
    }

    private static String resolveHostUrl(Context context, @NonNull String hostUrl) throws Exception {
        synchronized (FreeDataHostResolver.class) {
            try {
                initRule(context);
                if (rule == null) {
                    throw new FDException(3012, StringDecoder.decode(new byte[]{}));
                }

                Uri uri = Uri.parse(hostUrl);
                String host = uri.getHost();
                FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), hostUrl);

                if (TextUtils.isEmpty(host)) {
                    throw new FDException(3000, StringDecoder.decode(new byte[]{}));
                }

                if (containsHost(hostUrl)) {
                    FreeDataEnv.getTraceLogger().log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), hostUrl);
                } else {

                    if (matchesHost(host)) {
                        hostUrl = buildFreeUrl(uri);
                    } else {
                        String id = uri.toString();
                        hostUrl = id;
                    }
                }
            } catch (Exception e) {
                if (e instanceof FDException) {
                    throw e;
                } else {
                    throw new FDException(3008, e.getMessage());
                }
            }
        }
        return hostUrl;
    }


    /**
     * 只判断hostUrl，原始链接是否需要替换为免流地址
     */
    static boolean needsFreeData(@NonNull String hostUrl) {
        if (!TextUtils.isEmpty(hostUrl)) {
            Uri uri = Uri.parse(hostUrl);
            //原始host域名
            String host = uri.getHost();
            try {
                if (TextUtils.isEmpty(host)) {
                    return false;
                }

                if (containsHost(host)) {
                    return true;
                }

                if (matchesHost(host)) {
                    return true;//匹配规则，说明需要替换
                } else {
                    return false;//没匹配到规则，说明不需要替换
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 只判断是否已经替换为免流地址，不生成免流地址
     */
    @VisibleForTesting
    static boolean containsHost(@NonNull String hostUrl) throws Exception {
        if (rule == null) {
            throw new FDException(3030, StringDecoder.decode(new byte[]{}));
        }
        boolean contain = hostUrl.contains(rule.getHost());
        return contain;
    }
}
