/*
 * Helpers for share platform ids and share links. Two id sets back isPlatform and isSystemId, and
 * PLATFORM_NAMES supplies the name written into links. appendShareParams adds four query
 * parameters to a url unless hasShareParams already finds its four. applyShareParams picks which
 * bundle entry to rewrite by checking system ids first, then platform ids. parseShareLink reads
 * four query parameters of a link into a ShareLink.
 */
package app.live.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ShareUtils {
    public static final String KEY_1 = StringDecoder.decode(new byte[]{});
    public static final String KEY_2 = StringDecoder.decode(new byte[]{});
    public static final String KEY_3 = StringDecoder.decode(new byte[]{});
    public static final String KEY_4 = StringDecoder.decode(new byte[]{});
    public static final String KEY_5 = StringDecoder.decode(new byte[]{});
    public static final String KEY_6 = StringDecoder.decode(new byte[]{});

    /**
     * Both sets are filled once in the static block. Lookups use String equality, so the case must
     * match the ids that were added.
     */
    private static final Set<String> platformIds = new HashSet<>();
    private static final Set<String> systemIds = new HashSet<>();

    static {
        platformIds.add("SINA");
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add("QQ");
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add(StringDecoder.decode(new byte[]{}));
        platformIds.add("COPY");

        systemIds.add(StringDecoder.decode(new byte[]{}));
        systemIds.add(StringDecoder.decode(new byte[]{}));
    }

    public static boolean isPlatform(String platformId) {
        return platformIds.contains(platformId);
    }

    public static boolean isSystemId(String platformId) {
        return systemIds.contains(platformId);
    }

    /** Copying the link goes in the picker's second row; the other platforms in the first. */
    public static boolean isBottomRowMedia(String media) {
        return "COPY".equals(media);
    }

    private static final String KEY_LINK_TOKEN = StringDecoder.decode(new byte[]{});
    private static final String KEY_LINK_SIGN = StringDecoder.decode(new byte[]{});
    private static final String KEY_DEVICE = StringDecoder.decode(new byte[]{});
    /**
     * Maps a platform id to the name appendShareParams writes into the url. For example, "QQ" maps
     * to "qq".
     */
    private static final Map<String, String> PLATFORM_NAMES = new HashMap<>();

    static {
        ShareUtils.PLATFORM_NAMES.put("SINA", StringDecoder.decode(new byte[]{}));
        ShareUtils.PLATFORM_NAMES.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ShareUtils.PLATFORM_NAMES.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ShareUtils.PLATFORM_NAMES.put("QQ", "qq");
        ShareUtils.PLATFORM_NAMES.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ShareUtils.PLATFORM_NAMES.put("COPY", StringDecoder.decode(new byte[]{}));
        ShareUtils.PLATFORM_NAMES.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ShareUtils.PLATFORM_NAMES.put(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        ShareUtils.PLATFORM_NAMES.put(StringDecoder.decode(new byte[]{}), "more");
    }

    @Nullable
    public static ShareLink parseShareLink(String link) {
        // A null or empty link returns null. Each parameter must be present and non-empty, and the
        // first missing one makes the method return null, so a returned ShareLink never holds an
        // empty field.
        if (!TextUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            String sourceId = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
            if (!TextUtils.isEmpty(sourceId)) {
                String token = uri.getQueryParameter(StringDecoder.decode(new byte[]{}));
                if (!TextUtils.isEmpty(token)) {
                    String deviceId = uri.getQueryParameter("bbid");
                    if (!TextUtils.isEmpty(deviceId)) {
                        String nonce = uri.getQueryParameter("");
                        if (!TextUtils.isEmpty(nonce)) {
                            return new ShareLink(sourceId, token, deviceId, nonce);
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String appendShareParams(String platform, String url) {
        // A null or empty url returns null, not the input.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // When hasShareParams finds all four of its parameters, the url comes back unchanged
            // with nothing appended.
            if (ShareUtils.hasShareParams(uri)) return url;
            // An id with no PLATFORM_NAMES entry, or a missing device id, also leaves the url
            // unchanged. Example: for "QQ" the name is "qq", which becomes the value of the second
            // appended parameter.
            String platformName = ShareUtils.lookupPlatform(platform);
            if (TextUtils.isEmpty(platformName)) return url;
            String deviceId = DeviceIds.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) return url;
            // The last value is the current time in milliseconds, so two calls on the same
            // untagged url usually give different results.
            return uri.buildUpon()
                    .appendQueryParameter(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .appendQueryParameter(StringDecoder.decode(new byte[]{}), platformName)
                    .appendQueryParameter("bbid", deviceId)
                    .appendQueryParameter("", String.valueOf(System.currentTimeMillis()))
                    .build().toString();
        }
        return null;
    }

    public static void applyShareParams(String platform, Bundle bundle) {
        // System ids are checked first, so an id found in both sets gets applyShareUrl only. An id
        // in neither set leaves the bundle untouched.
        if (ShareUtils.isSystemId(platform)) {
            ShareUtils.applyShareUrl(platform, bundle);
            return;
        }
        if (ShareUtils.isPlatform(platform)) {
            ShareUtils.applyLinkUrl(platform, bundle);
            return;
        }
    }

    /**
     * True only when all four parameters are present and non-empty. The && chain stops at the
     * first one that is missing.
     */
    public static boolean hasShareParams(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter(StringDecoder.decode(new byte[]{}))) && !TextUtils.isEmpty(uri.getQueryParameter(StringDecoder.decode(new byte[]{}))) && !TextUtils.isEmpty(uri.getQueryParameter("bbid")) && !TextUtils.isEmpty(uri.getQueryParameter(""));
    }

    @Nullable
    private static String lookupPlatform(String platform) {
        // Returns null for any id without an entry, which makes appendShareParams return the url
        // untouched.
        return PLATFORM_NAMES.get(platform);
    }

    public static void applyShareUrl(String platform, Bundle bundle) {
        // Reads the url entry, rewrites it and stores it back. An absent or empty url ends up
        // stored as null, because appendShareParams returns null for it.
        String shareUrl = ShareUtils.appendShareParams(platform, bundle.getString(StringDecoder.decode(new byte[]{})));
        bundle.putString(StringDecoder.decode(new byte[]{}), shareUrl);
    }

    /**
     * Same read, rewrite and store flow as applyShareUrl, using its own decoded keys. An absent or
     * empty link is likewise stored back as null.
     */
    public static void applyLinkUrl(String platform, Bundle bundle) {
        String link = ShareUtils.appendShareParams(platform, bundle.getString(StringDecoder.decode(new byte[]{})));
        bundle.putString(StringDecoder.decode(new byte[]{}), link);
    }

    /**
     * Immutable holder for the four values parseShareLink extracts. When it is built there, every
     * field is non-empty.
     */
    public static final class ShareLink {
        public final String sourceId;
        public final String token;
        public final String deviceId;
        public final String nonce;

        public ShareLink(String sourceId, String token, String deviceId, String nonce) {
            this.sourceId = sourceId;
            this.token = token;
            this.deviceId = deviceId;
            this.nonce = nonce;
        }
    }
}
