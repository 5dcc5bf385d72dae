/*
 * Static string helpers for URLs that test a value against decoded constants and patterns and
 * rewrite an http scheme.
 */
package app.live.ui;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class UrlUtils {

    private static final String SPARE_VALUE = StringDecoder.decode(new byte[]{});
    private static final String EXTRA_VALUE = StringDecoder.decode(new byte[]{});

    public static boolean isDefaultValue(String str) {
        return StringDecoder.decode(new byte[]{}).equals(str);
    }

    public static boolean matchesUrlPattern(String url) {
        // Empty or null input is rejected before either pattern is compiled; the second pattern
        // ignores case.
        return !TextUtils.isEmpty(url) && (Pattern.compile(StringDecoder.decode(new byte[]{})).matcher(url).find() || Pattern.compile(StringDecoder.decode(new byte[]{}), Pattern.CASE_INSENSITIVE).matcher(url).find());
    }

    public static String rewriteScheme(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith(StringDecoder.decode(new byte[]{}))) {
            return url;
        }
        // Replaces every occurrence of http, not just the leading scheme.
        return url.replace("http", StringDecoder.decode(new byte[]{}));
    }
}
