/*
 * Serves two roles, with a separate set of fields for each. As a ResolveCache.Request built with
 * of(), it pairs a Resolver with its chain and supplies the cache decision, validity check and
 * cache key. Built through Builder, it carries the settings HttpFetcher uses for one HTTP call:
 * URL, result type, timeouts, redirect flag, header and query maps, and the secure and
 * forceRefresh flags. Getters for one role therefore return null or defaults on an instance made
 * for the other.
 */
package app.live.ui;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resource.MediaResource;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * request parameters
 */
public class ResolveRequest implements ResolveCache.Request {
    private Resolver resolver;
    private Resolver.ResolveParams chain;

    private ResolveRequest(Resolver resolver, Resolver.ResolveParams chain) {
        this.resolver = resolver;
        this.chain = chain;
    }

    public static ResolveRequest of(Resolver resolver, Resolver.ResolveParams chain) {
        return new ResolveRequest(resolver, chain);
    }

    @Override
    public boolean shouldUseCache() {
        ResolveMediaResourceParams params = chain.getParams();
        // Caching is skipped only when params.a() matches one constant, ignoring case; every other
        // value allows it.
        if (StringDecoder.decode(new byte[]{}).equalsIgnoreCase(params.a())) {
            return false;
        }
        return true;
    }

    public boolean isResourceValid(MediaResource resource) {
        return resource.c();
    }

    @Override
    public boolean isValid(Object o) {
        // Any object that is not a MediaResource makes this cast throw ClassCastException.
        return isResourceValid((MediaResource) o);
    }

    @Override
    public Object getKey() {
        return buildKey();
    }

    public Resolver getResolver() {
        return resolver;
    }

    public Resolver.ResolveParams getChain() {
        return chain;
    }

    public String buildKey() {
        ResolveMediaResourceParams params = chain.getParams();
        ResolveResourceExtra extra = chain.getExtra();
        // Fallback key, used when params.f() throws. If f() succeeds but extra.h() throws, key
        // keeps f()'s value and paramsKey stays empty.
        String key = params.b() + params.a() + params.d();
        String paramsKey = "";
        try {
            key = params.f();
            paramsKey = extra.h();
        } catch (Exception ignore) {
        }
        // Both parts are combined through one fixed format string, so when f() and h() succeed the
        // key depends only on their values.
        return String.format(Locale.US, StringDecoder.decode(new byte[]{}), key, paramsKey);
    }


    private String url;
    private String cachedUrl;
    private Class<? extends ResolveResult> resultType;
    private boolean secure;
    private boolean forceRefresh;
    private Map<String, String> queryParams;
    private Map<String, String> headers;
    private boolean followRedirects;
    private int connectTimeout;
    private int readTimeout;
    private static final String BASE_KEY = StringDecoder.decode(new byte[]{});

    private ResolveRequest(Builder builder) {
        // Scalar settings are copied as they are; the maps are copied into new HashMaps below, so
        // later builder changes do not reach this request.
        this.url = builder.url;
        this.resultType = builder.resultType;
        this.followRedirects = builder.followRedirects;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.secure = builder.secure;
        this.forceRefresh = builder.forceRefresh;

        Set<String> headerKeys = builder.queryParams.keySet();
        headers = new HashMap<>();
        for (String key : headerKeys) {
            headers.put(key, builder.queryParams.get(key));
        }
        Set<String> queryKeys = builder.headers.keySet();
        queryParams = new HashMap<>();
        for (String key : queryKeys) {
            queryParams.put(key, builder.headers.get(key));
        }
    }

    public Builder toBuilder() {
        // The default map entries added by the Builder constructor are discarded below, since both
        // maps are replaced with copies of this request's maps.
        Builder builder = new Builder(resultType);
        builder.url = url;
        builder.secure = secure;
        builder.forceRefresh = forceRefresh;
        builder.followRedirects = followRedirects;
        builder.connectTimeout = connectTimeout;
        builder.readTimeout = readTimeout;
        builder.queryParams = new HashMap<>();
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                builder.queryParams.put(key, headers.get(key));
            }
        }
        builder.headers = new HashMap<>();
        if (queryParams != null && queryParams.size() > 0) {
            Set<String> keys = queryParams.keySet();
            for (String key : keys) {
                builder.headers.put(key, queryParams.get(key));
            }
        }

        return builder;
    }

    public Class<? extends ResolveResult> getResultType() {
        return resultType;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public String getFullUrl() {
        // The full URL is built once and memoized; the fields it reads are never changed after
        // construction, so the cached text stays current.
        if (TextUtils.isEmpty(cachedUrl)) {
            StringBuilder builder = new StringBuilder(url);
            if (queryParams != null && queryParams.size() >= 0) {
                Uri baseUri = Uri.parse(url);
                // A question mark is added only when the base URL has no query. Example: url /play
                // with one entry q = a b gives /play?q=a%20b& before the signature part.
                if (TextUtils.isEmpty(baseUri.getQuery())) {
                    builder.append("?");
                }
                Set<String> keys = queryParams.keySet();
                for (String key : keys) {
                    builder.append(key).append("=")
                            .append(Uri.encode(queryParams.get(key))).append("&");
                }
                // The signature is computed by PayloadCodec from the same queryParams map and
                // appended after a fixed prefix.
                builder.append(StringDecoder.decode(new byte[]{})).append(PayloadCodec.buildSignature(queryParams));
            }
            cachedUrl = builder.toString();
        }
        return cachedUrl;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Collects HTTP settings for build(). A new builder starts with an 8000 ms connect timeout, a
     * 5000 ms read timeout, redirects followed and three preset entries in queryParams.
     */
    public static class Builder {
        private String url;
        private Class<? extends ResolveResult> resultType;
        private boolean secure;
        private boolean forceRefresh;
        private Map<String, String> queryParams;
        private Map<String, String> headers;
        private boolean followRedirects;
        private int connectTimeout;
        private int readTimeout;

        public Builder(@NonNull Class<? extends ResolveResult> resultType) {
            connectTimeout = 8000;
            readTimeout = 5000;
            followRedirects = true;
            this.resultType = resultType;
            headers = new HashMap<>();
            queryParams = new HashMap<>();
            queryParams.put(StringDecoder.decode(new byte[]{}), "*/*");
            queryParams.put(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
            queryParams.put(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            // secure is recomputed from the URL prefix on every setUrl, so it always matches the
            // latest URL.
            secure = url.startsWith(StringDecoder.decode(new byte[]{}));
            return this;
        }

        public Builder addHeader(String key, String value) {
            // Null or empty keys and values are ignored rather than stored.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }
            headers.put(key, value);
            return this;
        }

        public Builder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public ResolveRequest build() {
            // An entry for this key is supplied only when absent, so a value set earlier wins.
            if (!queryParams.containsKey(StringDecoder.decode(new byte[]{}))) {
                queryParams.put(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));
            }
            return new ResolveRequest(this);
        }

        /**
         * An empty referer removes the entry; otherwise characters outside 32 to 126 are replaced
         * before the value is stored.
         */
        public Builder setReferer(String referer) {
            if (TextUtils.isEmpty(referer)) {
                if (queryParams.containsKey(StringDecoder.decode(new byte[]{}))) {
                    queryParams.remove(StringDecoder.decode(new byte[]{}));
                }
            } else {
                referer = sanitizeValue(referer);
                if (!TextUtils.isEmpty(referer)) {
                    queryParams.put(StringDecoder.decode(new byte[]{}), referer);
                } else if (queryParams.containsKey(StringDecoder.decode(new byte[]{}))) {
                    queryParams.remove(StringDecoder.decode(new byte[]{}));
                }
            }
            return this;
        }

        @VisibleForTesting
        public String sanitizeValue(String value) {
            if (!TextUtils.isEmpty(value)) {
                char c;
                int length = value.length();
                for (int i = 0; i < length; ++i) {
                    c = value.charAt(i);
                    if (c <= 31 || c >= 127) {
                        // The prefix before the first bad char is copied untouched, so replacement
                        // work starts only at index i.
                        StringBuilder builder = new StringBuilder(value.substring(0, i));
                        for (int j = i; j < length; ++j) {
                            c = value.charAt(j);
                            builder.append(c <= 31 || c >= 127 ? '?' : c);
                        }
                        return builder.toString();
                    }
                }
            }
            return value;
        }
    }
}
